/*
 * Checks duplicating tanks in a server world. A lone tank of water doubles its amount on a 20-tick
 * cycle up to a cap. Side-by-side duplicating tanks holding different fluids do not grow. Dropped
 * item entities combine a tank or vault with gold and amethyst items into duplicating versions.
 * Items are spawned at (0.5, 64, 0.5) and read back from a box around that point.
 */
package com.renvorio.fluidic_tanks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvorio.fluidic_tanks.block.FluidicTankBlockEntity;
import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.registry.ModItems;

import java.util.List;

import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3611;
import net.minecraft.class_3612;

import org.junit.jupiter.api.Test;

class DuplicationTest {
	private static final class_2338 A = new class_2338(0, 64, 0);
	private static final class_2338 B = A.method_10078();

	private final class_3218 world = Host.serverWorld();

	@Test
	void duplicatingTankDoublesItsFluidEveryTwentyTicksUpToCapacity() {
		Host.place(world, A, ModItems.DUPLICATING_FLUIDIC_TANK.get());
		fill(A, class_3612.WATER, 1000);
		// After 20 ticks the amount is still 1000; the first doubling lands on tick 21.
		Host.tick(world, 20);
		assertEquals(1000, amount(A));
		Host.tick(world, 1);
		assertEquals(2000, amount(A));
		Host.tick(world, 20);
		assertEquals(4000, amount(A));

		// 40000 doubled would be 80000, but it stops at 64000 and stays there through two more
		// cycles.
		fill(A, class_3612.WATER, 40000);
		Host.tick(world, 20);
		assertEquals(64000, amount(A));
		Host.tick(world, 40);
		assertEquals(64000, amount(A));
	}

	@Test
	void mixedFluidsAreNotDuplicated() {
		Host.place(world, A, ModItems.DUPLICATING_FLUIDIC_TANK.get());
		Host.place(world, B, ModItems.DUPLICATING_FLUIDIC_TANK.get());
		fill(A, class_3612.WATER, 1000);
		fill(B, class_3612.LAVA, 1000);
		// Sixty ticks cover three cycles, and neither tank changes.
		Host.tick(world, 60);
		assertEquals(1000, amount(A));
		assertEquals(1000, amount(B));
	}

	@Test
	void droppedTankOrVaultWithGoldAndAmethystBecomesDuplicating() {
		drop(ModItems.FLUIDIC_TANK.get(), 1);
		drop(class_1802.field_8695, 2);
		drop(class_1802.field_27063, 1);
		Host.tick(world, 10);
		// Two field_8695 and one field_27063 leave one gold ingot beside the new duplicating tank.
		assertEquals(List.of("1 fluidic_tanks:duplicating_fluidic_tank", "1 minecraft:gold_ingot"), dropped());

		// This vault drop joins the gold ingot left over from the first step.
		drop(ModItems.FLUIDIC_VAULT.get(), 1);
		drop(class_1802.field_27063, 1);
		Host.tick(world, 10);
		// The leftover ingot is used up, leaving only the two duplicating items.
		assertEquals(List.of("1 fluidic_tanks:duplicating_fluidic_tank", "1 fluidic_tanks:duplicating_fluidic_vault"), dropped());
	}

	@Test
	void nothingIsUsedUpWithoutTheAmethyst() {
		drop(ModItems.FLUIDIC_TANK.get(), 1);
		drop(class_1802.field_8695, 1);
		Host.tick(world, 20);
		// Without field_27063 the tank and the ingot stay as they were.
		assertEquals(List.of("1 fluidic_tanks:fluidic_tank", "1 minecraft:gold_ingot"), dropped());
	}

	private void fill(class_2338 pos, class_3611 fluid, int amount) {
		((FluidicTankBlockEntity) world.method_8321(pos)).getLocalTank().setFluid(new FluidStack(fluid, amount));
	}

	private long amount(class_2338 pos) {
		return ((FluidicTankBlockEntity) world.method_8321(pos)).getLocalTank().getFluid().getAmount();
	}

	private void drop(class_1792 item, int count) {
		world.method_8649(new class_1542(world, 0.5, 64, 0.5, new class_1799(item, count)));
	}

	private List<String> dropped() {
		// Sorting makes the comparison independent of the order in which entities are found.
		return world.method_8390(class_1542.class, new class_238(-5, 60, -5, 5, 70, 5), item -> true).stream()
				.map(item -> item.method_6983().toString()).sorted().toList();
	}
}
