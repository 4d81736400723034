/*
 * Tests the Create steam engine integration in a server world. The setup is a row of three tanks
 * A, B, C running east from (0, 64, 0), with 6000 of water put into A. Using Create's steam engine
 * item on B's north face turns a basic row into FLUIDIC_STEAM_ENGINE blocks, with the controller
 * at A holding the water counted in droplets. The tests then tick the world and check several
 * things: that the network keeps its engine or reverts to plain tanks, that every member gives the
 * controller's handler through FluidStorage.SIDED, that transfers are accepted, and that newly
 * placed tanks are admitted or refused. Copper rows and tanks holding another fluid must stay
 * unconverted.
 */
package com.renvorio.fluidic_tanks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvorio.fluidic_tanks.block.FluidicTankBlock;
import com.renvorio.fluidic_tanks.block.FluidicTankBlockEntity;
import com.renvorio.fluidic_tanks.compat.create.FluidicSteamTankBlockEntity;
import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.registry.ModBlocks;
import com.renvorio.fluidic_tanks.registry.ModItems;
import com.simibubi.create.AllBlocks;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3612;
import net.minecraft.class_7923;
import net.minecraftforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

class CreateCompatTest {
	private static final class_2338 A = new class_2338(0, 64, 0);
	private static final class_2338 B = A.method_10078();
	private static final class_2338 C = B.method_10078();
	private static final List<class_2338> ROW = List.of(A, B, C);
	/** Create's stacks count droplets, 81 to the millibucket. */
	private static final long WATER_DROPLETS = 6000 * 81L;

	/**
	 * Each test gets its own server world, so placed blocks do not carry over between tests.
	 */
	private final class_3218 world = Host.serverWorld();

	@Test
	void steamEngineTurnsABasicRowIntoAnEngineFedSteamNetwork() {
		placeRowOfWater(ModItems.FLUIDIC_TANK.get());
		useSteamEngineOn(B);
		assertRowIs(ModBlocks.FLUIDIC_STEAM_ENGINE.get());
		FluidicSteamTankBlockEntity controller = steamTank(A);
		assertEquals(WATER_DROPLETS, controller.getTankInventory().getAmount());
		for (class_2338 pos : ROW) {
			// Every member, not just the controller at A, gives the same handler object.
			assertSame(controller.getFluidicFluidHandler(), FluidStorage.SIDED.find(world, pos, class_2350.field_11036));
		}

		// The engine placed on B's north face faces away from it, so the network stays and its boiler runs.
		Host.tick(world, 10);
		assertRowIs(ModBlocks.FLUIDIC_STEAM_ENGINE.get());
		assertSame(controller, steamTank(C).getControllerBE());
		// Exactly one engine is attached to the controller's boiler.
		assertEquals(1, controller.boiler.attachedEngines);
		// Nothing heats the boiler, so the water it was fed is all still there.
		long fed = controller.boiler.getWaterSupply();
		assertTrue(fed > 0);
		// Tank plus boiler still add up to the 6000 × 81 = 486000 droplets put in, so the feed
		// moved water without losing any.
		assertEquals(WATER_DROPLETS, controller.getTankInventory().getAmount() + fed);
	}

	@Test
	void steamTankStorageTakesATransferInsideTheCallersTransaction() {
		placeRowOfWater(ModItems.FLUIDIC_TANK.get());
		useSteamEngineOn(B);
		Storage<FluidVariant> storage = FluidStorage.SIDED.find(world, C, class_2350.field_11036);
		try (Transaction transaction = Transaction.openOuter()) {
			// 81000 droplets, 1000 × 81, are inserted through C, a non-controller member, and all
			// of it is accepted.
			assertEquals(81000, storage.insert(FluidVariant.of(class_3612.WATER), 81000, transaction));
			transaction.commit();
		}
		// Water fed to the boiler may have left the tank, so the check sums both: 486000 + 81000 =
		// 567000.
		assertEquals(WATER_DROPLETS + 81000, steamTank(A).getTankInventory().getAmount() + steamTank(A).boiler.getWaterSupply());
	}

	@Test
	void withoutAnEngineTheNetworkRevertsFiveTicksLaterJoinedWithItsFluid() {
		placeRowOfWater(ModItems.FLUIDIC_TANK.get());
		useSteamEngineOn(B);
		// Removing the engine block at B's north face leaves the network without an engine.
		world.method_8650(B.method_10095(), false);
		// Four ticks later the row is still converted; the revert happens only on the fifth tick.
		Host.tick(world, 4);
		assertRowIs(ModBlocks.FLUIDIC_STEAM_ENGINE.get());

		Host.tick(world, 1);
		assertRowIs(ModBlocks.FLUIDIC_TANK.get());
		// After reverting, the east and west connection properties on A, B and C show the tanks
		// joined again.
		assertTrue(world.method_8320(A).method_11654(FluidicTankBlock.EAST));
		assertTrue(world.method_8320(B).method_11654(FluidicTankBlock.WEST));
		assertTrue(world.method_8320(B).method_11654(FluidicTankBlock.EAST));
		assertTrue(world.method_8320(C).method_11654(FluidicTankBlock.WEST));
		long total = ROW.stream().mapToLong(pos -> fluidicTank(pos).getLocalTank().getFluid().getAmount()).sum();
		// The 6000 is counted back in millibuckets across all three plain tanks, spread however
		// the revert left it.
		assertEquals(6000, total);
	}

	@Test
	void everyMemberGivesTheBoilersHandlerAfterTheEngineMoves() {
		placeRowOfWater(ModItems.FLUIDIC_TANK.get());
		useSteamEngineOn(B);
		// The engine sits at B for three ticks, is removed, and after one more tick a new engine
		// is used on C.
		Host.tick(world, 3);
		world.method_8650(B.method_10095(), false);
		Host.tick(world, 1);
		useSteamEngineOn(C);
		Host.tick(world, 10);
		for (class_2338 pos : ROW) {
			// Each member reports 1000 for getTankCapacity(0), so all three give the boiler's
			// handler after the engine moved.
			assertEquals(1000, ((IFluidHandler) FluidStorage.SIDED.find(world, pos, class_2350.field_11036)).getTankCapacity(0));
		}
	}

	@Test
	void copperTanksAreNeverConverted() {
		placeRowOfWater(ModItems.COPPER_FLUIDIC_TANK.get());
		useSteamEngineOn(B);
		Host.tick(world, 10);
		// Ten ticks after the engine is used, the copper row is unchanged and A keeps its full
		// 6000.
		assertRowIs(ModBlocks.COPPER_FLUIDIC_TANK.get());
		assertEquals(6000, fluidicTank(A).getLocalTank().getFluid().getAmount());
	}

	@Test
	void aBasicTankPlacedBesideAnEngineDrivenNetworkJoinsIt() {
		placeRowOfWater(ModItems.FLUIDIC_TANK.get());
		useSteamEngineOn(B);
		Host.tick(world, 2);
		class_2338 d = C.method_10078();
		Host.place(world, d, ModItems.FLUIDIC_TANK.get());
		// The new tank at D, east of C, is converted as soon as it is placed, before any tick.
		assertTrue(world.method_8320(d).method_27852(ModBlocks.FLUIDIC_STEAM_ENGINE.get()));

		Host.tick(world, 10);
		assertTrue(world.method_8320(d).method_27852(ModBlocks.FLUIDIC_STEAM_ENGINE.get()));
		// D joins A's network rather than forming its own, making four tanks under the one engine.
		assertSame(steamTank(A), steamTank(d).getControllerBE());
		assertEquals(4, steamTank(A).getTotalTankSize());
		assertEquals(1, steamTank(A).boiler.attachedEngines);
	}

	@Test
	void aTankJoiningATankOfAnotherFluidToTheSteamNetworkIsNotConverted() {
		placeRowOfWater(ModItems.FLUIDIC_TANK.get());
		useSteamEngineOn(B);
		Host.tick(world, 2);
		class_2338 d = C.method_10078();
		class_2338 e = d.method_10078();
		// E, two east of C, is filled with lava before D is placed between C and the network.
		Host.place(world, e, ModItems.FLUIDIC_TANK.get());
		fluidicTank(e).getLocalTank().setFluid(new FluidStack(class_3612.LAVA, 1000));

		Host.place(world, d, ModItems.FLUIDIC_TANK.get());
		Host.tick(world, 10);
		// D, touching both the water network and E's lava, stays a basic tank.
		assertTrue(world.method_8320(d).method_27852(ModBlocks.FLUIDIC_TANK.get()));
		assertEquals(1000, fluidicTank(e).getLocalTank().getFluid().getAmount());
		// The lava in E and the network's total of 486000 droplets are both unchanged.
		assertEquals(WATER_DROPLETS, steamTank(A).getTankInventory().getAmount() + steamTank(A).boiler.getWaterSupply());
	}

	private void placeRowOfWater(class_1792 tank) {
		for (class_2338 pos : ROW) {
			Host.place(world, pos, tank);
		}
		// Only A is filled; the other tanks start empty.
		fluidicTank(A).getLocalTank().setFluid(new FluidStack(class_3612.WATER, 6000));
	}

	/** A player uses Create's steam engine item on the north face, which also places the engine there. */
	private void useSteamEngineOn(class_2338 pos) {
		// The engine item is looked up by its registry id "create:steam_engine".
		class_1792 engine = class_7923.field_41178.method_10223(new class_2960("create", "steam_engine"));
		Host.use(world, new class_1799(engine), pos, class_2350.field_11043);
		assertTrue(world.method_8320(pos.method_10095()).method_27852(AllBlocks.STEAM_ENGINE.get()));
	}

	private void assertRowIs(class_2248 block) {
		for (class_2338 pos : ROW) {
			// The message supplier builds its text only when the assertion fails.
			assertTrue(world.method_8320(pos).method_27852(block), () -> pos + " is " + world.method_8320(pos));
		}
	}

	private FluidicTankBlockEntity fluidicTank(class_2338 pos) {
		return (FluidicTankBlockEntity) world.method_8321(pos);
	}

	private FluidicSteamTankBlockEntity steamTank(class_2338 pos) {
		return (FluidicSteamTankBlockEntity) world.method_8321(pos);
	}
}
