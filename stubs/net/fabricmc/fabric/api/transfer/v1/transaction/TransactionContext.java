// Stand-in for Fabric API's TransactionContext: an open transaction that participants hook into.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    /** Called when the transaction closes, last added first. */
    void addCloseCallback(CloseCallback callback);

    /** The transaction this one is nested in; null for an outer one. */
    TransactionContext parent();

    @FunctionalInterface
    interface CloseCallback {
        void onClose(TransactionContext transaction, Result result);
    }

    enum Result {
        ABORTED,
        COMMITTED;

        public boolean wasAborted() {
            return this == ABORTED;
        }
    }
}
