package net.minecraftforge.items;

import net.minecraft.class_1799;

/**
 * The interface for handling slot based inventories for items.
 * 
 */
public interface IItemHandler {
    /**
     * The number of slots (cells) for items in this object.
     */
    int getSlots();

    /**
     * Gets the item carried in a particular slot.
     *
     * The slot parameter should never be negative, or larger than
     * the number of slots.
     *
     * @param slot The slot to query
     * @return The item in the chosen slot as {@link class_1799}
     */
    class_1799 getStackInSlot(int slot);

    /**
     * Puts a stack of items into a particular slot, if it is possible to do so.
     * 
     * Insertion should generally fail if the value returned from {@link #isItemValid}
     * indicates that the input item-stack is unsuitable.
     *
     * @param slot The slot whose inventory should be modified
     * @param stack The stack of items to fill the slot with
     * @param simulate If true, a real operation should not take place.
     * @return An empty stack indicates that the stack was completely filled.
     *            A non-empty return value indicates that some or all of the stack could not be placed.
     */
    class_1799 insertItem(int slot, class_1799 stack, boolean simulate);

    /**
     * Extracts a stack of items from a particular slot, if it is possible to do so.
     * 
     * @param slot The slot whose inventory should be modified
     * @param amount The maximum amount of items to extract.
     * @param simulate If true, a real operation should not take place.
     * @return A stack of items extracted from the device.
     */
    class_1799 extractItem(int slot, int amount, boolean simulate);
    
    /**
     * Retrieves the maximum amount of items that can be placed in the given slot.
     *
     * @param slot The slot whose inventory is being modified
     * @return The maximum capacity of the given slot
     */
    int getSlotLimit(int slot);
    
    /**
     * Returns true if the item is valid for this slot.
     * 
     * @param slot The slot whose inventory should be modified
     * @param stack The stack of items to fill the slot with
     * @return true iff the given item-stack should be insertable into the given slot.
     *            Otherwise, returns false.
     */
    boolean isItemValid(int slot, class_1799 stack);
}
