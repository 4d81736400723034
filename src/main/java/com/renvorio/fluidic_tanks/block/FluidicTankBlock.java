/*
 * Connectable fluid tank block whose six boolean properties record whether each neighbor is a
 * FluidicTankBlock of the same tier; the same test decides which shared faces are hidden. Using
 * the block first tries the Create steam-engine item, then generic fluid-handler interaction on
 * the hit face. When FluidicTanksConfig keeps contents, breaking a tank spreads the network's
 * fluid over the tank groups left behind, largest first, and keeps the remainder, up to one
 * block's capacity, in the broken tank. That tank then drops as one item carrying its entity data.
 * Placement and neighbor changes may convert the network into a Create steam engine.
 */
package com.renvorio.fluidic_tanks.block;

import com.renvorio.fluidic_tanks.api.FluidicTankFluidProperties;
import com.renvorio.fluidic_tanks.compat.create.FluidicCreateCompat;
import com.renvorio.fluidic_tanks.config.FluidicTanksConfig;
import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.fluid.FluidicTankNetwork;
import com.renvorio.fluidic_tanks.util.FluidStackCompat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.class_8567;
import net.minecraftforge.fluids.FluidUtil;

import org.jetbrains.annotations.Nullable;

public class FluidicTankBlock extends class_2237 {
	private static final class_2960 CREATE_STEAM_ENGINE = new class_2960("create", "steam_engine");
	/**
	 * Connection flags, one per side, each true when connectsTo finds a same-tier FluidicTankBlock
	 * there.
	 */
	public static final class_2746 DOWN = class_2741.field_12546;
	public static final class_2746 UP = class_2741.field_12519;
	public static final class_2746 NORTH = class_2741.field_12489;
	public static final class_2746 SOUTH = class_2741.field_12540;
	public static final class_2746 WEST = class_2741.field_12527;
	public static final class_2746 EAST = class_2741.field_12487;

	/**
	 * Neither connectsTo nor the break-time group search links tanks of different tiers; the tier
	 * also gates steam-engine conversion.
	 */
	private final FluidicTankTier tier;

	public FluidicTankBlock(class_4970.class_2251 properties) {
		this(properties, FluidicTankTier.BASIC);
	}

	public FluidicTankBlock(class_4970.class_2251 properties, FluidicTankTier tier) {
		super(properties);
		this.tier = tier;
		method_9590(this.field_10647.method_11664()
			.method_11657(DOWN, false)
			.method_11657(UP, false)
			.method_11657(NORTH, false)
			.method_11657(SOUTH, false)
			.method_11657(WEST, false)
			.method_11657(EAST, false));
	}

	@Nullable
	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new FluidicTankBlockEntity(pos, state);
	}

	public FluidicTankTier tier() {
		return tier;
	}

	@Override
	public class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	@Override
	public class_2680 method_9605(class_1750 context) {
		class_1937 level = context.method_8045();
		class_2338 pos = context.method_8037();
		// Each flag comes from the neighbor state at placement; for example, a lone same-tier tank
		// below sets only DOWN.
		return this.method_9564()
			.method_11657(DOWN, connectsTo(level, pos.method_10074()))
			.method_11657(UP, connectsTo(level, pos.method_10084()))
			.method_11657(NORTH, connectsTo(level, pos.method_10095()))
			.method_11657(SOUTH, connectsTo(level, pos.method_10072()))
			.method_11657(WEST, connectsTo(level, pos.method_10067()))
			.method_11657(EAST, connectsTo(level, pos.method_10078()));
	}

	@Override
	public class_2680 method_9559(
		class_2680 state,
		class_2350 direction,
		class_2680 neighborState,
		class_1936 level,
		class_2338 currentPos,
		class_2338 neighborPos
	) {
		// Only the flag for the changed side is recomputed, from the neighbor's new state, through
		// propertyFor.
		return state.method_11657(propertyFor(direction), connectsTo(neighborState));
	}

	@Override
	public void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean movedByPiston) {
		super.method_9615(state, level, pos, oldState, movedByPiston);
		// Skipped when the previous state was already this block, so flag-only state changes don't
		// rerun the steam-engine check.
		if (!oldState.method_27852(state.method_26204())) {
			tryConnectToFluidicSteamEngine(level, pos);
		}
	}

	@Override
	public void method_9567(
		class_1937 level,
		class_2338 pos,
		class_2680 state,
		@Nullable class_1309 placer,
		class_1799 stack
	) {
		if (!level.field_9236 && level.method_8321(pos) instanceof FluidicTankBlockEntity tank) {
			tank.syncAfterPlacedWithContents();
		}
	}

	@Override
	public void method_9612(
		class_2680 state,
		class_1937 level,
		class_2338 pos,
		class_2248 block,
		class_2338 fromPos,
		boolean isMoving
	) {
		super.method_9612(state, level, pos, block, fromPos, isMoving);
		// Any neighbor change reruns the steam-engine check, so a tank can join an engine built
		// next to it later.
		tryConnectToFluidicSteamEngine(level, pos);
	}

	@Override
	public void method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
		// With keep-contents on, fluid is moved into the surviving groups before the drop is
		// built, so the broken tank keeps only what they couldn't take, and method_9560 writes
		// that into its item.
		if (!level.field_9236
			&& FluidicTanksConfig.tanksVaultsKeepContents()
			&& level.method_8321(pos) instanceof FluidicTankBlockEntity tank) {
			preserveNetworkFluidBeforeBreak(tank);
		}
		super.method_9576(level, pos, state, player);
	}

	@Override
	public boolean method_9522(class_2680 state, class_2680 adjacentBlockState, class_2350 side) {
		return connectsTo(adjacentBlockState) || super.method_9522(state, adjacentBlockState, side);
	}

	@Override
	public boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) {
		return true;
	}

	@Override
	public float method_9575(class_2680 state, class_1922 level, class_2338 pos) {
		return 1.0F;
	}

	/**
	 * Light is based on the fluid of the whole collected network, not just this block; mixed
	 * fluids give networkFluid EMPTY, so lightLevel receives an empty stack.
	 */
	public int getLightEmission(class_2680 state, class_1922 level, class_2338 pos) {
		if (level.method_8321(pos) instanceof FluidicTankBlockEntity tank) {
			return FluidicTankFluidProperties.lightLevel(networkFluid(FluidicTankNetwork.collect(tank)).stack());
		}
		return state.method_26213();
	}

	@Override
	public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
		super.method_9536(state, level, pos, newState, movedByPiston);
	}

	@Override
	public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 params) {
		// With keep-contents off, normal loot applies and no fluid is stored in the drop.
		if (!FluidicTanksConfig.tanksVaultsKeepContents()) {
			return super.method_9560(state, params);
		}
		// method_38240 writes the block entity's data into a single stack of this block, so the
		// drop carries the fluid left in this tank after redistribution.
		class_2586 blockEntity = params.method_51876(class_181.field_1228);
		if (blockEntity instanceof FluidicTankBlockEntity) {
			class_1799 stack = new class_1799(state.method_26204());
			blockEntity.method_38240(stack);
			return List.of(stack);
		}
		return super.method_9560(state, params);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(DOWN, UP, NORTH, SOUTH, WEST, EAST);
	}

	@Override
	public class_1269 method_9534(
		class_2680 state,
		class_1937 level,
		class_2338 pos,
		class_1657 player,
		class_1268 hand,
		class_3965 hit
	) {
		// useSteamEngineItem yields field_5811 on every path, so after any conversion attempt
		// FluidUtil.interactWithFluidHandler still runs for the hit side.
		class_1799 stack = player.method_5998(hand);
		class_1269 steamResult = useSteamEngineItem(stack, state, level, pos, player);
		if (steamResult != class_1269.field_5811) {
			return steamResult;
		}
		if (FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.method_17780())) {
			return class_1269.method_29236(level.field_9236);
		}
		return class_1269.field_5811;
	}

	private class_1269 useSteamEngineItem(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player) {
		// Requires a tier that allows steam engines, the create mod loaded, and a non-empty stack
		// whose id equals CREATE_STEAM_ENGINE; the conversion runs only on the server.
		if (tier.canBecomeSteamEngine()
			&& FabricLoader.getInstance().isModLoaded("create")
			&& isItem(stack, CREATE_STEAM_ENGINE)) {
			if (!level.field_9236) {
				FluidicCreateCompat.convertFluidicTankNetwork(level, pos);
			}
			return class_1269.field_5811;
		}
		return class_1269.field_5811;
	}

	private boolean isItem(class_1799 stack, class_2960 id) {
		return !stack.method_7960() && id.equals(class_7923.field_41178.method_10221(stack.method_7909()));
	}

	/**
	 * Example: three same-tier 8000 mB tanks in a row hold 20000 mB of one fluid. Breaking the
	 * middle one leaves two single-tank groups, each filled to 8000, and the broken tank keeps
	 * min(4000, 8000) = 4000. Any amount beyond the broken tank's own capacity is not kept.
	 */
	private void preserveNetworkFluidBeforeBreak(FluidicTankBlockEntity brokenTank) {
		List<FluidicTankBlockEntity> members = FluidicTankNetwork.collect(brokenTank);
		if (members.isEmpty()) {
			return;
		}

		NetworkFluid networkFluid = networkFluid(members);
		// Mixed fluids make networkFluid return EMPTY, so nothing is moved and each tank keeps its
		// own contents.
		if (networkFluid.stack().isEmpty() || networkFluid.amount() <= 0L) {
			return;
		}

		List<List<FluidicTankBlockEntity>> remainingComponents = remainingComponentsAfterBreak(brokenTank);
		// Largest groups are filled first, so fluid ends up in the biggest surviving structures
		// before any surplus falls back to the broken tank.
		remainingComponents.sort(Comparator.comparingLong(this::capacity).reversed());

		// Bulk mode is opened on every member before any tank changes and closed in finally, so an
		// exception partway still ends it.
		for (FluidicTankBlockEntity member : members) {
			member.beginBulkFluidChange();
		}
		try {
			// Every local tank is emptied first, so groups that receive nothing end up empty
			// instead of keeping their old amounts.
			for (FluidicTankBlockEntity member : members) {
				member.getLocalTank().setFluid(FluidStack.EMPTY);
			}

			long remaining = networkFluid.amount();
			for (List<FluidicTankBlockEntity> component : remainingComponents) {
				if (remaining <= 0L) {
					break;
				}
				long amountForComponent = Math.min(remaining, capacity(component));
				distribute(component, networkFluid.stack(), amountForComponent);
				remaining -= amountForComponent;
			}

			int brokenAmount = (int) Math.min(remaining, brokenTank.getCapacityMbPerBlock());
			brokenTank.getLocalTank().setFluid(
				brokenAmount <= 0 ? FluidStack.EMPTY : FluidStackCompat.copyWithAmount(networkFluid.stack(), brokenAmount)
			);
		} finally {
			// Light sync is requested from members in order until one endBulkFluidChange returns
			// true; members after that one get false.
			boolean syncLight = true;
			for (FluidicTankBlockEntity member : members) {
				if (member.endBulkFluidChange(syncLight)) {
					syncLight = false;
				}
			}
		}
	}

	/**
	 * Groups are the separate same-tier clusters touching the broken position, with that position
	 * treated as gone. The visited set is shared, so two neighbors still linked around the break
	 * form one group. With no level, the list is empty and all fluid falls to the broken tank, up
	 * to its capacity.
	 */
	private List<List<FluidicTankBlockEntity>> remainingComponentsAfterBreak(FluidicTankBlockEntity brokenTank) {
		class_1937 level = brokenTank.method_10997();
		if (level == null) {
			return List.of();
		}
		class_2338 brokenPos = brokenTank.method_11016();
		Set<class_2338> visited = new HashSet<>();
		List<List<FluidicTankBlockEntity>> components = new ArrayList<>();
		for (class_2350 direction : class_2350.values()) {
			class_2338 start = brokenPos.method_10093(direction);
			if (visited.contains(start) || !isSameTierTank(level, start, brokenTank.getTier())) {
				continue;
			}
			List<FluidicTankBlockEntity> component = collectRemainingComponent(level, start, brokenPos, visited, brokenTank.getTier());
			if (!component.isEmpty()) {
				components.add(component);
			}
		}
		return components;
	}

	private List<FluidicTankBlockEntity> collectRemainingComponent(
		class_1937 level,
		class_2338 start,
		class_2338 brokenPos,
		Set<class_2338> visited,
		FluidicTankTier tier
	) {
		Queue<class_2338> open = new ArrayDeque<>();
		List<FluidicTankBlockEntity> component = new ArrayList<>();
		open.add(start.method_10062());
		// visited is shared by every group of one break, so MAX_NETWORK_BLOCKS caps the combined
		// search, and later groups may come back short or empty.
		while (!open.isEmpty() && visited.size() < FluidicTankNetwork.MAX_NETWORK_BLOCKS) {
			class_2338 current = open.remove();
			// Skipping the broken position is what splits the network; a position can be queued
			// twice before it is processed, so repeats are dropped here.
			if (current.equals(brokenPos) || !visited.add(current)) {
				continue;
			}
			if (!isSameTierTank(level, current, tier) || !(level.method_8321(current) instanceof FluidicTankBlockEntity tank)) {
				continue;
			}
			component.add(tank);
			for (class_2350 direction : class_2350.values()) {
				class_2338 next = current.method_10093(direction);
				if (!visited.contains(next) && !next.equals(brokenPos) && level.method_8477(next) && isSameTierTank(level, next, tier)) {
					open.add(next);
				}
			}
		}
		return component;
	}

	private boolean isSameTierTank(class_1937 level, class_2338 pos, FluidicTankTier tier) {
		return level.method_8320(pos).method_26204() instanceof FluidicTankBlock tankBlock && tankBlock.tier == tier;
	}

	/**
	 * Returns a one-unit template plus the summed amount; for example, 1000 and 500 of one fluid
	 * plus an empty tank give (fluid x1, 1500). A second fluid or different components give EMPTY,
	 * as does a network with no fluid.
	 */
	private NetworkFluid networkFluid(List<FluidicTankBlockEntity> members) {
		FluidStack first = FluidStack.EMPTY;
		long amount = 0L;
		for (FluidicTankBlockEntity member : members) {
			FluidStack local = member.getLocalTank().getFluid();
			if (local.isEmpty()) {
				continue;
			}
			if (first.isEmpty()) {
				first = FluidStackCompat.copyWithAmount(local, 1);
			}
			if (!FluidStackCompat.sameFluidSameComponents(first, local)) {
				return NetworkFluid.EMPTY;
			}
			amount += local.getAmount();
		}
		return first.isEmpty() ? NetworkFluid.EMPTY : new NetworkFluid(first, amount);
	}

	/**
	 * Summed as a long; used both to order the groups and to cap each group's share.
	 */
	private long capacity(List<FluidicTankBlockEntity> members) {
		long capacity = 0L;
		for (FluidicTankBlockEntity member : members) {
			capacity += member.getCapacityMbPerBlock();
		}
		return capacity;
	}

	/**
	 * Fills members in list order, each up to its own capacity, and stops once the amount is used
	 * up; 12000 over two 8000 tanks gives 8000 then 4000. Later members are left untouched, which
	 * after the clearing step means empty.
	 */
	private void distribute(List<FluidicTankBlockEntity> members, FluidStack fluid, long amount) {
		long remaining = amount;
		for (FluidicTankBlockEntity member : members) {
			int localAmount = (int) Math.min(remaining, member.getCapacityMbPerBlock());
			member.getLocalTank().setFluid(localAmount <= 0 ? FluidStack.EMPTY : FluidStackCompat.copyWithAmount(fluid, localAmount));
			remaining -= localAmount;
			if (remaining <= 0L) {
				return;
			}
		}
	}

	private boolean connectsTo(class_1936 level, class_2338 pos) {
		return connectsTo(level.method_8320(pos));
	}

	private boolean connectsTo(class_2680 state) {
		return state.method_26204() instanceof FluidicTankBlock tankBlock && tankBlock.tier == tier;
	}

	private void tryConnectToFluidicSteamEngine(class_1937 level, class_2338 pos) {
		// Runs only for tiers that allow steam engines, on the server, with the create mod loaded;
		// FluidicCreateCompat decides whether to convert.
		if (!tier.canBecomeSteamEngine()
			|| level.field_9236
			|| !FabricLoader.getInstance().isModLoaded("create")) {
			return;
		}
		if (FluidicCreateCompat.shouldJoinFluidicSteamEngine(level, pos)) {
			FluidicCreateCompat.convertFluidicTankNetwork(level, pos);
		}
	}

	private class_2746 propertyFor(class_2350 direction) {
		return switch (direction) {
			case field_11033 -> DOWN;
			case field_11036 -> UP;
			case field_11043 -> NORTH;
			case field_11035 -> SOUTH;
			case field_11039 -> WEST;
			case field_11034 -> EAST;
		};
	}

	/**
	 * stack is a one-unit template of the network's fluid and amount is the total across members;
	 * EMPTY covers both no fluid and mixed fluids.
	 */
	private record NetworkFluid(FluidStack stack, long amount) {
		private static final NetworkFluid EMPTY = new NetworkFluid(FluidStack.EMPTY, 0L);
	}
}
