// Stand-in for Fabric API's ContainerItemContext: the slot an item storage lives in, whose stack it exchanges.
package net.fabricmc.fabric.api.transfer.v1.context;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.class_1268;
import net.minecraft.class_1657;

public interface ContainerItemContext {
    ItemVariant getItemVariant();

    long getAmount();

    /** Swaps up to maxAmount of the held item for the new variant; returns how many were swapped. */
    long exchange(ItemVariant newVariant, long maxAmount, TransactionContext transaction);

    static ContainerItemContext ofPlayerHand(class_1657 player, class_1268 hand) {
        return new PlayerHandContext(player, hand);
    }
}
