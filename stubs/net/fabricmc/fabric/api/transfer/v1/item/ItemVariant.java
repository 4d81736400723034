// Stand-in for Fabric API's ItemVariant: an item with optional NBT, compared by value.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.Objects;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_2487;

public final class ItemVariant {
    private final class_1792 item;
    private final class_2487 nbt;

    private ItemVariant(class_1792 item, class_2487 nbt) {
        this.item = item;
        this.nbt = nbt;
    }

    public static ItemVariant blank() {
        return of(class_1802.AIR);
    }

    public static ItemVariant of(class_1935 item) {
        return new ItemVariant(item.method_8389(), null);
    }

    public static ItemVariant of(class_1799 stack) {
        return new ItemVariant(stack.method_7909(), stack.method_7969() == null ? null : stack.method_7969().method_10553());
    }

    public boolean isBlank() {
        return item == class_1802.AIR;
    }

    public boolean matches(class_1799 stack) {
        return stack.method_31574(item) && Objects.equals(stack.method_7969(), nbt);
    }

    public class_1799 toStack(int count) {
        class_1799 stack = new class_1799(item, count);
        stack.setNbt(nbt == null ? null : nbt.method_10553());
        return stack;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemVariant variant && variant.item == item && Objects.equals(variant.nbt, nbt);
    }

    @Override
    public int hashCode() {
        return 31 * item.hashCode() + Objects.hashCode(nbt);
    }
}
