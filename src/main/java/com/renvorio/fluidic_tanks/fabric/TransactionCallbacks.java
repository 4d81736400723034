package com.renvorio.fluidic_tanks.fabric;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public final class TransactionCallbacks {
    private TransactionCallbacks() {
    }

    /**
     * Runs the action once the outer transaction has committed. A nested commit hands it on to the
     * enclosing transaction, and an abort at any depth drops it. Handlers that cannot roll back
     * simulate inside the transaction and act here.
     */
    public static void onFinalCommit(TransactionContext transaction, Runnable action) {
        transaction.addCloseCallback((closed, result) -> {
            if (result.wasAborted()) {
                return;
            }
            if (closed.nestingDepth() == 0) {
                closed.addOuterCloseCallback(outerResult -> action.run());
            } else {
                onFinalCommit(closed.getOpenTransaction(closed.nestingDepth() - 1), action);
            }
        });
    }
}
