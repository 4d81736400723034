/*
 * Lists the tank tiers with their registry ids, texture prefixes and capacities, converting bucket
 * counts to millibuckets once when each constant is built.
 */
package com.renvorio.fluidic_tanks.block;

import com.renvorio.fluidic_tanks.fabric.FluidUnitConverter;

import java.util.Arrays;
import java.util.List;

public enum FluidicTankTier {
    BASIC("fluidic_tank", "", 8),
    COPPER("copper_fluidic_tank", "copper_", 16),
    IRON("iron_fluidic_tank", "iron_", 32),
    GOLD("gold_fluidic_tank", "gold_", 64),
    EMERALD("emerald_fluidic_tank", "emerald_", 128),
    DIAMOND("diamond_fluidic_tank", "diamond_", 256),
    NETHERITE("netherite_fluidic_tank", "netherite_", 512),
    ULTIMATE("ultimate_fluidic_tank", "ultimate_", 4096),
    DUPLICATING("duplicating_fluidic_tank", "duplicating_", 64);

    private static final int MB_PER_BUCKET = FluidUnitConverter.MILLIBUCKETS_PER_BUCKET;
    private static final List<FluidicTankTier> VALUES = Arrays.asList(values());

    private final String id;
    private final String texturePrefix;
    private final int capacityMb;

    FluidicTankTier(String id, String texturePrefix, int capacityBuckets) {
        this.id = id;
        this.texturePrefix = texturePrefix;
        // Example: GOLD with 64 buckets holds 64 × MILLIBUCKETS_PER_BUCKET, and DUPLICATING has
        // the same capacity.
        this.capacityMb = capacityBuckets * MB_PER_BUCKET;
    }

    public String id() {
        return id;
    }

    public String texturePrefix() {
        return texturePrefix;
    }

    public int capacityMb() {
        return capacityMb;
    }

    public boolean canBecomeSteamEngine() {
        // Only BASIC returns true.
        return this == BASIC;
    }

    public static List<FluidicTankTier> all() {
        // Every caller shares the same list instance, backed by one values() array.
        return VALUES;
    }
}
