package net.minecraftforge.items;

import net.minecraft.class_1799;

/**
 * Helper methods for implementations of {@link IItemHandler}.
 *
 */
public final class ItemHandlerHelper
{
    /**
     * Calculates a comparator signal strength from how full the given
     * {@link IItemHandler} is.
     * @param handler A {@link IItemHandler} instance
     * @return A value (0-15); 0 for a null or slotless handler
     */
    public static int calcRedstoneFromInventory(IItemHandler handler)
    {
        if (handler == null || handler.getSlots() == 0)
        {
            return 0;
        }
        int itemsFound = 0;
        float proportion = 0F;
        for (int i = 0; i < handler.getSlots(); i++)
        {
            class_1799 stack = handler.getStackInSlot(i);
            if (!stack.method_7960())
            {
                // Each slot counts as full at the lower of its slot limit and the stack's own
                // maximum size.
                proportion += (float) stack.method_7947() / (float) Math.min(handler.getSlotLimit(i), stack.method_7914());
                ++itemsFound;
            }
        }
        proportion /= handler.getSlots();
        // Any item at all gives at least 1, and full slots give 15. For example, one slot that is
        // half full gives floor(0.5 * 14) + 1 = 8.
        return (int) Math.floor(proportion * 14) + (itemsFound > 0 ? 1 : 0);
    }

    private ItemHandlerHelper()
    {
    }
}
