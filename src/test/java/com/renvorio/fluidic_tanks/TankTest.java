/*
 * Exercises fluidic tank blocks in a new server world for each test instance: how placed tanks
 * connect, how the shared storage found on a tank fills, drains and honours transactions, bucket
 * use, what a broken tank drops, saving and sync, and light levels per fluid. B and C each lie one
 * step east of the one before, and placeRow puts a base tank on all three so they form one
 * network. The storage is used both as a Fabric Storage, counted in droplets, and cast to
 * IFluidHandler, counted in mB, with 81 droplets per mB.
 */
package com.renvorio.fluidic_tanks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvorio.fluidic_tanks.api.FluidicTankFluidProperties;
import com.renvorio.fluidic_tanks.block.FluidicTankBlock;
import com.renvorio.fluidic_tanks.block.FluidicTankBlockEntity;
import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.item.FluidicTankItemData;
import com.renvorio.fluidic_tanks.registry.ModItems;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2622;
import net.minecraft.class_3218;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

class TankTest {
	private static final class_2338 A = new class_2338(0, 64, 0);
	private static final class_2338 B = A.method_10078();
	private static final class_2338 C = B.method_10078();

	/**
	 * JUnit builds a new instance per test, so each test gets its own world.
	 */
	private final class_3218 world = Host.serverWorld();

	@Test
	void placedTanksJoinSameTierNeighboursOnly() {
		Host.place(world, A, ModItems.FLUIDIC_TANK.get());
		Host.place(world, B, ModItems.FLUIDIC_TANK.get());
		// C is a copper tank, a different tier from A and B.
		Host.place(world, C, ModItems.COPPER_FLUIDIC_TANK.get());
		assertTrue(world.method_8320(A).method_11654(FluidicTankBlock.EAST));
		assertTrue(world.method_8320(B).method_11654(FluidicTankBlock.WEST));
		assertFalse(world.method_8320(B).method_11654(FluidicTankBlock.EAST));
		// The tier mismatch blocks the link from both sides, not just one.
		assertFalse(world.method_8320(C).method_11654(FluidicTankBlock.WEST));

		world.method_8650(B, false);
		// A's EAST flag is cleared when B is removed, so links are updated on removal as well as
		// on placement.
		assertFalse(world.method_8320(A).method_11654(FluidicTankBlock.EAST));
	}

	@Test
	void networkStorageFillsInOrderAndSumsCapacity() {
		placeRow();
		Storage<FluidVariant> storage = FluidStorage.SIDED.find(world, A, class_2350.field_11036);
		IFluidHandler handler = (IFluidHandler) storage;
		// 24000 is three base tanks of 8000 mB each, reported together as tank 0.
		assertEquals(24000, handler.getTankCapacity(0));
		assertEquals(20000, handler.fill(water(20000), FluidAction.SIMULATE));
		// SIMULATE reports the 20000 it would take but leaves every member empty.
		assertEquals(List.of(0L, 0L, 0L), amounts());

		try (Transaction transaction = Transaction.openOuter()) {
			// 20000 mB is 1,620,000 droplets.
			assertEquals(20000 * 81L, storage.insert(FluidVariant.of(class_3612.WATER), 20000 * 81L, transaction));
			transaction.commit();
		}
		// Filled in order A, B, C: 8000 + 8000 + 4000 = 20000.
		assertEquals(List.of(8000L, 8000L, 4000L), amounts());
		assertEquals(20000, handler.getFluidInTank(0).getAmount());
	}

	@Test
	void networkStorageKeepsNoTransferOfAnAbortedTransaction() {
		placeRow();
		Storage<FluidVariant> storage = FluidStorage.SIDED.find(world, A, class_2350.field_11036);
		FluidVariant water = FluidVariant.of(class_3612.WATER);
		// Seeds A's own tank directly, outside the network storage.
		tank(A).getLocalTank().setFluid(water(1000));
		try (Transaction outer = Transaction.openOuter()) {
			assertEquals(500 * 81L, storage.extract(water, 500 * 81L, outer));
			try (Transaction nested = outer.openNested()) {
				assertEquals(2000 * 81L, storage.insert(water, 2000 * 81L, nested));
				nested.commit();
			}
		}
		// The outer transaction closes without commit, so the 500 extracted and the 2000 the
		// nested one committed into it are both rolled back, leaving A at 1000.
		assertEquals(List.of(1000L, 0L, 0L), amounts());

		try (Transaction outer = Transaction.openOuter()) {
			try (Transaction nested = outer.openNested()) {
				storage.insert(water, 2000 * 81L, nested);
			}
			storage.extract(water, 400 * 81L, outer);
			outer.commit();
		}
		// The nested insert is rolled back when it closes uncommitted, while the outer extract of
		// 400 is committed: 1000 - 400 = 600, taken from A.
		assertEquals(List.of(600L, 0L, 0L), amounts());
	}

	@Test
	void networkRefusesMixedFluidAndDrainsByFluid() {
		placeRow();
		IFluidHandler handler = (IFluidHandler) FluidStorage.SIDED.find(world, C, class_2350.field_11036);
		tank(C).getLocalTank().setFluid(water(1000));
		// C already holds water, so the whole network takes no lava.
		assertEquals(0, handler.fill(new FluidStack(class_3612.LAVA, 1000), FluidAction.EXECUTE));

		// Members already holding the fluid are topped up before the empty ones, lowest first.
		assertEquals(9000, handler.fill(water(9000), FluidAction.EXECUTE));
		// C goes from 1000 to its 8000 capacity (+7000) and the remaining 2000 lands in A.
		assertEquals(List.of(2000L, 0L, 8000L), amounts());

		assertTrue(handler.drain(new FluidStack(class_3612.LAVA, 500), FluidAction.EXECUTE).isEmpty());
		assertEquals(3000, handler.drain(water(3000), FluidAction.EXECUTE).getAmount());
		// The 3000 drained come 2000 from A and 1000 from C, leaving 0, 0, 7000.
		assertEquals(List.of(0L, 0L, 7000L), amounts());
	}

	@Test
	void bucketsFillAndEmptyATank() {
		Host.place(world, A, ModItems.FLUIDIC_TANK.get());
		class_1657 player = Host.use(world, new class_1799(class_1802.WATER_BUCKET), A, class_2350.field_11036);
		assertEquals(1000, tank(A).getLocalTank().getFluid().getAmount());
		// The filled bucket is swapped for an empty one in the same hand.
		assertTrue(player.method_5998(class_1268.MAIN_HAND).method_31574(class_1802.BUCKET));

		player = Host.use(world, new class_1799(class_1802.BUCKET), A, class_2350.field_11036);
		// An empty bucket takes back the full 1000 mB.
		assertTrue(tank(A).getLocalTank().isEmpty());
		assertTrue(player.method_5998(class_1268.MAIN_HAND).method_31574(class_1802.WATER_BUCKET));

		// A bucket holding lava is refused by a tank of water, and the hand keeps its bucket.
		tank(A).getLocalTank().setFluid(water(500));
		player = Host.use(world, new class_1799(class_1802.LAVA_BUCKET), A, class_2350.field_11036);
		assertTrue(player.method_5998(class_1268.MAIN_HAND).method_31574(class_1802.LAVA_BUCKET));
		// Half a bucket cannot fill an empty bucket.
		player = Host.use(world, new class_1799(class_1802.BUCKET), A, class_2350.field_11036);
		assertTrue(player.method_5998(class_1268.MAIN_HAND).method_31574(class_1802.BUCKET));
		// The tank still holds its 500 mB; nothing was taken for the refused bucket.
		assertEquals(500, tank(A).getLocalTank().getFluid().getAmount());
	}

	@Test
	void brokenTankKeepsItsShareAndPlacingItBackRestoresIt() {
		placeRow();
		((IFluidHandler) FluidStorage.SIDED.find(world, A, class_2350.field_11036)).fill(water(20000), FluidAction.EXECUTE);
		new class_1657(world).breakBlock(B);
		assertEquals(8000, tank(A).getLocalTank().getFluid().getAmount());
		// After B goes, A and C are both full at 8000 (C up from 4000), and the 4000 left of the
		// 20000 goes into the dropped item.
		assertEquals(8000, tank(C).getLocalTank().getFluid().getAmount());

		class_1799 drop = Host.onlyDrop(world);
		FluidicTankItemData.StoredFluid stored = FluidicTankItemData.storedFluid(drop);
		assertEquals(4000, stored.fluid().getAmount());
		// The stored capacity is that of B's own tier, 8000 mB.
		assertEquals(8000, stored.capacityMb());

		Host.use(world, drop, B, class_2350.field_11036);
		// Using the drop on B's position places the tank back with its 4000 mB.
		assertEquals(4000, tank(B).getLocalTank().getFluid().getAmount());
	}

	@Test
	void withKeepOffABrokenTankDropsAPlainItem() throws Throwable {
		// Runs with tanksVaultsKeepContents=false; the helper deletes the file and reloads the
		// config afterwards.
		Host.withKeepContentsOff(() -> {
			Host.place(world, A, ModItems.FLUIDIC_TANK.get());
			tank(A).getLocalTank().setFluid(water(3000));
			new class_1657(world).breakBlock(A);
			class_1799 drop = Host.onlyDrop(world);
			assertTrue(drop.method_31574(ModItems.FLUIDIC_TANK.get()));
			assertNull(drop.method_7941("BlockEntityTag"));
			// The 3000 mB are not carried by the drop.
			assertTrue(FluidicTankItemData.storedFluid(drop).isEmpty());
		});
	}

	@Test
	void fluidSurvivesSavingAndTheUpdatePacket() {
		Host.place(world, A, ModItems.GOLD_FLUIDIC_TANK.get());
		// The lava amount is not a whole number of buckets, so the asserts check the exact count.
		tank(A).getLocalTank().setFluid(new FluidStack(class_3612.LAVA, 12345));

		FluidicTankBlockEntity loaded = new FluidicTankBlockEntity(A, world.method_8320(A));
		// Loads a second block entity from the tag the placed one saves.
		loaded.method_11014(tank(A).createNbt());
		assertEquals(12345, loaded.getLocalTank().getFluid().getAmount());
		// Checks the fluid by reference, the same instance the tank was given.
		assertTrue(loaded.getLocalTank().getFluid().getFluid() == class_3612.LAVA);

		FluidicTankBlockEntity synced = new FluidicTankBlockEntity(A, world.method_8320(A));
		// Loads from the tag inside the update packet the block entity builds, the data a client
		// would receive.
		synced.method_11014(((class_2622) tank(A).method_38235()).method_11290());
		assertEquals(12345, synced.getLocalTank().getFluid().getAmount());
	}

	@Test
	void lightLevelsAreClampedAndTheNewestRegistrationWins() {
		assertEquals(15, FluidicTankFluidProperties.lightLevel(new FluidStack(class_3612.LAVA, 1)));
		assertEquals(0, FluidicTankFluidProperties.lightLevel(water(1)));
		class_3611 glowing = new class_3611();
		FluidicTankFluidProperties.registerLightLevel(glowing, 40);
		// A level of 40 is clamped to 15.
		assertEquals(15, FluidicTankFluidProperties.lightLevel(new FluidStack(glowing, 1)));
		FluidicTankFluidProperties.registerLightLevel(glowing, -3);
		// Registering -3 for the same fluid replaces 40, and the result is clamped to 0.
		assertEquals(0, FluidicTankFluidProperties.lightLevel(new FluidStack(glowing, 1)));
		// An empty stack gives 0.
		assertEquals(0, FluidicTankFluidProperties.lightLevel(FluidStack.EMPTY));
	}

	private void placeRow() {
		Host.place(world, A, ModItems.FLUIDIC_TANK.get());
		Host.place(world, B, ModItems.FLUIDIC_TANK.get());
		Host.place(world, C, ModItems.FLUIDIC_TANK.get());
	}

	private FluidicTankBlockEntity tank(class_2338 pos) {
		return (FluidicTankBlockEntity) world.method_8321(pos);
	}

	private List<Long> amounts() {
		// Amounts in mB, always in A, B, C order.
		return List.of(A, B, C).stream().map(pos -> tank(pos).getLocalTank().getFluid().getAmount()).toList();
	}


	private static FluidStack water(int amount) {
		return new FluidStack(class_3612.WATER, amount);
	}
}
