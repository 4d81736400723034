/*
 * Adapts a Fabric fluid Storage to IFluidHandler. Tank index n maps to the n-th view in the
 * storage's iteration order, and droplets are converted to whole millibuckets. fill and drain each
 * run in a fresh outer transaction that commits only for EXECUTE, so SIMULATE leaves the storage
 * as it was.
 */
package net.minecraftforge.fluids.capability;

import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.fabric.FluidUnitConverter;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public class StorageFluidHandler implements IFluidHandler {
    private final Storage<FluidVariant> storage;

    public StorageFluidHandler(Storage<FluidVariant> storage) {
        this.storage = storage;
    }

    @Override
    public int getTanks() {
        int tanks = 0;
        for (StorageView<FluidVariant> ignored : storage) {
            tanks++;
        }
        // A storage with no views still reports one tank, and the lookups below give EMPTY and
        // capacity 0 for it.
        return Math.max(1, tanks);
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        // Each lookup walks the iteration from the start, so cost grows with the index; an index
        // past the end returns EMPTY.
        int index = 0;
        for (StorageView<FluidVariant> view : storage) {
            if (index++ == tank) {
                return new FluidStack(view);
            }
        }
        return FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        int index = 0;
        for (StorageView<FluidVariant> view : storage) {
            if (index++ == tank) {
                return FluidUnitConverter.millibucketsFromDroplets(view.getCapacity());
            }
        }
        return 0;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // Accepts any fluid here; whether it fits is decided by the wrapped storage on insert.
        return true;
    }

    /**
     * Used as a storage, it passes the caller's transaction to the wrapped storage, since fill and
     * drain open an outer transaction of their own.
     */
    @Override
    public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        return storage.insert(resource, maxAmount, transaction);
    }

    @Override
    public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        return storage.extract(resource, maxAmount, transaction);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty()) {
            return 0;
        }

        try (Transaction transaction = Transaction.openOuter()) {
            long inserted = storage.insert(resource.getType(), FluidUnitConverter.dropletsFromMillibuckets(resource.getAmount()), transaction);
            // Without a commit, closing the try block aborts the insert, so SIMULATE measures what
            // would fit without changing the storage.
            if (action.execute()) {
                transaction.commit();
            }
            return FluidUnitConverter.millibucketsFromDroplets(inserted);
        }
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty()) {
            return FluidStack.EMPTY;
        }

        try (Transaction transaction = Transaction.openOuter()) {
            long extracted = storage.extract(resource.getType(), FluidUnitConverter.dropletsFromMillibuckets(resource.getAmount()), transaction);
            if (action.execute()) {
                transaction.commit();
            }
            int extractedMb = FluidUnitConverter.millibucketsFromDroplets(extracted);
            // Less than one whole millibucket extracted yields EMPTY; otherwise resource is copied
            // at the extracted amount.
            return extractedMb <= 0 ? FluidStack.EMPTY : new FluidStack(resource, extractedMb);
        }
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        // Drains only the first non-empty view's fluid, up to maxDrain, through the resource-based
        // drain above.
        for (StorageView<FluidVariant> view : storage.nonEmptyViews()) {
            FluidStack stored = new FluidStack(view);
            if (!stored.isEmpty()) {
                return drain(new FluidStack(stored, maxDrain), action);
            }
        }
        return FluidStack.EMPTY;
    }
}
