/*
 * Handles a player using a fluid container item on a block. Up to one bucket moves from the held
 * item into the block's storage on the given side; if nothing moves that way, it moves from the
 * block into the item. Block storages of type IFluidHandler are driven in millibuckets through
 * simulate-then-execute calls, with a compensating fill or drain when the executed amount falls
 * short. Any other storage goes through one Fabric transaction with StorageUtil.move. The client
 * side reports success without moving anything, and a missing storage on either side returns
 * false.
 */
package net.minecraftforge.fluids;

import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.fabric.FluidUnitConverter;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraftforge.fluids.capability.IFluidHandler;

public final class FluidUtil {
    private static final int BUCKET_VOLUME_MB = FluidUnitConverter.MILLIBUCKETS_PER_BUCKET;
    private static final long BUCKET_VOLUME_DROPLETS = FluidConstants.BUCKET;

    public static boolean interactWithFluidHandler(class_1657 player, class_1268 hand, class_1937 level, class_2338 pos, class_2350 side) {
        if (level.field_9236) {
            return true;
        }

        Storage<FluidVariant> itemStorage = FluidStorage.ITEM.find(player.method_5998(hand), ContainerItemContext.ofPlayerHand(player, hand));
        Storage<FluidVariant> blockStorage = FluidStorage.SIDED.find(level, pos, side);
        if (itemStorage == null || blockStorage == null) {
            return false;
        }

        if (blockStorage instanceof IFluidHandler blockHandler) {
            // Block-to-item is tried only when item-to-block moved nothing.
            return moveItemToBlock(itemStorage, blockHandler) || moveBlockToItem(blockHandler, itemStorage);
        }

        try (Transaction transaction = Transaction.openOuter()) {
            long moved = StorageUtil.move(itemStorage, blockStorage, variant -> true, BUCKET_VOLUME_DROPLETS, transaction);
            // Both directions share one transaction, and leaving the block without a commit rolls
            // back any partial attempt.
            if (moved <= 0) {
                moved = StorageUtil.move(blockStorage, itemStorage, variant -> true, BUCKET_VOLUME_DROPLETS, transaction);
            }
            if (moved <= 0) {
                return false;
            }
            transaction.commit();
            return true;
        }
    }

    private static boolean moveItemToBlock(Storage<FluidVariant> itemStorage, IFluidHandler blockHandler) {
        for (StorageView<FluidVariant> view : itemStorage.nonEmptyViews()) {
            if (view.isResourceBlank()) {
                continue;
            }

            // The amount is capped at one bucket and cut to whole millibuckets. It is then turned
            // back into droplets below, so the extraction matches exactly what the handler is
            // asked to fill.
            int desiredMb = FluidUnitConverter.millibucketsFromDroplets(Math.min(BUCKET_VOLUME_DROPLETS, view.getAmount()));
            if (desiredMb <= 0) {
                continue;
            }

            long desiredDroplets = FluidUnitConverter.dropletsFromMillibuckets(desiredMb);
            FluidVariant resource = view.getResource();
            int fillable = blockHandler.fill(new FluidStack(resource, desiredMb), IFluidHandler.FluidAction.SIMULATE);
            if (fillable < desiredMb) {
                continue;
            }

            try (Transaction transaction = Transaction.openOuter()) {
                long extracted = itemStorage.extract(resource, desiredDroplets, transaction);
                if (extracted != desiredDroplets) {
                    // Continuing here closes the transaction uncommitted, which rolls back the
                    // partial extraction before the next view is tried.
                    continue;
                }
                int filled = blockHandler.fill(new FluidStack(resource, desiredMb), IFluidHandler.FluidAction.EXECUTE);
                if (filled == desiredMb) {
                    transaction.commit();
                    return true;
                }
                // The EXECUTE fill is not undone by the transaction, so any partial fill is
                // drained back by hand while the extraction is rolled back on close.
                if (filled > 0) {
                    blockHandler.drain(new FluidStack(resource, filled), IFluidHandler.FluidAction.EXECUTE);
                }
            }
        }
        return false;
    }

    private static boolean moveBlockToItem(IFluidHandler blockHandler, Storage<FluidVariant> itemStorage) {
        for (int tank = 0; tank < blockHandler.getTanks(); tank++) {
            FluidStack stored = blockHandler.getFluidInTank(tank);
            if (stored.isEmpty()) {
                continue;
            }

            // Bounded by BUCKET_VOLUME_MB, so a tank holding 300 mB gives 300 and a fuller one
            // gives one bucket's worth; the int cast cannot overflow.
            int desiredMb = (int) Math.min(BUCKET_VOLUME_MB, stored.getAmount());
            if (desiredMb <= 0) {
                continue;
            }

            long desiredDroplets = FluidUnitConverter.dropletsFromMillibuckets(desiredMb);
            FluidStack simulated = blockHandler.drain(new FluidStack(stored, desiredMb), IFluidHandler.FluidAction.SIMULATE);
            if (simulated.getAmount() != desiredMb) {
                continue;
            }

            try (Transaction transaction = Transaction.openOuter()) {
                long inserted = itemStorage.insert(stored.getType(), desiredDroplets, transaction);
                if (inserted != desiredDroplets) {
                    continue;
                }
                FluidStack drained = blockHandler.drain(new FluidStack(stored, desiredMb), IFluidHandler.FluidAction.EXECUTE);
                if (drained.getAmount() == desiredMb) {
                    transaction.commit();
                    return true;
                }
                // A short drain is refilled into the handler, and the uncommitted transaction
                // removes the fluid that was inserted into the item.
                if (!drained.isEmpty()) {
                    blockHandler.fill(drained, IFluidHandler.FluidAction.EXECUTE);
                }
            }
        }
        return false;
    }

    private FluidUtil() {
    }
}
