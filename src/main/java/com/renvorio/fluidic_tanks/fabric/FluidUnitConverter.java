/*
 * Converts between millibuckets and Fabric droplets by clamping rather than overflowing.
 * Non-positive input gives 0, droplet results stop at Long.MAX_VALUE and millibucket results stop
 * at Integer.MAX_VALUE.
 */
package com.renvorio.fluidic_tanks.fabric;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;

public final class FluidUnitConverter {
    public static final int MILLIBUCKETS_PER_BUCKET = 1000;
    public static final long DROPLETS_PER_MILLIBUCKET = FluidConstants.BUCKET / MILLIBUCKETS_PER_BUCKET;
    /**
     * The largest millibucket count whose droplet product still fits in a long; above it
     * dropletsFromMillibuckets returns Long.MAX_VALUE.
     */
    private static final long MAX_SAFE_MILLIBUCKETS = Long.MAX_VALUE / DROPLETS_PER_MILLIBUCKET;

    private FluidUnitConverter() {
    }

    public static long dropletsFromMillibuckets(long millibuckets) {
        if (millibuckets <= 0L) {
            return 0L;
        }
        if (millibuckets > MAX_SAFE_MILLIBUCKETS) {
            return Long.MAX_VALUE;
        }
        return millibuckets * DROPLETS_PER_MILLIBUCKET;
    }

    public static int millibucketsFromDroplets(long droplets) {
        if (droplets <= 0L) {
            return 0;
        }
        // Integer division drops any partial millibucket before the result is capped to int.
        return (int) Math.min(Integer.MAX_VALUE, droplets / DROPLETS_PER_MILLIBUCKET);
    }
}
