package net.minecraftforge.items;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;

import java.util.Arrays;
import java.util.Objects;

/**
 * A fixed number of item slots behind {@link IItemHandler}. Every change that is not simulated
 * calls {@link #onContentsChanged(int)}.
 */
public class ItemStackHandler implements IItemHandler {
    protected final class_1799[] stacks;

    public ItemStackHandler(int size) {
        this.stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public class_1799 getStackInSlot(int slot) {
        return stacks[slot];
    }

    /**
     * Returns what did not fit: the whole stack when the item is not valid here or the slot holds
     * another item or other tags.
     */
    @Override
    public class_1799 insertItem(int slot, class_1799 stack, boolean simulate) {
        if (stack.method_7960() || !isItemValid(slot, stack)) {
            return stack;
        }
        class_1799 existing = stacks[slot];
        int limit = Math.min(getSlotLimit(slot), stack.method_7914());
        if (!existing.method_7960()) {
            if (!existing.method_31574(stack.method_7909()) || !Objects.equals(existing.method_7969(), stack.method_7969())) {
                return stack;
            }
            limit -= existing.method_7947();
        }
        if (limit <= 0) {
            return stack;
        }
        int inserted = Math.min(limit, stack.method_7947());
        if (!simulate) {
            stacks[slot] = stack.method_46651(existing.method_7947() + inserted);
            onContentsChanged(slot);
        }
        return inserted == stack.method_7947() ? class_1799.field_8037 : stack.method_46651(stack.method_7947() - inserted);
    }

    @Override
    public class_1799 extractItem(int slot, int amount, boolean simulate) {
        class_1799 existing = stacks[slot];
        if (amount <= 0 || existing.method_7960()) {
            return class_1799.field_8037;
        }
        int extracted = Math.min(amount, Math.min(existing.method_7947(), existing.method_7914()));
        if (!simulate) {
            stacks[slot] = existing.method_46651(existing.method_7947() - extracted);
            onContentsChanged(slot);
        }
        return existing.method_46651(extracted);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, class_1799 stack) {
        return true;
    }

    /**
     * Writes the non-empty slots as a list of stacks, each with its "Slot" index.
     */
    public class_2487 serializeNBT() {
        class_2499 items = new class_2499();
        for (int slot = 0; slot < stacks.length; slot++) {
            if (!stacks[slot].method_7960()) {
                class_2487 item = stacks[slot].method_7953(new class_2487());
                item.method_10569("Slot", slot);
                items.add(item);
            }
        }
        class_2487 tag = new class_2487();
        tag.method_10566("Items", items);
        return tag;
    }

    /**
     * Replaces every slot with what the tag holds; slots outside this handler are skipped.
     */
    public void deserializeNBT(class_2487 tag) {
        Arrays.fill(stacks, class_1799.field_8037);
        class_2499 items = tag.method_10554("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            class_2487 item = items.method_10602(i);
            int slot = item.method_10550("Slot");
            if (slot >= 0 && slot < stacks.length) {
                stacks[slot] = class_1799.method_7915(item);
            }
        }
    }

    protected void onContentsChanged(int slot) {
    }
}
