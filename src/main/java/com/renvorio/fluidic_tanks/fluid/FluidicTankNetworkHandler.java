/*
 * Presents a whole connected tank network as a single IFluidHandler tank at index 0. It collects
 * the members again on every call, so it follows blocks as they are added or removed. Amount and
 * capacity are sums over each member's local tank, clamped to int. Fills refuse any resource that
 * differs from a non-empty member, then go into members already holding the fluid and next into
 * empty ones, in sorted member order. For executed actions each member enters bulk-change mode
 * before the change and leaves it afterwards, even if the change throws.
 */
package com.renvorio.fluidic_tanks.fluid;

import com.renvorio.fluidic_tanks.block.FluidicTankBlockEntity;
import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.util.FluidStackCompat;

import java.util.List;

import net.minecraftforge.fluids.capability.IFluidHandler;

public class FluidicTankNetworkHandler implements IFluidHandler {
    /**
     * The tank whose network this handler stands for; the members are found from it on each call.
     */
    private final FluidicTankBlockEntity owner;

    public FluidicTankNetworkHandler(FluidicTankBlockEntity owner) {
        this.owner = owner;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        if (tank != 0) return FluidStack.EMPTY;

        List<FluidicTankBlockEntity> network = members();
        // The first non-empty member in sorted order decides the reported fluid. Members holding a
        // different fluid or components are left out of the sum.
        FluidStack base = firstFluid(network);
        if (base.isEmpty()) return FluidStack.EMPTY;

        long stored = 0;
        for (FluidicTankBlockEntity tankEntity : network) {
            FluidStack local = tankEntity.getLocalTank().getFluid();
            if (FluidStackCompat.sameFluidSameComponents(base, local)) {
                stored += local.getAmount();
            }
        }
        // The sum is clamped to int. For example, two members holding 1,500,000,000 mB each report
        // 2,147,483,647.
        return FluidStackCompat.copyWithAmount(base, stored > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) stored);
    }

    @Override
    public int getTankCapacity(int tank) {
        if (tank != 0) return 0;

        long capacity = 0;
        for (FluidicTankBlockEntity tankEntity : members()) {
            // Capacity counts every member, whatever it holds.
            capacity += tankEntity.getCapacityMbPerBlock();
        }
        return capacity > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) capacity;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // Valid only for tank 0, a non-empty stack, and a fluid that no non-empty member conflicts
        // with; free space is not checked.
        return tank == 0 && !stack.isEmpty() && canAccept(stack, members());
    }

    @Override
    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        if (resource.isEmpty()) return 0;

        List<FluidicTankBlockEntity> network = members();
        // The whole fill is refused if any member holds another fluid, so this fill cannot mix
        // fluids in the network.
        if (!canAccept(resource, network)) return 0;

        beginBulkFluidChange(network, action);
        try {
            // The amount is clamped to int, and the same clamp is used for the return, so the
            // result is exactly the amount placed.
            int remaining = (int) Math.min(Integer.MAX_VALUE, resource.getAmount());
            // Matching tanks are topped up before empty ones. For example, 3000 mB into a network
            // whose first tank holds 2000 of 4000 puts 2000 there and 1000 into the next empty
            // tank.
            remaining = fillExistingTanks(network, resource, remaining, action);
            remaining = fillEmptyTanks(network, resource, remaining, action);
            return (int) Math.min(Integer.MAX_VALUE, resource.getAmount()) - remaining;
        } finally {
            // finally makes sure bulk mode ends even when a local fill throws.
            endBulkFluidChange(network, action);
        }
    }

    private int fillExistingTanks(List<FluidicTankBlockEntity> network, FluidStack resource, int remaining, IFluidHandler.FluidAction action) {
        for (FluidicTankBlockEntity tankEntity : network) {
            if (remaining <= 0) return 0;

            var localTank = tankEntity.getLocalTank();
            FluidStack local = localTank.getFluid();
            // Empty tanks are left for fillEmptyTanks, so existing fluid is topped up first.
            if (local.isEmpty() || !FluidStackCompat.sameFluidSameComponents(local, resource)) {
                continue;
            }
            int filled = localTank.fill(FluidStackCompat.copyWithAmount(resource, remaining), action);
            remaining -= filled;
        }
        return remaining;
    }

    private int fillEmptyTanks(List<FluidicTankBlockEntity> network, FluidStack resource, int remaining, IFluidHandler.FluidAction action) {
        for (FluidicTankBlockEntity tankEntity : network) {
            if (remaining <= 0) return 0;

            var localTank = tankEntity.getLocalTank();
            // Only empty members are used, which keeps this second pass from adding to tanks the
            // first pass already handled.
            if (!localTank.isEmpty()) {
                continue;
            }
            int filled = localTank.fill(FluidStackCompat.copyWithAmount(resource, remaining), action);
            remaining -= filled;
        }
        return remaining;
    }

    @Override
    public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
        if (resource.isEmpty()) return FluidStack.EMPTY;

        List<FluidicTankBlockEntity> network = members();
        // Drains members matching the caller's fluid and components, whichever fluid the first
        // member holds.
        return drainMatching(network, resource, (int) Math.min(Integer.MAX_VALUE, resource.getAmount()), action);
    }

    @Override
    public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
        if (maxDrain <= 0) return FluidStack.EMPTY;

        List<FluidicTankBlockEntity> network = members();
        FluidStack base = firstFluid(network);
        if (base.isEmpty()) return FluidStack.EMPTY;

        // With no fluid given, the first non-empty member sets the fluid to drain, so only
        // matching members give any.
        return drainMatching(network, base, maxDrain, action);
    }

    private FluidStack drainMatching(List<FluidicTankBlockEntity> network, FluidStack target, int maxDrain, IFluidHandler.FluidAction action) {
        beginBulkFluidChange(network, action);
        try {
            int remaining = maxDrain;
            int drainedAmount = 0;
            for (FluidicTankBlockEntity tankEntity : network) {
                if (remaining <= 0) break;

                var localTank = tankEntity.getLocalTank();
                FluidStack local = localTank.getFluid();
                // Members are filtered here, so the local drain by amount takes only fluid that
                // matches target.
                if (local.isEmpty() || !FluidStackCompat.sameFluidSameComponents(local, target)) {
                    continue;
                }

                FluidStack drained = localTank.drain(remaining, action);
                remaining -= drained.getAmount();
                drainedAmount += drained.getAmount();
            }

            // The result carries target's fluid and components with the total drained; when
            // nothing was drained it is EMPTY.
            return drainedAmount <= 0
                    ? FluidStack.EMPTY
                    : FluidStackCompat.copyWithAmount(target, drainedAmount);
        } finally {
            endBulkFluidChange(network, action);
        }
    }

    private void beginBulkFluidChange(List<FluidicTankBlockEntity> network, IFluidHandler.FluidAction action) {
        // Only executed actions enter bulk mode; simulations leave the members' bulk state alone.
        if (!action.execute()) return;

        for (FluidicTankBlockEntity member : network) {
            member.beginBulkFluidChange();
        }
    }

    private void endBulkFluidChange(List<FluidicTankBlockEntity> network, IFluidHandler.FluidAction action) {
        if (!action.execute()) return;

        // true is passed to each member until one returns true, and false to every member after
        // it.
        boolean syncLight = true;
        for (FluidicTankBlockEntity member : network) {
            if (member.endBulkFluidChange(syncLight)) {
                syncLight = false;
            }
        }
    }

    private boolean canAccept(FluidStack resource, List<FluidicTankBlockEntity> network) {
        for (FluidicTankBlockEntity tankEntity : network) {
            FluidStack local = tankEntity.getLocalTank().getFluid();
            // Empty members accept anything, while a single non-empty member with a different
            // fluid or components blocks the resource.
            if (!local.isEmpty() && !FluidStackCompat.sameFluidSameComponents(local, resource)) {
                return false;
            }
        }
        return true;
    }

    private FluidStack firstFluid(List<FluidicTankBlockEntity> network) {
        for (FluidicTankBlockEntity tankEntity : network) {
            FluidStack local = tankEntity.getLocalTank().getFluid();
            if (!local.isEmpty()) {
                return local;
            }
        }
        return FluidStack.EMPTY;
    }

    private List<FluidicTankBlockEntity> members() {
        // Builds the sorted network afresh. Methods that make several passes fetch it once and
        // reuse the same list.
        return FluidicTankNetwork.collect(owner);
    }
}
