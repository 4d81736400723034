// Stand-in for Fabric API's FluidStorage: the fluid storage lookups, with the storage Fabric API gives vanilla
// buckets (a full bucket holds exactly one bucket of its fluid, an empty one takes exactly one bucket).
package net.fabricmc.fabric.api.transfer.v1.fluid;

import java.util.Map;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.lookup.v1.item.ItemApiLookup;
import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2350;
import net.minecraft.class_3611;
import net.minecraft.class_3612;

public final class FluidStorage {
    public static final BlockApiLookup<Storage<FluidVariant>, class_2350> SIDED = new BlockApiLookup<>();
    public static final ItemApiLookup<Storage<FluidVariant>, ContainerItemContext> ITEM = new ItemApiLookup<>();

    /**
     * Only water and lava have buckets here. Fabric API also fills and empties buckets for any
     * other fluid whose bucket item it knows.
     */
    private static final Map<class_3611, class_1792> FULL_BUCKETS = Map.of(class_3612.WATER, class_1802.WATER_BUCKET, class_3612.LAVA, class_1802.LAVA_BUCKET);

    static {
        ITEM.registerForItems((stack, context) -> new Bucket(context, class_3612.field_15906), class_1802.BUCKET);
        FULL_BUCKETS.forEach((fluid, bucket) -> ITEM.registerForItems((stack, context) -> new Bucket(context, fluid), bucket));
    }

    /** A bucket in a container; fluid is field_15906 for the empty bucket. */
    private record Bucket(ContainerItemContext context, class_3611 fluid) implements SingleSlotStorage<FluidVariant> {
        @Override
        public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            class_1792 full = FULL_BUCKETS.get(resource.getFluid());
            if (fluid != class_3612.field_15906 || full == null || resource.copyNbt() != null || maxAmount < FluidConstants.BUCKET) {
                return 0;
            }
            return context.exchange(ItemVariant.of(full), 1, transaction) == 1 ? FluidConstants.BUCKET : 0;
        }

        @Override
        public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            if (isResourceBlank() || !resource.equals(getResource()) || maxAmount < FluidConstants.BUCKET) {
                return 0;
            }
            return context.exchange(ItemVariant.of(class_1802.BUCKET), 1, transaction) == 1 ? FluidConstants.BUCKET : 0;
        }

        @Override
        public boolean isResourceBlank() {
            return fluid == class_3612.field_15906;
        }

        @Override
        public FluidVariant getResource() {
            return FluidVariant.of(fluid);
        }

        @Override
        public long getAmount() {
            return isResourceBlank() ? 0 : FluidConstants.BUCKET;
        }

        @Override
        public long getCapacity() {
            return FluidConstants.BUCKET;
        }
    }

    private FluidStorage() {
    }
}
