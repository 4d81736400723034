/*
 * Per-fluid faucet callback in which drip is required. particle and the drain rate fall back to
 * FaucetFluidBehaviors defaults unless overridden.
 */
package com.renvorio.fluidic_tanks.api;

import net.minecraft.class_2394;

@FunctionalInterface
public interface FaucetFluidBehavior {
    void drip(FaucetContext context);

    default class_2394 particle(FaucetParticleContext context) {
        return FaucetFluidBehaviors.defaultParticleFor(context.fluid());
    }

    default int drainAmountPerSecond(FaucetContext context) {
        return FaucetFluidBehaviors.DEFAULT_DRAIN_MB_PER_SECOND;
    }
}
