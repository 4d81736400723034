/*
 * Declares a tank-based fluid handler that counts in millibuckets and, through default methods,
 * also serves as a Fabric fluid Storage counted in droplets. insert and extract convert the amount
 * and simulate the fill or drain at once. They then schedule the real EXECUTE call on the
 * transaction's final commit through TransactionCallbacks. Iteration exposes one live StorageView
 * per tank index, whose extract goes back through the handler-wide extract.
 */
package net.minecraftforge.fluids.capability;

import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.fabric.FluidUnitConverter;
import com.renvorio.fluidic_tanks.fabric.TransactionCallbacks;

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

    /**
     * Callers in this code treat the result as millibuckets filled and compare it against the
     * amount offered.
     */
    int fill(FluidStack resource, FluidAction action);

    FluidStack drain(FluidStack resource, FluidAction action);

    FluidStack drain(int maxDrain, FluidAction action);

    /**
     * Droplets are cut to whole millibuckets before filling. The fill is simulated here and runs as
     * EXECUTE only once the transaction commits.
     */
    @Override
    default long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        if (resource.isBlank() || maxAmount <= 0) {
            return 0;
        }
        int maxFill = FluidUnitConverter.millibucketsFromDroplets(maxAmount);
        // An offer smaller than one millibucket's worth of droplets rounds to 0 here and inserts
        // nothing.
        if (maxFill <= 0) {
            return 0;
        }
        int filled = fill(new FluidStack(resource, maxFill), FluidAction.SIMULATE);
        TransactionCallbacks.onFinalCommit(transaction, () -> fill(new FluidStack(resource, filled), FluidAction.EXECUTE));
        // The reported droplets come from the simulated millibuckets, so they can fall short of
        // maxAmount by the remainder cut off above.
        return FluidUnitConverter.dropletsFromMillibuckets(filled);
    }

    /**
     * Mirrors insert. The amount is cut to whole millibuckets and the drain of that fluid is
     * simulated now. The simulated stack is drained with EXECUTE at final commit, and its amount
     * is returned in droplets.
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
        FluidStack drained = drain(new FluidStack(resource, maxDrain), FluidAction.SIMULATE);
        TransactionCallbacks.onFinalCommit(transaction, () -> drain(drained, FluidAction.EXECUTE));
        return FluidUnitConverter.dropletsFromMillibuckets(drained.getAmount());
    }

    @Override
    default Iterator<StorageView<FluidVariant>> iterator() {
        // Views are built lazily as the iterator advances, one for each index from 0 to getTanks()
        // minus one.
        return IntStream.range(0, getTanks()).mapToObj(this::view).iterator();
    }

    /**
     * Every getter re-reads the tank, so a view reflects current contents rather than a snapshot.
     * extract takes only the fluid this tank holds, at most its amount, through the whole handler.
     */
    private StorageView<FluidVariant> view(int tank) {
        return new StorageView<>() {
            @Override
            public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
                FluidStack stored = IFluidHandler.this.getFluidInTank(tank);
                // A request for another fluid yields 0; a matching one is capped at this tank's
                // contents in droplets.
                return resource.equals(stored.getType())
                        ? IFluidHandler.this.extract(resource, Math.min(maxAmount, FluidUnitConverter.dropletsFromMillibuckets(stored.getAmount())), transaction)
                        : 0;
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

    /**
     * Selects whether fill and drain change state; StorageFluidHandler commits its transaction
     * only for EXECUTE.
     */
    enum FluidAction {
        EXECUTE,
        SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }
    }
}
