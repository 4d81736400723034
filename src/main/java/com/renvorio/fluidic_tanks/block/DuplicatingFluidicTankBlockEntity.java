/*
 * Doubles the fluid in a tank network on a fixed schedule. Each tick only the network's first
 * member goes on; it sums the single fluid held across all members. After a 20-tick wait it
 * rewrites every member's local tank with twice that amount, capped at the network's total
 * capacity. The countdown state lives on the driving tank, so an empty network, a mixed network or
 * a change of fluid clears or restarts it. Writes are wrapped in bulk-change brackets, so each
 * member sends one client update per duplication rather than one per write.
 */
package com.renvorio.fluidic_tanks.block;

import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.fluid.FluidicTankNetwork;
import com.renvorio.fluidic_tanks.registry.ModBlockEntities;
import com.renvorio.fluidic_tanks.util.FluidStackCompat;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public class DuplicatingFluidicTankBlockEntity extends FluidicTankBlockEntity {
    private static final int DUPLICATE_INTERVAL_TICKS = 20;

    /**
     * -1 means no countdown is running, so the first tick that sees fluid schedules a duplication
     * instead of doing one at once.
     */
    private long nextDuplicateTick = -1L;
    /**
     * Hash of the fluid and its components when the countdown was last scheduled; a different hash
     * resets the wait, so a freshly swapped fluid is not doubled early.
     */
    private int lastObservedFluidHash;

    public DuplicatingFluidicTankBlockEntity(class_2338 pos, class_2680 blockState) {
        super(ModBlockEntities.DUPLICATING_FLUIDIC_TANK.get(), pos, blockState);
    }

    public static void tick(
            class_1937 level,
            class_2338 pos,
            class_2680 state,
            DuplicatingFluidicTankBlockEntity tank) {
        List<FluidicTankBlockEntity> members = FluidicTankNetwork.collect(tank);
        // Only the first member of the network drives duplication.
        if (members.isEmpty() || !members.get(0).method_11016().equals(pos)) {
            return;
        }

        NetworkFluid networkFluid = networkFluid(members);
        // Covers both an empty network and one holding mixed fluids, since networkFluid returns
        // EMPTY for either.
        if (networkFluid.stack().isEmpty() || networkFluid.amount() <= 0L) {
            tank.nextDuplicateTick = -1L;
            tank.lastObservedFluidHash = 0;
            return;
        }

        long gameTime = level.method_8510();
        int fluidHash = FluidStackCompat.hashFluidAndComponents(networkFluid.stack());
        long amount = networkFluid.amount();
        // A new or changed fluid restarts the countdown before the first duplication.
        if (tank.nextDuplicateTick < 0L || fluidHash != tank.lastObservedFluidHash) {
            tank.nextDuplicateTick = gameTime + DUPLICATE_INTERVAL_TICKS;
            tank.lastObservedFluidHash = fluidHash;
            return;
        }

        if (gameTime < tank.nextDuplicateTick) {
            return;
        }

        long capacity = networkCapacity(members);
        // A full network only reschedules and checks again 20 ticks later.
        if (amount >= capacity) {
            tank.nextDuplicateTick = gameTime + DUPLICATE_INTERVAL_TICKS;
            return;
        }

        // Example: capacity 12000 and amount 5000 give 10000; the next run gives min(12000, 20000)
        // = 12000.
        long newAmount = Math.min(capacity, amount * 2L);

        distribute(members, networkFluid.stack(), newAmount);
        tank.lastObservedFluidHash = fluidHash;
        tank.nextDuplicateTick = gameTime + DUPLICATE_INTERVAL_TICKS;
    }

    /**
     * Keeps a one-unit copy of the first non-empty member as the template and adds up amounts; a
     * member holding another fluid or different components makes the whole result EMPTY, so mixed
     * networks never duplicate.
     */
    private static NetworkFluid networkFluid(List<FluidicTankBlockEntity> members) {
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

    private static long networkCapacity(List<FluidicTankBlockEntity> members) {
        long capacity = 0L;
        for (FluidicTankBlockEntity member : members) {
            capacity += member.getCapacityMbPerBlock();
        }
        return capacity;
    }

    /**
     * Members are filled in list order, each up to its own tier capacity, so later members may end
     * up empty; for example 10000 spread over three members of 4000 gives 4000, 4000 and 2000.
     */
    private static void distribute(
            List<FluidicTankBlockEntity> members,
            FluidStack fluid,
            long amount) {
        // Opening every bracket before any write means setFluid only flags members dirty instead
        // of syncing each write at once.
        for (FluidicTankBlockEntity member : members) {
            member.beginBulkFluidChange();
        }
        try {
            long remaining = amount;
            for (FluidicTankBlockEntity member : members) {
                // The cast cannot overflow because the value is capped by an int capacity.
                int localAmount = (int) Math.min(remaining, member.getCapacityMbPerBlock());
                member.getLocalTank().setFluid(
                        localAmount <= 0 ? FluidStack.EMPTY : FluidStackCompat.copyWithAmount(fluid, localAmount));
                remaining -= localAmount;
            }
        } finally {
            // Light only needs to be synced once for the whole network.
            boolean syncLight = true;
            // The finally block closes every bracket even if a write throws; syncLight becomes
            // false after the first member that reports a flush, while members with nothing
            // pending return false and leave it set.
            for (FluidicTankBlockEntity member : members) {
                if (member.endBulkFluidChange(syncLight)) {
                    syncLight = false;
                }
            }
        }
    }

    /**
     * Template stack with amount 1, paired with the amount summed across members.
     */
    private record NetworkFluid(FluidStack stack, long amount) {
        private static final NetworkFluid EMPTY = new NetworkFluid(FluidStack.EMPTY, 0L);
    }
}
