// Stand-in for Fabric API's Storage: resources inserted and extracted in transactions, read through views.
package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface Storage<T> extends Iterable<StorageView<T>> {
    long insert(T resource, long maxAmount, TransactionContext transaction);

    long extract(T resource, long maxAmount, TransactionContext transaction);

    /** The views holding some resource, read when called. */
    default Iterable<StorageView<T>> nonEmptyViews() {
        List<StorageView<T>> views = new ArrayList<>();
        for (StorageView<T> view : this) {
            if (!view.isResourceBlank() && view.getAmount() > 0) {
                views.add(view);
            }
        }
        return views;
    }
}
