/*
 * Static helpers around FluidStack: a resized copy, equality and a hash over fluid plus tag, and a
 * light level of 15 for fluids matching class_3486.field_15518, else 0. Empty input maps to
 * FluidStack.EMPTY or 0.
 */
package com.renvorio.fluidic_tanks.util;

import com.renvorio.fluidic_tanks.fabric.FluidStack;

import java.util.Objects;

import net.minecraft.class_3486;
import net.minecraft.class_7923;

public final class FluidStackCompat {
    public static FluidStack copyWithAmount(FluidStack stack, int amount) {
        if (stack.isEmpty() || amount <= 0) {
            return FluidStack.EMPTY;
        }
        return new FluidStack(stack, amount);
    }

    public static boolean sameFluidSameComponents(FluidStack first, FluidStack second) {
        return first.isFluidEqual(second) && FluidStack.areFluidStackTagsEqual(first, second);
    }

    public static int hashFluidAndComponents(FluidStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }

        // Objects.hashCode turns a null tag into 0, so such a stack hashes to 31 times the hash of
        // the key looked up for its fluid.
        return 31 * class_7923.field_41173.method_10221(stack.getFluid()).hashCode() + Objects.hashCode(stack.getTag());
    }

    public static int lightLevel(FluidStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        return stack.getFluid().method_15791(class_3486.field_15518) ? 15 : 0;
    }

    private FluidStackCompat() {
    }
}
