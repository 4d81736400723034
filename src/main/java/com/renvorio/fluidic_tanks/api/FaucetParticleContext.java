package com.renvorio.fluidic_tanks.api;

import com.renvorio.fluidic_tanks.fabric.FluidStack;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;

/**
 * Counterpart of FaucetContext for particles. It holds a class_1937 instead of a class_3218 and
 * has no drip position or effect area.
 */
public record FaucetParticleContext(
        class_1937 level,
        class_2338 faucetPos,
        class_2680 faucetState,
        class_2350 facing,
        FluidStack fluid,
        class_243 dripCenter
) {
}
