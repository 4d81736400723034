/*
 * Lists the vault tiers with their ids and slot counts; slots double from 9 up to 576 at
 * NETHERITE, and ULTIMATE has four times that.
 */
package com.renvorio.fluidic_tanks.block;

import java.util.Arrays;
import java.util.List;

public enum FluidicVaultTier {
    BASIC("fluidic_vault", 9),
    COPPER("copper_fluidic_vault", 18),
    IRON("iron_fluidic_vault", 36),
    GOLD("gold_fluidic_vault", 72),
    EMERALD("emerald_fluidic_vault", 144),
    DIAMOND("diamond_fluidic_vault", 288),
    NETHERITE("netherite_fluidic_vault", 576),
    ULTIMATE("ultimate_fluidic_vault", 2304);

    private static final List<FluidicVaultTier> VALUES = Arrays.asList(values());

    private final String id;
    private final int slots;

    FluidicVaultTier(String id, int slots) {
        this.id = id;
        this.slots = slots;
    }

    public String id() {
        return id;
    }

    public int slots() {
        return slots;
    }

    public static List<FluidicVaultTier> all() {
        // Every call returns the same shared list.
        return VALUES;
    }
}
