// Stand-in for Create's FluidHelper.
package com.simibubi.create.foundation.fluid;

import net.minecraft.class_3611;
import net.minecraft.class_3612;

public final class FluidHelper {
    public static boolean isWater(class_3611 fluid) {
        return fluid.method_15780(class_3612.WATER);
    }

    private FluidHelper() {
    }
}
