// Stand-in for Fabric API's Transaction: one outer transaction per thread with nested ones inside it; closing
// without commit aborts, and the participants roll back.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<List<Transaction>> OPEN = ThreadLocal.withInitial(ArrayList::new);

    private final List<Transaction> open;
    private final int depth;
    private final List<CloseCallback> callbacks = new ArrayList<>();
    private final List<OuterCloseCallback> outerCallbacks;
    private boolean closed;

    private Transaction(List<Transaction> open, List<OuterCloseCallback> outerCallbacks) {
        this.open = open;
        this.depth = open.size();
        this.outerCallbacks = outerCallbacks;
        open.add(this);
    }

    /** Fails while another transaction is open on this thread. */
    public static Transaction openOuter() {
        if (!OPEN.get().isEmpty()) {
            throw new IllegalStateException("An outer transaction is already open on this thread");
        }
        return new Transaction(OPEN.get(), new ArrayList<>());
    }

    @Override
    public Transaction openNested() {
        // No check is made that the caller is on the thread that opened the transaction, unlike
        // Fabric, which throws when transaction state is used from another thread.
        if (open.get(open.size() - 1) != this) {
            throw new IllegalStateException("Only the innermost open transaction can open a nested one");
        }
        return new Transaction(open, outerCallbacks);
    }

    @Override
    public int nestingDepth() {
        return depth;
    }

    @Override
    public TransactionContext getOpenTransaction(int nestingDepth) {
        return open.get(nestingDepth);
    }

    @Override
    public void addCloseCallback(CloseCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void addOuterCloseCallback(OuterCloseCallback callback) {
        outerCallbacks.add(callback);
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
        if (closed || open.get(open.size() - 1) != this) {
            throw new IllegalStateException("Only the innermost open transaction can close");
        }
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            callbacks.get(i).onClose(this, result);
        }
        closed = true;
        open.remove(depth);
        if (depth == 0) {
            for (int i = 0; i < outerCallbacks.size(); i++) {
                outerCallbacks.get(i).afterOuterClose(result);
            }
        }
    }
}
