// Stand-in for Fabric API's StorageUtil: moves resources between storages inside a transaction.
package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public final class StorageUtil {
    /**
     * Moves up to maxAmount of the resources that pass the filter, view by view: a simulated pass finds how much
     * the target takes of what the source gives, then exactly that much moves. Returns the amount moved.
     */
    public static <T> long move(Storage<T> from, Storage<T> to, Predicate<T> filter, long maxAmount, TransactionContext transaction) {
        long moved = 0;
        for (StorageView<T> view : from.nonEmptyViews()) {
            T resource = view.getResource();
            if (moved >= maxAmount || !filter.test(resource)) {
                continue;
            }
            long accepted;
            try (Transaction simulation = transaction.openNested()) {
                accepted = to.insert(resource, view.extract(resource, maxAmount - moved, simulation), simulation);
            }
            try (Transaction move = transaction.openNested()) {
                if (accepted > 0 && view.extract(resource, accepted, move) == accepted && to.insert(resource, accepted, move) == accepted) {
                    move.commit();
                    moved += accepted;
                }
            }
        }
        return moved;
    }

    private StorageUtil() {
    }
}
