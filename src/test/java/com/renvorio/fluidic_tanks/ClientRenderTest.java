/*
 * Checks the client side of tanks in a client world that is set as the game's current level, with
 * the camera placed at (0.5, 64.5, -10). One test checks the renderers registered at client start.
 * The others place tanks through tank(), which sets the block state and then fills the block
 * entity's local tank with water, and draw them into recording buffers. They then inspect the
 * vertices grouped by render layer, either from the tank block entity renderer or from the tank
 * item renderer.
 */
package com.renvorio.fluidic_tanks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvorio.fluidic_tanks.block.FluidicTankBlockEntity;
import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.registry.ModBlockEntities;
import com.renvorio.fluidic_tanks.registry.ModBlocks;
import com.renvorio.fluidic_tanks.registry.ModItems;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3612;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5616;
import net.minecraft.class_638;
import net.minecraft.class_811;
import net.minecraft.class_827;

import org.junit.jupiter.api.Test;

class ClientRenderTest {
	private static final class_2338 POS = new class_2338(0, 64, 0);
	private static final int LIGHT = 0xF000F0;

	private final class_638 world = new class_638();

	ClientRenderTest() {
		Host.serverWorld();
		// Block entity rendering reads neighbours from this world, so it must be installed before
		// any tank is placed.
		class_310.method_1551().field_1687 = world;
		class_310.method_1551().field_1773.method_19418().setPos(new class_243(0.5, 64.5, -10));
	}

	@Test
	void clientStartRegistersTheRenderers() {
		assertNotNull(class_5616.create(ModBlockEntities.FLUIDIC_TANK.get()));
		assertNotNull(class_5616.create(ModBlockEntities.DUPLICATING_FLUIDIC_TANK.get()));
		assertNotNull(BuiltinItemRendererRegistry.INSTANCE.get(ModItems.ULTIMATE_FLUIDIC_TANK.get()));
		assertNotNull(BuiltinItemRendererRegistry.INSTANCE.get(ModItems.DUPLICATING_FLUIDIC_TANK.get()));
	}

	@Test
	void loneTankDrawsItsFillAndAnEmptyTankDrawsNoFluid() {
		tank(POS, 0);
		// An empty tank writes nothing at all into the method_23583 layer.
		assertFalse(render(POS).vertices().containsKey(class_1921.method_23583()));
		world.tick();
		tank(POS, 4000);
		List<class_4597.Vertex> fluid = render(POS).vertices().get(class_1921.method_23583());
		// A fill of 4000 gives 24 vertices, six faces of four, topping out at y 0.5, half the
		// block height.
		assertEquals(24, fluid.size());
		assertEquals(0.5F, fluid.stream().map(class_4597.Vertex::y).max(Float::compare).orElseThrow());
	}

	@Test
	void stackedTanksHideTheFaceBetweenThem() {
		tank(POS, 12000);
		tank(POS.method_10084(), 0);
		// The lower tank has no upward-facing fluid face and the upper tank no downward-facing
		// one, so the face between them is not drawn.
		assertTrue(faceNormalsY(POS).stream().noneMatch(y -> y > 0));
		assertTrue(faceNormalsY(POS.method_10084()).stream().noneMatch(y -> y < 0));
		// The upper tank is empty, yet its drawing reaches y 0.5. The 12000 in the lower tank is
		// therefore drawn as 1.5 blocks of fluid across the pair.
		assertEquals(0.5F, render(POS.method_10084()).all().stream().map(class_4597.Vertex::y).max(Float::compare).orElseThrow());
	}

	@Test
	void innerCornerOverlayShowsWhereTheDiagonalIsMissing() {
		tank(POS, 0);
		tank(POS.method_10084(), 0);
		tank(POS.method_10078(), 0);
		class_1921 corner = class_1921.method_23578(new class_2960("fluidic_tanks", "textures/block/tank_corner_top_left.png"));
		// With tanks above and to the east but none above-east, the corner texture gets one quad
		// of four vertices. Filling the diagonal at 470 removes it.
		assertEquals(4, render(POS).vertices().get(corner).size());
		tank(POS.method_10084().method_10078(), 0);
		assertFalse(render(POS).vertices().containsKey(corner));
	}

	@Test
	void tankItemDrawsItsStoredFluid() {
		class_1799 stack = new class_1799(ModItems.FLUIDIC_TANK.get());
		assertTrue(renderItem(stack).all().isEmpty());
		tank(POS, 2000);
		world.method_8321(POS).method_38240(stack);
		// After method_38240 copies the tank's data into the stack, 2000 draws as a quarter fill.
		// The top is 0.0625 + 0.875 × 0.25 = 0.28125.
		assertEquals(0.0625F + 0.875F * 0.25F, renderItem(stack).all().stream().map(class_4597.Vertex::y).max(Float::compare).orElseThrow());
	}

	private void tank(class_2338 pos, int amount) {
		world.method_8501(pos, ModBlocks.FLUIDIC_TANK.get().method_9564());
		((FluidicTankBlockEntity) world.method_8321(pos)).getLocalTank().setFluid(new FluidStack(class_3612.WATER, amount));
	}

	@SuppressWarnings("unchecked")
	private class_4597.Recording render(class_2338 pos) {
		class_4597.Recording buffers = new class_4597.Recording();
		// The cast through a wildcard lets any block entity be passed to the renderer, which is
		// why the method suppresses unchecked warnings.
		class_827<class_2586> renderer = (class_827<class_2586>) (class_827<?>) class_5616.create(ModBlockEntities.FLUIDIC_TANK.get());
		renderer.method_3569(world.method_8321(pos), 0, new class_4587(), buffers, LIGHT, 0);
		return buffers;
	}

	private List<Float> faceNormalsY(class_2338 pos) {
		// Only the fluid layer is read; a tank with no fluid vertices there would make get return
		// null.
		return render(pos).vertices().get(class_1921.method_23583()).stream().map(vertex -> vertex.normal().y).toList();
	}

	private static class_4597.Recording renderItem(class_1799 stack) {
		class_4597.Recording buffers = new class_4597.Recording();
		// Item rendering goes straight through the registered builtin renderer in GUI mode.
		BuiltinItemRendererRegistry.INSTANCE.get(stack.method_7909()).render(stack, class_811.GUI, new class_4587(), buffers, LIGHT, 0);
		return buffers;
	}
}
