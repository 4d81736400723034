/*
 * Switches a connected group of BASIC-tier fluidic tanks to fluidic steam tanks and back, carrying
 * the stored fluid across each switch. convertFluidicTankNetwork gathers the tanks by
 * breadth-first search and sums their fluid. It refuses when the group or an adjacent steam
 * network would mix fluids; otherwise it swaps every position to the steam block, calls
 * updateBoilerState on the first steam entity and spreads the fluid over the Create tank
 * controllers. revertSteamTankNetworkIfIdle reverses this when no SteamEngineBlock faces any tank
 * of the network. Both directions read the fluid before replacing blocks, because the old block
 * entities are gone afterwards.
 */
package com.renvorio.fluidic_tanks.compat.create;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlock;
import com.renvorio.fluidic_tanks.block.FluidicTankBlock;
import com.renvorio.fluidic_tanks.block.FluidicTankBlockEntity;
import com.renvorio.fluidic_tanks.block.FluidicTankTier;
import com.renvorio.fluidic_tanks.fluid.FluidicTankNetwork;
import com.renvorio.fluidic_tanks.registry.ModBlocks;
import com.renvorio.fluidic_tanks.registry.RegistrySupplier;

import io.github.fabricators_of_create.porting_lib.fluids.FluidStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public final class FluidicCreateCompat {
	private static final int REVERT_CHECK_DELAY = 5;
	private static final float EXPLOSION_PROOF_RESISTANCE = 3_600_000.0f;

	/**
	 * The three predicate lambdas return false for every state, level and position.
	 */
	public static class_2248 createFluidicSteamTankBlock() {
		return new FluidicSteamTankBlock(class_4970.class_2251.method_9637()
			.method_31710(class_3620.field_16005)
			.method_9629(2.5f, EXPLOSION_PROOF_RESISTANCE)
			.method_9626(class_2498.field_27204)
			.method_22488()
			.method_26236((state, level, pos) -> false)
			.method_26243((state, level, pos) -> false)
			.method_26245((state, level, pos) -> false)
			.method_29292());
	}

	/**
	 * Dereferences ModBlocks.FLUIDIC_STEAM_ENGINE, so this must run after that block is set; the
	 * type is registered as fluidic_tanks:fluidic_steam_engine.
	 */
	public static RegistrySupplier<class_2591<FluidicSteamTankBlockEntity>> registerFluidicSteamTankBlockEntity() {
		return new RegistrySupplier<>(class_2378.method_10230(
			class_7923.field_41181,
			new class_2960("fluidic_tanks", "fluidic_steam_engine"),
			class_2591.class_2592.method_20528(
				FluidicSteamTankBlockEntity::new,
				ModBlocks.FLUIDIC_STEAM_ENGINE.get()
			).method_11034(null)
		));
	}

	public static void convertFluidicTankNetwork(class_1937 level, class_2338 origin) {
		// Nothing happens on a level that is not a class_3218, without the steam block, or unless
		// origin holds a BASIC-tier fluidic tank.
		if (!(level instanceof class_3218 serverLevel) || ModBlocks.FLUIDIC_STEAM_ENGINE == null) {
			return;
		}

		if (!(level.method_8321(origin) instanceof FluidicTankBlockEntity originTank) || originTank.getTier() != FluidicTankTier.BASIC) {
			return;
		}

		List<FluidicTankBlockEntity> members = collectFluidicTanksForSteam(level, origin);
		List<class_2338> positions = members.stream()
			.map(class_2586::method_11016)
			.map(class_2338::method_10062)
			.toList();
		if (positions.isEmpty()) {
			return;
		}

		// Summed before any block changes, because the fluidic tank entities that hold it are
		// replaced below.
		FluidStack storedFluid = collectFluidicTankFluid(members);
		// A steam network keeps one fluid, so a network that would merge two is left unconverted.
		if (holdsOtherFluid(level, members, storedFluid)) {
			return;
		}
		class_2248 steamTank = ModBlocks.FLUIDIC_STEAM_ENGINE.get();
		class_2680 steamState = steamTank.method_9564();

		// Every position is swapped first, so when the loop below queues updates no part of the
		// group still holds a fluidic tank.
		for (class_2338 pos : positions) {
			level.method_8652(pos, steamState, 3);
		}

		FluidicSteamTankBlockEntity controller = null;
		// Each steam entity queues a connectivity update, and each position gets method_39279 with
		// the steam block and REVERT_CHECK_DELAY (5); only the first entity found becomes
		// controller for the boiler update.
		for (class_2338 pos : positions) {
			if (level.method_8321(pos) instanceof FluidicSteamTankBlockEntity tank) {
				tank.queueFluidicConnectivityUpdate();
				if (controller == null) {
					controller = tank;
				}
			}
			serverLevel.method_39279(pos, steamTank, REVERT_CHECK_DELAY);
		}

		if (controller != null) {
			controller.updateBoilerState();
		}

		if (!storedFluid.isEmpty()) {
			fillCreateTanks(level, positions, storedFluid);
		}
	}

	public static void revertSteamTankNetworkIfIdle(class_3218 level, class_2338 origin) {
		if (ModBlocks.FLUIDIC_STEAM_ENGINE == null || !isFluidicSteamTank(level.method_8320(origin))) {
			return;
		}

		List<class_2338> positions = collectFluidicSteamTanks(level, origin);
		// An engine facing any one tank keeps the whole network as steam tanks.
		if (hasAttachedSteamEngine(level, positions)) {
			return;
		}

		// Read before the swap, while the Create tank entities still exist.
		FluidStack storedFluid = collectCreateTankFluid(level, positions);
		class_2248 regularTank = ModBlocks.FLUIDIC_TANK.get();
		// Two passes: the first makes every position a plain tank, so connectedFluidicState in the
		// second sees all former steam neighbours as regular tanks; a single pass would miss
		// neighbours not yet switched.
		for (class_2338 pos : positions) {
			level.method_8652(pos, regularTank.method_9564(), 3);
		}

		for (class_2338 pos : positions) {
			level.method_8652(pos, connectedFluidicState(level, pos), 3);
		}

		if (!storedFluid.isEmpty()) {
			fillFluidicTanks(level, positions, storedFluid);
		}
	}

	/**
	 * Checks the six neighbours and returns true as soon as one is a steam tank whose whole
	 * network has an attached engine; each such neighbour costs a full network search.
	 */
	public static boolean shouldJoinFluidicSteamEngine(class_1937 level, class_2338 regularTankPos) {
		if (ModBlocks.FLUIDIC_STEAM_ENGINE == null) {
			return false;
		}

		for (class_2350 direction : class_2350.values()) {
			class_2338 steamTankPos = regularTankPos.method_10093(direction);
			if (isFluidicSteamTank(level.method_8320(steamTankPos))
				&& hasAttachedSteamEngine(level, collectFluidicSteamTanks(level, steamTankPos))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The first non-empty member fixes the fluid, carried as a 1 mB template; later members add
	 * their millibuckets only if they match it, e.g. 1000 and 500 of one fluid give 1500 mB,
	 * stored as droplets in the result.
	 */
	private static FluidStack collectFluidicTankFluid(List<FluidicTankBlockEntity> members) {
		FluidStack stored = FluidStack.EMPTY;
		int amount = 0;

		for (FluidicTankBlockEntity member : members) {
			com.renvorio.fluidic_tanks.fabric.FluidStack local = member.getLocalTank().getFluid();
			if (local.isEmpty()) {
				continue;
			}

			if (stored.isEmpty()) {
				stored = CreateFluidStackCompat.toCreate(local, 1);
			}

			if (CreateFluidStackCompat.sameFluidSameComponents(stored, local)) {
				amount += local.getAmount();
			}
		}

		return stored.isEmpty() || amount <= 0 ? FluidStack.EMPTY : CreateFluidStackCompat.copyWithAmount(stored, amount);
	}

	/**
	 * True when a member, or a steam network next to the members, holds a fluid other than the
	 * given one or than another such network.
	 */
	private static boolean holdsOtherFluid(class_1937 level, List<FluidicTankBlockEntity> members, FluidStack fluid) {
		// joinedFluid starts as the members' fluid and then takes the fluid of each non-empty
		// adjacent steam network, so two such networks with different fluids also return true when
		// the members are empty; joined keeps a network that touches several members from being
		// searched twice.
		FluidStack joinedFluid = fluid;
		Set<class_2338> joined = new HashSet<>();
		for (FluidicTankBlockEntity member : members) {
			com.renvorio.fluidic_tanks.fabric.FluidStack local = member.getLocalTank().getFluid();
			if (!local.isEmpty() && !CreateFluidStackCompat.sameFluidSameComponents(fluid, local)) {
				return true;
			}
			for (class_2350 direction : class_2350.values()) {
				class_2338 next = member.method_11016().method_10093(direction);
				if (joined.contains(next) || !isFluidicSteamTank(level.method_8320(next))) {
					continue;
				}
				List<class_2338> network = collectFluidicSteamTanks(level, next);
				joined.addAll(network);
				FluidStack steamFluid = collectCreateTankFluid(level, network);
				if (steamFluid.isEmpty()) {
					continue;
				}
				if (!joinedFluid.isEmpty() && !CreateFluidStackCompat.sameFluidSameComponents(joinedFluid, steamFluid)) {
					return true;
				}
				joinedFluid = steamFluid;
			}
		}
		return false;
	}

	private static List<FluidicTankBlockEntity> collectFluidicTanksForSteam(class_1937 level, class_2338 origin) {
		List<FluidicTankBlockEntity> members = new ArrayList<>();
		ArrayDeque<class_2338> queue = new ArrayDeque<>();
		Set<class_2338> visited = new HashSet<>();
		queue.add(origin.method_10062());

		// Stops once MAX_NETWORK_BLOCKS tanks are collected, leaving any further tanks out;
		// neighbours are queued only where level.method_8477 holds and a BASIC-tier fluidic tank
		// stands.
		while (!queue.isEmpty() && members.size() < FluidicTankNetwork.MAX_NETWORK_BLOCKS) {
			class_2338 pos = queue.removeFirst();
			if (!visited.add(pos)) {
				continue;
			}

			if (!(level.method_8321(pos) instanceof FluidicTankBlockEntity tank) || tank.getTier() != FluidicTankTier.BASIC) {
				continue;
			}

			members.add(tank);
			for (class_2350 direction : class_2350.values()) {
				class_2338 next = pos.method_10093(direction);
				if (!visited.contains(next) && level.method_8477(next)
					&& level.method_8321(next) instanceof FluidicTankBlockEntity neighbor
					&& neighbor.getTier() == FluidicTankTier.BASIC) {
					queue.add(next.method_10062());
				}
			}
		}

		return members;
	}

	/**
	 * Positions of one multiblock share a controller, so each controller is filled only once, up
	 * to its capacity in millibuckets; e.g. 20000 mB into empty 16000 mB controllers puts 16000 in
	 * the first and 4000 in the second, and a controller holding another fluid is skipped.
	 */
	private static void fillCreateTanks(class_1937 level, List<class_2338> positions, FluidStack fluid) {
		int remaining = CreateFluidStackCompat.amountMillibuckets(fluid);
		Set<class_2338> filledControllers = new HashSet<>();

		for (class_2338 pos : positions) {
			if (remaining <= 0) {
				return;
			}

			if (!(level.method_8321(pos) instanceof FluidTankBlockEntity tank)) {
				continue;
			}

			FluidTankBlockEntity controller = tank.getControllerBE();
			if (controller == null) {
				controller = tank;
			}

			class_2338 controllerPos = controller.method_11016().method_10062();
			if (!filledControllers.add(controllerPos)) {
				continue;
			}

			FluidStack existing = controller.getTankInventory().getFluid();
			int existingAmount = 0;
			if (!existing.isEmpty()) {
				if (!CreateFluidStackCompat.sameFluidSameComponents(existing, fluid)) {
					continue;
				}
				existingAmount = CreateFluidStackCompat.amountMillibuckets(existing);
			}

			int space = CreateFluidStackCompat.capacityMillibuckets(controller.getTankInventory().getCapacity()) - existingAmount;
			if (space <= 0) {
				continue;
			}

			int amount = Math.min(remaining, space);
			controller.getTankInventory().setFluid(CreateFluidStackCompat.copyWithAmount(fluid, existingAmount + amount));
			controller.updateBoilerState();
			controller.sendDataImmediately();
			remaining -= amount;
		}
	}

	private static List<class_2338> collectFluidicSteamTanks(class_1937 level, class_2338 origin) {
		List<class_2338> positions = new ArrayList<>();
		ArrayDeque<class_2338> queue = new ArrayDeque<>();
		Set<class_2338> visited = new HashSet<>();
		queue.add(origin.method_10062());

		// Unlike the fluidic-tank search, this has no size cap and no method_8477 check: every
		// neighbour is queued and filtered by block state when taken off the queue.
		while (!queue.isEmpty()) {
			class_2338 pos = queue.removeFirst();
			if (!visited.add(pos) || !isFluidicSteamTank(level.method_8320(pos))) {
				continue;
			}

			positions.add(pos);
			for (class_2350 direction : class_2350.values()) {
				queue.add(pos.method_10093(direction));
			}
		}

		return positions;
	}

	private static boolean hasAttachedSteamEngine(class_1937 level, List<class_2338> positions) {
		for (class_2338 pos : positions) {
			for (class_2350 direction : class_2350.values()) {
				if (isSteamEngineAttachedTo(level, pos, pos.method_10093(direction))) {
					return true;
				}
			}
		}

		return false;
	}

	private static boolean isSteamEngineAttachedTo(class_1937 level, class_2338 tankPos, class_2338 enginePos) {
		class_2680 engineState = level.method_8320(enginePos);
		if (!(engineState.method_26204() instanceof SteamEngineBlock)) {
			return false;
		}

		// The engine counts only if stepping from it by the method_10153 of its getFacing lands
		// exactly on tankPos, so an engine that is beside the tank but faces elsewhere is ignored.
		class_2350 tankDirection = SteamEngineBlock.getFacing(engineState).method_10153();
		return enginePos.method_10093(tankDirection).equals(tankPos);
	}

	/**
	 * visitedControllers counts each controller once; without it a three-block tank holding 9000
	 * mB would count as 27000. The first non-empty controller fixes the fluid, and only matching
	 * controllers add to the sum.
	 */
	private static FluidStack collectCreateTankFluid(class_1937 level, List<class_2338> positions) {
		FluidStack stored = FluidStack.EMPTY;
		int amount = 0;
		Set<class_2338> visitedControllers = new HashSet<>();

		for (class_2338 pos : positions) {
			if (!(level.method_8321(pos) instanceof FluidTankBlockEntity tank)) {
				continue;
			}

			FluidTankBlockEntity controller = tank.getControllerBE();
			if (controller == null) {
				controller = tank;
			}

			if (!visitedControllers.add(controller.method_11016().method_10062())) {
				continue;
			}

			FluidStack fluid = controller.getTankInventory().getFluid();
			if (fluid.isEmpty()) {
				continue;
			}

			if (stored.isEmpty()) {
				stored = CreateFluidStackCompat.copyWithAmount(fluid, 1);
			}

			if (CreateFluidStackCompat.sameFluidSameComponents(stored, fluid)) {
				amount += CreateFluidStackCompat.amountMillibuckets(fluid);
			}
		}

		return stored.isEmpty() || amount <= 0 ? FluidStack.EMPTY : CreateFluidStackCompat.copyWithAmount(stored, amount);
	}

	/**
	 * Each of the six side properties is true when the neighbour on that side holds the regular
	 * fluidic tank block, starting from that block's default state.
	 */
	private static class_2680 connectedFluidicState(class_1937 level, class_2338 pos) {
		return ModBlocks.FLUIDIC_TANK.get().method_9564()
			.method_11657(FluidicTankBlock.DOWN, isRegularFluidicTank(level, pos.method_10074()))
			.method_11657(FluidicTankBlock.UP, isRegularFluidicTank(level, pos.method_10084()))
			.method_11657(FluidicTankBlock.NORTH, isRegularFluidicTank(level, pos.method_10095()))
			.method_11657(FluidicTankBlock.SOUTH, isRegularFluidicTank(level, pos.method_10072()))
			.method_11657(FluidicTankBlock.WEST, isRegularFluidicTank(level, pos.method_10067()))
			.method_11657(FluidicTankBlock.EAST, isRegularFluidicTank(level, pos.method_10078()));
	}

	/**
	 * Fills positions in search order, each up to its per-block capacity; e.g. 12000 mB at 8000 mB
	 * per block puts 8000 in the first tank and 4000 in the second.
	 */
	private static void fillFluidicTanks(class_1937 level, List<class_2338> positions, FluidStack fluid) {
		int remaining = CreateFluidStackCompat.amountMillibuckets(fluid);
		for (class_2338 pos : positions) {
			if (remaining <= 0) {
				return;
			}

			if (!(level.method_8321(pos) instanceof FluidicTankBlockEntity tank)) {
				continue;
			}

			int amount = Math.min(remaining, tank.getCapacityMbPerBlock());
			tank.getLocalTank().setFluid(CreateFluidStackCompat.fromCreate(fluid, amount));
			remaining -= amount;
		}
	}

	/**
	 * Returns false whenever the steam block is absent, so callers need no null check of their
	 * own.
	 */
	public static boolean isFluidicSteamTank(class_2680 state) {
		return ModBlocks.FLUIDIC_STEAM_ENGINE != null && state.method_27852(ModBlocks.FLUIDIC_STEAM_ENGINE.get());
	}

	private static boolean isRegularFluidicTank(class_1937 level, class_2338 pos) {
		return level.method_8320(pos).method_27852(ModBlocks.FLUIDIC_TANK.get());
	}

	private FluidicCreateCompat() {}
}
