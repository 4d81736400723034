// Stand-in for Fabric API's FluidVariant: a fluid with optional NBT, compared by value.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import java.util.Objects;

import net.minecraft.class_2487;
import net.minecraft.class_3611;
import net.minecraft.class_3612;

public final class FluidVariant {
    private static final FluidVariant BLANK = new FluidVariant(class_3612.field_15906, null);

    private final class_3611 fluid;
    private final class_2487 nbt;

    private FluidVariant(class_3611 fluid, class_2487 nbt) {
        this.fluid = fluid;
        this.nbt = nbt;
    }

    public static FluidVariant blank() {
        return BLANK;
    }

    public static FluidVariant of(class_3611 fluid) {
        return of(fluid, null);
    }

    public static FluidVariant of(class_3611 fluid, class_2487 nbt) {
        // A flowing fluid is kept as given here, so it does not equal its still form. Fabric API's
        // variant turns a flowable fluid into its still form.
        return fluid == class_3612.field_15906 ? BLANK : new FluidVariant(fluid, nbt == null ? null : nbt.method_10553());
    }

    public boolean isBlank() {
        return this == BLANK;
    }

    public class_3611 getFluid() {
        return fluid;
    }

    public class_2487 copyNbt() {
        return nbt == null ? null : nbt.method_10553();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FluidVariant variant && variant.fluid == fluid && Objects.equals(variant.nbt, nbt);
    }

    @Override
    public int hashCode() {
        return 31 * fluid.hashCode() + Objects.hashCode(nbt);
    }

    @Override
    public String toString() {
        return fluid + (nbt == null ? "" : nbt.toString());
    }
}
