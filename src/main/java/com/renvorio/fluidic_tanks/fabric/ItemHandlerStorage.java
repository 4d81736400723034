/*
 * Slot views are made on demand for an index and read the handler on every call, so they show its
 * contents at that moment. The storage-wide insert and extract walk the slots from index 0. For
 * each slot they ask the handler in simulate mode and queue the real call with
 * TransactionCallbacks.onFinalCommit. The counts returned come from those simulated results.
 */
package com.renvorio.fluidic_tanks.fabric;

import java.util.Iterator;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.SlottedStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.class_1799;
import net.minecraftforge.items.IItemHandler;

/**
 * Adapts an IItemHandler to a Fabric slotted storage. The handler cannot roll back, so each
 * transfer is simulated inside the transaction and made on the handler once it commits.
 */
public class ItemHandlerStorage implements SlottedStorage<ItemVariant> {
    /**
     * The wrapped handler; every query and transfer goes straight to it.
     */
    private final IItemHandler handler;

    public ItemHandlerStorage(IItemHandler handler) {
        this.handler = handler;
    }

    @Override
    public int getSlotCount() {
        return handler.getSlots();
    }

    @Override
    public SingleSlotStorage<ItemVariant> getSlot(int slot) {
        // Each call returns a new view bound to the given index.
        return new Slot(slot);
    }

    @Override
    public long insert(ItemVariant resource, long amount, TransactionContext transaction) {
        if (resource.isBlank() || amount <= 0L) {
            return 0L;
        }

        // remaining counts down the items still to place; the loop stops once it reaches 0 or the
        // slots run out.
        long remaining = amount;
        for (int slot = 0; slot < handler.getSlots() && remaining > 0L; slot++) {
            // The request is clamped to int for the stack. For example, 5,000,000,000 offers
            // Integer.MAX_VALUE items to the slot.
            class_1799 inserted = resource.toStack((int) Math.min(Integer.MAX_VALUE, remaining));
            class_1799 leftover = handler.insertItem(slot, inserted, true);
            // The loop index cannot be captured by the lambda, so its value is copied into this
            // effectively final local.
            int target = slot;
            // kept is built from inserted with the count the handler accepted, which is the
            // offered count minus the leftover. For example, 64 offered with 16 left over gives
            // 48.
            class_1799 kept = inserted.method_46651(inserted.method_7947() - leftover.method_7947());
            // The real insert of kept into this slot is only queued here, through
            // TransactionCallbacks.onFinalCommit.
            TransactionCallbacks.onFinalCommit(transaction, () -> handler.insertItem(target, kept, false));
            remaining -= kept.method_7947();
        }
        return amount - remaining;
    }

    @Override
    public long extract(ItemVariant resource, long amount, TransactionContext transaction) {
        if (resource.isBlank() || amount <= 0L) {
            return 0L;
        }

        long extracted = 0L;
        for (int slot = 0; slot < handler.getSlots() && extracted < amount; slot++) {
            class_1799 stack = handler.getStackInSlot(slot);
            // Empty slots and slots holding a different variant are skipped, so only matching
            // items are counted.
            if (stack.method_7960() || !resource.matches(stack)) {
                continue;
            }
            // Asks for at most what is still wanted, clamped to int. The simulated count is both
            // what gets added here and what the queued extraction takes.
            class_1799 removed = handler.extractItem(slot, (int) Math.min(Integer.MAX_VALUE, amount - extracted), true);
            int source = slot;
            TransactionCallbacks.onFinalCommit(transaction, () -> handler.extractItem(source, removed.method_7947(), false));
            extracted += removed.method_7947();
        }
        return extracted;
    }

    @Override
    public Iterator<StorageView<ItemVariant>> iterator() {
        // Yields one view per slot, empty or not, up to the handler's slot count at this call. The
        // map step only widens the element type to StorageView.
        return IntStream.range(0, handler.getSlots())
                .mapToObj(Slot::new)
                .<StorageView<ItemVariant>>map(slot -> slot)
                .iterator();
    }

    /**
     * View of one handler slot. Its insert and extract use the same simulate-then-queue pattern as
     * the outer methods but touch only this slot.
     */
    private class Slot implements SingleSlotStorage<ItemVariant> {
        private final int slot;

        private Slot(int slot) {
            this.slot = slot;
        }

        @Override
        public long insert(ItemVariant resource, long amount, TransactionContext transaction) {
            if (resource.isBlank() || amount <= 0L) {
                return 0L;
            }
            class_1799 inserted = resource.toStack((int) Math.min(Integer.MAX_VALUE, amount));
            class_1799 leftover = handler.insertItem(slot, inserted, true);
            class_1799 kept = inserted.method_46651(inserted.method_7947() - leftover.method_7947());
            TransactionCallbacks.onFinalCommit(transaction, () -> handler.insertItem(slot, kept, false));
            return kept.method_7947();
        }

        @Override
        public long extract(ItemVariant resource, long amount, TransactionContext transaction) {
            if (resource.isBlank() || amount <= 0L) {
                return 0L;
            }
            class_1799 stack = handler.getStackInSlot(slot);
            // Checks the slot's current stack against the variant first, so a mismatched or empty
            // slot returns 0 without asking the handler.
            if (stack.method_7960() || !resource.matches(stack)) {
                return 0L;
            }
            class_1799 removed = handler.extractItem(slot, (int) Math.min(Integer.MAX_VALUE, amount), true);
            TransactionCallbacks.onFinalCommit(transaction, () -> handler.extractItem(slot, removed.method_7947(), false));
            return removed.method_7947();
        }

        @Override
        public boolean isResourceBlank() {
            return handler.getStackInSlot(slot).method_7960();
        }

        @Override
        public ItemVariant getResource() {
            class_1799 stack = handler.getStackInSlot(slot);
            return stack.method_7960() ? ItemVariant.blank() : ItemVariant.of(stack);
        }

        @Override
        public long getAmount() {
            return handler.getStackInSlot(slot).method_7947();
        }

        @Override
        public long getCapacity() {
            // Reports the handler's limit for this slot as the capacity.
            return handler.getSlotLimit(slot);
        }
    }
}
