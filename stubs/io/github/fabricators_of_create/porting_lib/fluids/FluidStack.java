// Stand-in for Create's porting library FluidStack: a fluid variant and an amount in droplets.
package io.github.fabricators_of_create.porting_lib.fluids;

import java.util.Objects;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.class_2487;
import net.minecraft.class_3611;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(FluidVariant.blank(), 0);

    private final FluidVariant type;
    private final long amount;

    public FluidStack(FluidVariant type, long amount) {
        this.type = type;
        this.amount = amount;
    }

    public FluidStack(FluidStack stack, long amount) {
        this(stack.type, amount);
    }

    public boolean isEmpty() {
        return type.isBlank() || amount <= 0;
    }

    public FluidVariant getType() {
        return type;
    }

    public class_3611 getFluid() {
        return type.getFluid();
    }

    public long getAmount() {
        return amount;
    }

    public class_2487 getTag() {
        return type.copyNbt();
    }

    public boolean isFluidEqual(FluidStack other) {
        return other != null && getFluid() == other.getFluid();
    }

    public static boolean areFluidStackTagsEqual(FluidStack first, FluidStack second) {
        return Objects.equals(first.getTag(), second.getTag());
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}
