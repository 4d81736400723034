/*
 * Tests the faucet block. It checks placement only on a tank's side faces and removal with the
 * tank. It also checks what a powered faucet on the tank's north side does over 20 server ticks to
 * the tank and to blocks and a living entity two blocks below it. The fluids tried are water,
 * lava, milk, potion fluids and fluids given behaviors through FaucetFluidBehaviors. setUp writes
 * the tank, its fluid and a north-facing faucet straight into the world, adding a redstone block
 * west of the faucet when powered; pour then ticks and reads back the tank's amount.
 */
package com.renvorio.fluidic_tanks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvorio.fluidic_tanks.api.FaucetContext;
import com.renvorio.fluidic_tanks.api.FaucetFluidBehaviors;
import com.renvorio.fluidic_tanks.block.FaucetBlock;
import com.renvorio.fluidic_tanks.block.FluidicTankBlockEntity;
import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.registry.ModBlocks;
import com.renvorio.fluidic_tanks.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraft.class_638;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

class FaucetTest {
	private static final class_2338 TANK = new class_2338(0, 64, 0);
	private static final class_2338 FAUCET = TANK.method_10095();
	/**
	 * BELOW is two blocks under the faucet, in the column the faucet pours into.
	 */
	private static final class_2338 BELOW = FAUCET.method_10087(2);

	private final class_3218 world = Host.serverWorld();
	/**
	 * At x 0.5, z -0.5 the entity stands in the faucet's column, whose block spans z -1 to 0.
	 */
	private final class_1309 entity = new class_1309(world, 0.5, BELOW.method_10264(), -0.5);

	@Test
	void faucetHangsOnASideFaceAndBreaksWithItsBlock() {
		Host.place(world, TANK, ModItems.FLUIDIC_TANK.get());
		Host.use(world, new class_1799(ModItems.FAUCET.get()), TANK, class_2350.field_11036);
		// Using the faucet on the tank's top face places nothing above it.
		assertTrue(world.method_8320(TANK.method_10084()).method_26215());

		Host.use(world, new class_1799(ModItems.FAUCET.get()), TANK, class_2350.field_11043);
		assertTrue(world.method_8320(FAUCET).method_27852(ModBlocks.FAUCET.get()));
		assertEquals(class_2350.field_11043, world.method_8320(FAUCET).method_11654(FaucetBlock.FACING));

		// Once the tank it hangs on is removed, the faucet goes too.
		world.method_8650(TANK, false);
		assertTrue(world.method_8320(FAUCET).method_26215());
	}

	@Test
	void poweredFaucetDrainsWaterAndPutsOutFireAndBurningEntities() {
		// Stone under BELOW supports the fire, and a lit campfire sits between the faucet and the
		// fire.
		world.method_8501(BELOW.method_10074(), class_2246.STONE.method_9564());
		world.method_8501(BELOW, class_2246.FIRE.method_9564());
		world.method_8501(BELOW.method_10084(), class_2246.CAMPFIRE.method_9564().method_11657(class_2741.field_12548, true));
		entity.method_5639(10);
		world.method_8649(entity);

		// The 2000 in the tank becomes 1800, so 200 is drained over the 20 ticks while the fire,
		// campfire and burning entity are put out.
		assertEquals(1800, pour(world, water(2000), true));
		assertFalse(entity.method_5809());
		assertTrue(world.method_8320(BELOW).method_26215());
		assertFalse(world.method_8320(BELOW.method_10084()).method_11654(class_2741.field_12548));
	}

	@Test
	void unpoweredFaucetDrainsNothing() {
		// Without power the tank keeps all 2000.
		assertEquals(2000, pour(world, water(2000), false));
	}

	@Test
	void lavaSetsFireAndEntitiesBurning() {
		world.method_8501(BELOW.method_10074(), class_2246.STONE.method_9564());
		world.method_8649(entity);
		// Lava leaves the entity burning and puts fire on the stone at BELOW.
		pour(world, new FluidStack(class_3612.LAVA, 2000), true);
		assertTrue(entity.method_5809());
		assertTrue(world.method_8320(BELOW).method_27852(class_2246.FIRE));
	}

	@Test
	void milkClearsEffectsAndPotionsApplyTheirs() {
		class_3611 milk = new class_3611();
		// A fresh fluid added to the c:milk tag is treated as milk.
		class_6862.method_40092(class_7924.field_41270, new class_2960("c", "milk")).add(milk);
		entity.method_6092(new class_1293(class_1294.SPEED, 100, 0));
		world.method_8649(entity);
		pour(world, new FluidStack(milk, 2000), true);
		assertTrue(entity.getStatusEffects().isEmpty());

		class_2487 potion = new class_2487();
		potion.method_10582("Potion", "minecraft:swiftness");
		// A new world keeps the milk pour's tank and entity out of the potion check.
		class_3218 other = Host.serverWorld();
		class_1309 drinker = new class_1309(other, 0.5, BELOW.method_10264(), -0.5);
		other.method_8649(drinker);
		// Plain water carrying a "Potion" tag of minecraft:swiftness gives the drinker SPEED.
		pour(other, new FluidStack(FluidVariant.of(class_3612.WATER, potion), 2000), true);
		assertTrue(drinker.getStatusEffects().containsKey(class_1294.SPEED));
	}

	@Test
	void clientFaucetOnlyAddsDripParticles() {
		class_638 client = new class_638();
		setUp(client, water(2000), true);
		// Forty client ticks, twice a server pour, still leave the tank at 2000; the client only
		// adds particles.
		for (int tick = 0; tick < 40; tick++) {
			client.tick();
		}
		assertFalse(client.particles().isEmpty());
		assertSame(class_2398.field_11232, client.particles().get(0));
		assertEquals(2000, tank(client).getLocalTank().getFluid().getAmount());
	}

	@Test
	void registeredBehavioursAndDrainAmountsTakePrecedence() {
		class_3611 honey = new class_3611();
		List<String> drips = new ArrayList<>();
		// Both behaviors are registered for the same fluid, and only the later one runs.
		FaucetFluidBehaviors.register(honey, context -> drips.add("older"));
		FaucetFluidBehaviors.register(honey, (FaucetContext context) -> drips.add("newer"));
		assertEquals(1800, pour(world, new FluidStack(honey, 2000), true));
		assertEquals(List.of("newer"), drips);

		// A drain amount of 50 replaces the default 200, so 1800 goes to 1750.
		FaucetFluidBehaviors.registerDrainAmount(honey, 50);
		assertEquals(1750, pour(Host.serverWorld(), new FluidStack(honey, 1800), true));
		// With -50 nothing is drained, 1800 stays 1800, and the behavior does not run either.
		FaucetFluidBehaviors.registerDrainAmount(honey, -50);
		assertEquals(1800, pour(Host.serverWorld(), new FluidStack(honey, 1800), true));
		// Three pours gave two "newer" entries, none from the -50 pour.
		assertEquals(List.of("newer", "newer"), drips);
	}

	/** Pours for 20 server ticks and gives what the tank holds after. */
	private static long pour(class_3218 world, FluidStack fluid, boolean powered) {
		// The tank is replaced outright, so each pour starts from exactly the given fluid.
		setUp(world, fluid, powered);
		Host.tick(world, 20);
		return tank(world).getLocalTank().getFluid().getAmount();
	}

	private static void setUp(class_1937 world, FluidStack fluid, boolean powered) {
		world.method_8501(TANK, ModBlocks.FLUIDIC_TANK.get().method_9564());
		tank(world).getLocalTank().setFluid(fluid);
		world.method_8501(FAUCET, ModBlocks.FAUCET.get().method_9564().method_11657(FaucetBlock.FACING, class_2350.field_11043));
		if (powered) {
			// The redstone block west of the faucet is what powers it.
			world.method_8501(FAUCET.method_10067(), class_2246.REDSTONE_BLOCK.method_9564());
		}
	}

	private static FluidicTankBlockEntity tank(class_1937 world) {
		return (FluidicTankBlockEntity) world.method_8321(TANK);
	}

	private static FluidStack water(int amount) {
		return new FluidStack(class_3612.WATER, amount);
	}
}
