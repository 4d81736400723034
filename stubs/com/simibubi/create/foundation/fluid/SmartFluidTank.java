// Stand-in for Create's SmartFluidTank: one fluid up to a capacity in droplets, a transactional storage.
package com.simibubi.create.foundation.fluid;

import io.github.fabricators_of_create.porting_lib.fluids.FluidStack;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SnapshotParticipant;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public class SmartFluidTank extends SnapshotParticipant<FluidStack> implements SingleSlotStorage<FluidVariant> {
    private FluidStack fluid = FluidStack.EMPTY;
    private long capacity;

    /**
     * No change callback is taken, unlike Create's tank, which calls one whenever its contents
     * change. Nothing here learns of inserts, extracts or setFluid calls.
     */
    public SmartFluidTank(long capacity) {
        this.capacity = capacity;
    }

    public FluidStack getFluid() {
        return fluid;
    }

    public void setFluid(FluidStack fluid) {
        this.fluid = fluid.isEmpty() ? FluidStack.EMPTY : fluid;
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    @Override
    public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        if (resource.isBlank() || !fluid.isEmpty() && !fluid.getType().equals(resource)) {
            return 0;
        }
        long inserted = Math.min(maxAmount, capacity - fluid.getAmount());
        if (inserted <= 0) {
            return 0;
        }
        updateSnapshots(transaction);
        fluid = new FluidStack(resource, fluid.getAmount() + inserted);
        return inserted;
    }

    @Override
    public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        if (fluid.isEmpty() || !fluid.getType().equals(resource) || maxAmount <= 0) {
            return 0;
        }
        long extracted = Math.min(maxAmount, fluid.getAmount());
        updateSnapshots(transaction);
        setFluid(new FluidStack(fluid, fluid.getAmount() - extracted));
        return extracted;
    }

    @Override
    public boolean isResourceBlank() {
        return fluid.isEmpty();
    }

    @Override
    public FluidVariant getResource() {
        return fluid.getType();
    }

    @Override
    public long getAmount() {
        return fluid.getAmount();
    }

    @Override
    protected FluidStack createSnapshot() {
        return fluid;
    }

    @Override
    protected void readSnapshot(FluidStack snapshot) {
        fluid = snapshot;
    }
}
