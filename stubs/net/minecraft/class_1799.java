// Stand-in for Minecraft 1.20.1's ItemStack (intermediary class_1799): an item, a count and NBT.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.AIR : item;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.AIR || count <= 0;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public int method_7914() {
        return method_7909().getMaxCount();
    }

    public class_1799 copy() {
        return method_46651(count);
    }

    public class_1799 method_46651(int count) {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.nbt = nbt == null ? null : nbt.method_10553();
        return copy;
    }

    public class_2487 method_7969() {
        return nbt;
    }

    public void setNbt(class_2487 nbt) {
        this.nbt = nbt;
    }

    public class_2487 method_7941(String key) {
        return nbt != null && nbt.method_10573(key, 10) ? nbt.method_10562(key) : null;
    }

    public void setSubNbt(String key, class_2520 element) {
        if (nbt == null) {
            nbt = new class_2487();
        }
        nbt.method_10566(key, element);
    }

    public class_2487 method_7953(class_2487 tag) {
        tag.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
        tag.method_10569("Count", method_7947());
        if (nbt != null) {
            tag.method_10566("tag", nbt.method_10553());
        }
        return tag;
    }

    public static class_1799 method_7915(class_2487 tag) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(new class_2960(tag.method_10558("id"))), tag.method_10550("Count"));
        stack.nbt = tag.method_10573("tag", 10) ? tag.method_10562("tag").method_10553() : null;
        return stack;
    }

    /** Using this stack on a block. */
    public class_1269 useOnBlock(class_1750 context) {
        // Hands straight to the item; the game's method also applies adventure-mode placement
        // checks and counts the use in the item-used statistic.
        return method_7960() ? class_1269.field_5811 : item.useOnBlock(context);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
