package net.minecraftforge.fluids.capability;

import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.fabric.FluidUnitConverter;

import java.util.Iterator;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface IFluidHandler extends Storage<FluidVariant> {
    int getTanks();

    FluidStack getFluidInTank(int tank);

    int getTankCapacity(int tank);

    boolean isFluidValid(int tank, FluidStack stack);

    int fill(FluidStack resource, FluidAction action);

    FluidStack drain(FluidStack resource, FluidAction action);

    FluidStack drain(int maxDrain, FluidAction action);

    /**
     * Droplets are cut to whole millibuckets before filling. The transaction argument is not used,
     * and the fill runs as EXECUTE.
     */
    @Override
    default long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        if (resource.isBlank() || maxAmount <= 0) {
            return 0;
        }
        int maxFill = FluidUnitConverter.millibucketsFromDroplets(maxAmount);
        if (maxFill <= 0) {
            return 0;
        }
        // The result is converted back to droplets, so it is always a whole number of
        // millibuckets.
        return FluidUnitConverter.dropletsFromMillibuckets(fill(new FluidStack(resource, maxFill), FluidAction.EXECUTE));
    }

    /**
     * Same conversion as insert, applied to a drain by resource type.
     */
    @Override
    default long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        if (resource.isBlank() || maxAmount <= 0) {
            return 0;
        }
        int maxDrain = FluidUnitConverter.millibucketsFromDroplets(maxAmount);
        if (maxDrain <= 0) {
            return 0;
        }
        return FluidUnitConverter.dropletsFromMillibuckets(drain(new FluidStack(resource, maxDrain), FluidAction.EXECUTE).getAmount());
    }

    /**
     * The tank count is read once, when the iterator is created.
     */
    @Override
    default Iterator<StorageView<FluidVariant>> iterator() {
        return IntStream.range(0, getTanks()).mapToObj(this::view).iterator();
    }

    /**
     * Every getter re-reads the tank, so a view reflects current contents rather than a snapshot.
     * extract delegates to the whole handler, not to this tank.
     */
    private StorageView<FluidVariant> view(int tank) {
        return new StorageView<>() {
            @Override
            public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
                return IFluidHandler.this.extract(resource, maxAmount, transaction);
            }

            @Override
            public boolean isResourceBlank() {
                return IFluidHandler.this.getFluidInTank(tank).isEmpty();
            }

            @Override
            public FluidVariant getResource() {
                return IFluidHandler.this.getFluidInTank(tank).getType();
            }

            @Override
            public long getAmount() {
                return FluidUnitConverter.dropletsFromMillibuckets(IFluidHandler.this.getFluidInTank(tank).getAmount());
            }

            @Override
            public long getCapacity() {
                return FluidUnitConverter.dropletsFromMillibuckets(IFluidHandler.this.getTankCapacity(tank));
            }
        };
    }

    enum FluidAction {
        EXECUTE,
        SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }
    }
}
