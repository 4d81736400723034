// Stand-in for Create's BoilerData: what a tank's boiler counts (engines, whistles, heat) and the water it holds;
// its handler takes water while an engine is attached, and each tick the heat boils some of it away.
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.fluid.FluidHelper;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SnapshotParticipant;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.class_2487;
import net.minecraft.class_3612;

public class BoilerData {
    private static final long DROPLETS_PER_MB = FluidConstants.BUCKET / 1000;

    public int attachedEngines;
    public int attachedWhistles;
    public int activeHeat;
    public boolean passiveHeat;
    public boolean needsHeatLevelUpdate;
    /** Droplets of water waiting to boil. */
    private long waterSupply;
    private int boilerSize = 1;

    public boolean isActive() {
        return attachedEngines > 0;
    }

    public long getWaterSupply() {
        return waterSupply;
    }

    /** Boils 10 mB per heat level each tick, passive heat counting as level 1. */
    public void tick() {
        // Takes the boiled water straight from a stored supply; Create's boiler instead samples
        // the water that has reached it over recent ticks and keeps no stored amount.
        if (isActive()) {
            int heatLevel = Math.max(activeHeat, passiveHeat ? 1 : 0);
            waterSupply = Math.max(0, waterSupply - heatLevel * 10 * DROPLETS_PER_MB);
        }
    }

    public Storage<FluidVariant> createHandler() {
        return new WaterInput();
    }

    public class_2487 write() {
        class_2487 tag = new class_2487();
        tag.method_10569("Engines", attachedEngines);
        tag.method_10569("Whistles", attachedWhistles);
        tag.method_10569("ActiveHeat", activeHeat);
        tag.method_10569("PassiveHeat", passiveHeat ? 1 : 0);
        tag.method_10544("Water", waterSupply);
        return tag;
    }

    public void read(class_2487 tag, int boilerSize) {
        this.boilerSize = boilerSize;
        attachedEngines = tag.method_10550("Engines");
        attachedWhistles = tag.method_10550("Whistles");
        activeHeat = tag.method_10550("ActiveHeat");
        passiveHeat = tag.method_10550("PassiveHeat") != 0;
        waterSupply = tag.method_10537("Water");
    }

    /** Holds up to one bucket of water per boiler block. */
    private class WaterInput extends SnapshotParticipant<Long> implements SingleSlotStorage<FluidVariant> {
        @Override
        public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            if (!isActive() || resource.isBlank() || !FluidHelper.isWater(resource.getFluid())) {
                return 0;
            }
            long accepted = Math.min(maxAmount, getCapacity() - waterSupply);
            if (accepted <= 0) {
                return 0;
            }
            updateSnapshots(transaction);
            waterSupply += accepted;
            return accepted;
        }

        @Override
        public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            return 0;
        }

        @Override
        public boolean isResourceBlank() {
            return waterSupply <= 0;
        }

        @Override
        public FluidVariant getResource() {
            return isResourceBlank() ? FluidVariant.blank() : FluidVariant.of(class_3612.WATER);
        }

        @Override
        public long getAmount() {
            return waterSupply;
        }

        @Override
        public long getCapacity() {
            return boilerSize * FluidConstants.BUCKET;
        }

        @Override
        protected Long createSnapshot() {
            return waterSupply;
        }

        @Override
        protected void readSnapshot(Long snapshot) {
            waterSupply = snapshot;
        }
    }
}
