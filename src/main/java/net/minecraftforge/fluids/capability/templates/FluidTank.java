/*
 * Holds one fluid stack up to a long capacity and exposes it as a single tank, index 0, through
 * the handler's int-based methods. fill and drain work out the amount to move first, and only when
 * the action executes do they replace the stored stack and call onContentsChanged, so a simulated
 * call leaves the tank unchanged. setFluid maps null or empty input to the shared empty stack, so
 * the stored fluid is never null. Only the fluid is written to and read from the "Fluid" key;
 * capacity is not saved.
 */
package net.minecraftforge.fluids.capability.templates;

import com.renvorio.fluidic_tanks.fabric.FluidStack;

import java.util.Iterator;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.minecraft.class_2487;
import net.minecraftforge.fluids.capability.IFluidHandler;

/**
 * Reference implementation of {@link IFluidHandler}.
 * Use/extend this or implement your own.
 */
public class FluidTank implements IFluidHandler {

    private long capacity;
    private FluidStack fluid = FluidStack.EMPTY;

    public FluidTank(int capacity) {
        this((long) capacity);
    }

    public FluidTank(long capacity) {
        // Negative capacities clamp to 0, which leaves fill no room.
        this.capacity = Math.max(0, capacity);
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public Iterator<StorageView<FluidVariant>> iterator() {
        return IFluidHandler.super.iterator();
    }

    public FluidStack getFluid() {
        return fluid;
    }

    public void setFluid(FluidStack fluid) {
        this.fluid = fluid == null || fluid.isEmpty() ? FluidStack.EMPTY : fluid;
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = Math.max(0, capacity);
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return tank == 0 ? getFluid() : FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        // Capacities above the int range are reported capped; 3000000000 reports as 2147483647.
        return tank == 0 ? (int) Math.min(Integer.MAX_VALUE, getCapacity()) : 0;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return tank == 0 && isFluidValid(stack);
    }

    public boolean isFluidValid(FluidStack stack) {
        return !stack.isEmpty();
    }

    @Override
    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(resource))
            return 0;
        FluidStack stored = getFluid();
        // The offer is rebuilt at the stored amount so that the fluid itself, not its amount,
        // decides whether it matches.
        if (!stored.isEmpty() && !stored.isFluidStackIdentical(new FluidStack(resource, stored.getAmount())))
            return 0;
        // With capacity 1000, 700 stored and 500 offered, this moves 300. If capacity was lowered
        // below the stored amount, the result is negative and the next check returns 0.
        long filled = Math.min(resource.getAmount(), getCapacity() - stored.getAmount());
        if (filled <= 0)
            return 0;
        if (action.execute()) {
            setFluid(new FluidStack(resource, stored.getAmount() + filled));
            onContentsChanged();
        }
        return (int) Math.min(Integer.MAX_VALUE, filled);
    }

    @Override
    public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
        if (resource.isEmpty() || getFluid().isEmpty() || !getFluid().isFluidStackIdentical(new FluidStack(resource, getFluid().getAmount())))
            return FluidStack.EMPTY;
        return drain((int) Math.min(Integer.MAX_VALUE, resource.getAmount()), action);
    }

    @Override
    public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
        FluidStack stored = getFluid();
        if (stored.isEmpty() || maxDrain <= 0)
            return FluidStack.EMPTY;
        // With 250 stored and maxDrain 1000, this drains 250, and the tank is set to empty because
        // nothing remains.
        long drained = Math.min(maxDrain, stored.getAmount());
        FluidStack result = new FluidStack(stored, drained);
        if (action.execute()) {
            long remaining = stored.getAmount() - drained;
            setFluid(remaining <= 0 ? FluidStack.EMPTY : new FluidStack(stored, remaining));
            onContentsChanged();
        }
        return result;
    }

    public class_2487 writeToNBT(class_2487 tag) {
        tag.method_10566("Fluid", fluid.writeToNBT(new class_2487()));
        return tag;
    }

    public FluidTank readFromNBT(class_2487 tag) {
        // Assigns the field directly, so onContentsChanged is not called.
        fluid = FluidStack.loadFluidStackFromNBT(tag.method_10562("Fluid"));
        return this;
    }

    /**
     * Only fill and drain call this, once after each executed change; setFluid and readFromNBT do
     * not.
     */
    protected void onContentsChanged() {
        // no-op
    }

}
