// Stand-in for Fabric API's TransactionContext: an open transaction that participants hook into.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    Transaction openNested();

    /** 0 for the outer transaction, one more for each level of nesting. */
    int nestingDepth();

    /** The open transaction at the given depth, from 0 up to this one's. */
    TransactionContext getOpenTransaction(int nestingDepth);

    /** Called when the transaction closes, last added first. */
    void addCloseCallback(CloseCallback callback);

    /** Called once the outer transaction has closed, first added first. */
    void addOuterCloseCallback(OuterCloseCallback callback);

    @FunctionalInterface
    interface CloseCallback {
        void onClose(TransactionContext transaction, Result result);
    }

    @FunctionalInterface
    interface OuterCloseCallback {
        void afterOuterClose(Result result);
    }

    enum Result {
        ABORTED,
        COMMITTED;

        public boolean wasAborted() {
            return this == ABORTED;
        }

        public boolean wasCommitted() {
            return this == COMMITTED;
        }
    }
}
