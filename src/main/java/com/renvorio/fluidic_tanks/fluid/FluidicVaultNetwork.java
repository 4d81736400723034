/*
 * Finds the connected group of vault blocks around a starting vault entity with a breadth-first
 * search across the six face neighbours. A position counts if its state is of the same block as
 * the start's state and its block entity is a FluidicVaultBlockEntity. The search stops once
 * MAX_NETWORK_BLOCKS positions have been visited, and the found vaults are sorted by STABLE_ORDER.
 * Unlike the tank search it matches on block identity rather than tier, and it has no unsorted
 * form.
 */
package com.renvorio.fluidic_tanks.fluid;

import com.renvorio.fluidic_tanks.block.FluidicVaultBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;

public final class FluidicVaultNetwork {
    /**
     * Caps the positions visited, so a very large group is cut off partway, with blocks fewer face
     * steps from the start found first.
     */
    public static final int MAX_NETWORK_BLOCKS = 4096;
    /**
     * Compares the three coordinates of each block position in turn, a total order because
     * positions are unique. So the list order does not depend on where the search began.
     */
    private static final Comparator<FluidicVaultBlockEntity> STABLE_ORDER = Comparator
            .comparingInt((FluidicVaultBlockEntity vault) -> vault.method_11016().method_10264())
            .thenComparingInt(vault -> vault.method_11016().method_10260())
            .thenComparingInt(vault -> vault.method_11016().method_10263());

    private FluidicVaultNetwork() {
    }

    public static List<FluidicVaultBlockEntity> collect(FluidicVaultBlockEntity origin) {
        class_1937 level = origin.method_10997();
        // Without a level the vault alone forms its network, returned as an immutable one-element
        // list.
        if (level == null) return List.of(origin);

        Set<class_2338> visited = new HashSet<>();
        Queue<class_2338> open = new ArrayDeque<>();
        List<FluidicVaultBlockEntity> network = new ArrayList<>();
        // The block of the origin's state is the match key, so other vault block types placed next
        // to it never join.
        class_2248 block = origin.method_11010().method_26204();

        open.add(origin.method_11016().method_10062());
        while (!open.isEmpty() && visited.size() < MAX_NETWORK_BLOCKS) {
            class_2338 current = open.remove();
            // A position can be queued twice before it is visited. This add marks it and drops the
            // duplicate.
            if (!visited.add(current)) continue;

            if (!isSameVaultBlock(level, current, block)) continue;
            // A matching block without a vault entity is marked visited but neither added nor
            // expanded.
            if (!(level.method_8321(current) instanceof FluidicVaultBlockEntity vault)) continue;
            network.add(vault);

            for (class_2350 direction : class_2350.values()) {
                class_2338 neighbor = current.method_10093(direction);
                // A neighbour is queued only if it is unvisited, passes level.method_8477 and
                // matches the block.
                if (visited.contains(neighbor) || !level.method_8477(neighbor)) continue;
                if (isSameVaultBlock(level, neighbor, block)) {
                    open.add(neighbor);
                }
            }
        }

        network.sort(STABLE_ORDER);
        return network;
    }

    private static boolean isSameVaultBlock(class_1937 level, class_2338 pos, class_2248 block) {
        // Compares the state at pos against block with method_27852.
        return level.method_8320(pos).method_27852(block);
    }
}
