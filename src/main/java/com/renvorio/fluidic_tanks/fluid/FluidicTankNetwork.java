/*
 * Finds the connected group of tank blocks around a starting tank entity with a breadth-first
 * search across the six face neighbours. A position counts only if its block is a FluidicTankBlock
 * of the start's tier and its block entity is a FluidicTankBlockEntity. The search stops once
 * MAX_NETWORK_BLOCKS positions have been visited. collect sorts the result by STABLE_ORDER, while
 * collectUnsorted keeps discovery order.
 */
package com.renvorio.fluidic_tanks.fluid;

import com.renvorio.fluidic_tanks.block.FluidicTankBlock;
import com.renvorio.fluidic_tanks.block.FluidicTankBlockEntity;
import com.renvorio.fluidic_tanks.block.FluidicTankTier;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;

public final class FluidicTankNetwork {
    /**
     * Caps the positions visited, so a very large group is cut off partway, with blocks fewer face
     * steps from the start found first.
     */
    public static final int MAX_NETWORK_BLOCKS = 4096;
    /**
     * Compares the three coordinates of each block position in turn. Positions are unique, so the
     * sorted order does not depend on which tank started the search.
     */
    private static final Comparator<FluidicTankBlockEntity> STABLE_ORDER = Comparator
            .comparingInt((FluidicTankBlockEntity tank) -> tank.method_11016().method_10264())
            .thenComparingInt(tank -> tank.method_11016().method_10260())
            .thenComparingInt(tank -> tank.method_11016().method_10263());

    private FluidicTankNetwork() {
    }

    public static List<FluidicTankBlockEntity> collect(FluidicTankBlockEntity origin) {
        return collect(origin, true);
    }

    public static List<FluidicTankBlockEntity> collectUnsorted(FluidicTankBlockEntity origin) {
        return collect(origin, false);
    }

    private static List<FluidicTankBlockEntity> collect(FluidicTankBlockEntity origin, boolean sort) {
        class_1937 level = origin.method_10997();
        // Without a level the tank alone forms its network, returned as an immutable one-element
        // list.
        if (level == null) return List.of(origin);

        Set<class_2338> visited = new HashSet<>();
        Queue<class_2338> open = new ArrayDeque<>();
        List<FluidicTankBlockEntity> network = new ArrayList<>();
        FluidicTankTier tier = origin.getTier();

        open.add(origin.method_11016().method_10062());
        while (!open.isEmpty() && visited.size() < MAX_NETWORK_BLOCKS) {
            class_2338 current = open.remove();
            // A position can be queued twice before it is visited. This add both marks it as
            // visited and drops the duplicate.
            if (!visited.add(current)) continue;

            // The origin is checked too, so a start whose block is not a same-tier tank gives an
            // empty list.
            if (!isSameTierTank(level, current, tier)) continue;
            // A same-tier block without a tank entity is marked visited but neither added nor
            // expanded.
            if (!(level.method_8321(current) instanceof FluidicTankBlockEntity tank)) continue;
            network.add(tank);

            for (class_2350 direction : class_2350.values()) {
                class_2338 neighbor = current.method_10093(direction);
                // Neighbours already visited or failing level.method_8477 are skipped before their
                // block state is read.
                if (visited.contains(neighbor) || !level.method_8477(neighbor)) continue;
                if (isSameTierTank(level, neighbor, tier)) {
                    open.add(neighbor);
                }
            }
        }

        if (sort) {
            network.sort(STABLE_ORDER);
        }
        return network;
    }

    private static boolean isSameTierTank(class_1937 level, class_2338 pos, FluidicTankTier tier) {
        // Requires both the block class and an equal tier, so tanks of other tiers next to this
        // one do not join.
        return level.method_8320(pos).method_26204() instanceof FluidicTankBlock block && block.tier() == tier;
    }
}
