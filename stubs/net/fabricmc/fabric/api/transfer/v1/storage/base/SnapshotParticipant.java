// Stand-in for Fabric API's SnapshotParticipant: keeps a snapshot per open transaction and restores it when that
// transaction aborts; a nested commit hands its snapshot to the enclosing transaction.
package net.fabricmc.fabric.api.transfer.v1.storage.base;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public abstract class SnapshotParticipant<T> implements TransactionContext.CloseCallback {
    private final Map<TransactionContext, T> snapshots = new HashMap<>();

    protected abstract T createSnapshot();

    protected abstract void readSnapshot(T snapshot);

    /** Call before changing anything in the transaction. */
    public void updateSnapshots(TransactionContext transaction) {
        if (!snapshots.containsKey(transaction)) {
            snapshots.put(transaction, createSnapshot());
            transaction.addCloseCallback(this);
        }
    }

    @Override
    public void onClose(TransactionContext transaction, TransactionContext.Result result) {
        T snapshot = snapshots.remove(transaction);
        if (result.wasAborted()) {
            readSnapshot(snapshot);
            return;
        }
        TransactionContext parent = transaction.nestingDepth() == 0 ? null : transaction.getOpenTransaction(transaction.nestingDepth() - 1);
        if (parent != null && !snapshots.containsKey(parent)) {
            snapshots.put(parent, snapshot);
            parent.addCloseCallback(this);
        }
    }
}
