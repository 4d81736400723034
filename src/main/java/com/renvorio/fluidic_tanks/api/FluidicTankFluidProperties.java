/*
 * Resolves a fluid stack's light level by checking registered predicate entries newest first,
 * falling back to FluidStackCompat.lightLevel when none match. Every result, registered or
 * fallback, is passed to class_3532.method_15340 with 0 and 15.
 */
package com.renvorio.fluidic_tanks.api;

import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.util.FluidStackCompat;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.class_3532;
import net.minecraft.class_3611;
import net.minecraft.class_6862;

public final class FluidicTankFluidProperties {
    /**
     * Copy-on-write: each registration copies the array, and a lightLevel loop already in progress
     * keeps iterating its snapshot.
     */
    private static final List<LightEntry> LIGHT_LEVELS = new CopyOnWriteArrayList<>();

    public static void registerLightLevel(class_3611 fluid, int lightLevel) {
        Objects.requireNonNull(fluid, "fluid");
        // The predicate rejects empty stacks before getFluid is called, and the captured constant
        // is returned for every match.
        registerLightLevel(stack -> !stack.isEmpty() && stack.getFluid().method_15780(fluid), stack -> lightLevel);
    }

    public static void registerLightLevel(class_6862<class_3611> fluidTag, int lightLevel) {
        Objects.requireNonNull(fluidTag, "fluidTag");
        registerLightLevel(stack -> !stack.isEmpty() && stack.getFluid().method_15791(fluidTag), stack -> lightLevel);
    }

    public static void registerLightLevel(Predicate<FluidStack> predicate, ToIntFunction<FluidStack> lightLevel) {
        // Index 0 makes the newest registration win, so registering the same fluid with 7 and then
        // 12 yields 12.
        LIGHT_LEVELS.add(0, new LightEntry(predicate, lightLevel));
    }

    /**
     * Empty stacks return 0 before any entry or the fallback is consulted, so custom predicates
     * never see them.
     */
    public static int lightLevel(FluidStack fluid) {
        if (fluid.isEmpty()) {
            return 0;
        }
        for (LightEntry entry : LIGHT_LEVELS) {
            if (entry.matches(fluid)) {
                return class_3532.method_15340(entry.lightLevel().applyAsInt(fluid), 0, 15);
            }
        }
        return class_3532.method_15340(FluidStackCompat.lightLevel(fluid), 0, 15);
    }

    private static final class LightEntry {
        private final Predicate<FluidStack> predicate;
        private final ToIntFunction<FluidStack> lightLevel;

        private LightEntry(Predicate<FluidStack> predicate, ToIntFunction<FluidStack> lightLevel) {
            this.predicate = Objects.requireNonNull(predicate, "predicate");
            this.lightLevel = Objects.requireNonNull(lightLevel, "lightLevel");
        }

        private boolean matches(FluidStack fluid) {
            return predicate.test(fluid);
        }

        private ToIntFunction<FluidStack> lightLevel() {
            return lightLevel;
        }
    }

    private FluidicTankFluidProperties() {
    }
}
