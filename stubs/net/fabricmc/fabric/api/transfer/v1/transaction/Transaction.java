// Stand-in for Fabric API's Transaction: closing without commit aborts, and the participants roll back.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private final TransactionContext parent;
    private final List<CloseCallback> callbacks = new ArrayList<>();
    private boolean closed;

    private Transaction(TransactionContext parent) {
        this.parent = parent;
    }

    public static Transaction openOuter() {
        return new Transaction(null);
    }

    public static Transaction openNested(TransactionContext parent) {
        return new Transaction(parent);
    }

    @Override
    public TransactionContext parent() {
        return parent;
    }

    @Override
    public void addCloseCallback(CloseCallback callback) {
        callbacks.add(callback);
    }

    public void commit() {
        close(Result.COMMITTED);
    }

    public void abort() {
        close(Result.ABORTED);
    }

    @Override
    public void close() {
        if (!closed) {
            abort();
        }
    }

    private void close(Result result) {
        if (closed) {
            throw new IllegalStateException("Transaction already closed");
        }
        closed = true;
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            callbacks.get(i).onClose(this, result);
        }
    }
}
