// Stand-in for Fabric API's player hand context: exchanged items replace the hand's stack, or go to the player's
// other items when some of the stack stays; all of it is undone when the transaction aborts.
package net.fabricmc.fabric.api.transfer.v1.context;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SnapshotParticipant;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

final class PlayerHandContext extends SnapshotParticipant<PlayerHandContext.Snapshot> implements ContainerItemContext {
    private final class_1657 player;
    private final class_1268 hand;

    PlayerHandContext(class_1657 player, class_1268 hand) {
        this.player = player;
        this.hand = hand;
    }

    @Override
    public ItemVariant getItemVariant() {
        return ItemVariant.of(player.method_5998(hand));
    }

    @Override
    public long getAmount() {
        return player.method_5998(hand).method_7947();
    }

    @Override
    public long exchange(ItemVariant newVariant, long maxAmount, TransactionContext transaction) {
        class_1799 held = player.method_5998(hand);
        int count = (int) Math.min(maxAmount, held.method_7947());
        if (count <= 0) {
            return 0;
        }
        updateSnapshots(transaction);
        class_1799 rest = held.method_46651(held.method_7947() - count);
        if (rest.method_7960()) {
            player.setStackInHand(hand, newVariant.toStack(count));
        } else {
            player.setStackInHand(hand, rest);
            // The items are added to the list without any limit. Fabric API instead offers them to
            // the player's inventory and drops what does not fit.
            player.inventory().add(newVariant.toStack(count));
        }
        return count;
    }

    @Override
    protected Snapshot createSnapshot() {
        return new Snapshot(player.method_5998(hand).copy(), new ArrayList<>(player.inventory()));
    }

    @Override
    protected void readSnapshot(Snapshot snapshot) {
        player.setStackInHand(hand, snapshot.hand());
        player.inventory().clear();
        player.inventory().addAll(snapshot.inventory());
    }

    record Snapshot(class_1799 hand, List<class_1799> inventory) {
    }
}
