// Stand-in for Minecraft 1.20.1's NbtCompound (intermediary class_2487): named values with NBT type ids.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public int getType() {
        return 10;
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    /** Type 99 stands for any number, as in the game. */
    public boolean method_10573(String key, int type) {
        Object value = values.get(key);
        int actual = typeOf(value);
        return actual == type || type == 99 && actual >= 1 && actual <= 6;
    }

    public class_2520 method_10566(String key, class_2520 element) {
        Object previous = values.put(key, element);
        return previous instanceof class_2520 old ? old : null;
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String text ? text : "";
    }

    /** A missing compound reads as a new empty one, not attached to this compound. */
    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** A missing list, or one holding another element type, reads as a new empty list. */
    public class_2499 method_10554(String key, int type) {
        return values.get(key) instanceof class_2499 list && (list.isEmpty() || list.get(0).getType() == type) ? list : new class_2499();
    }

    public boolean method_33133() {
        return values.isEmpty();
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        values.forEach((key, value) -> copy.values.put(key, value instanceof class_2520 element ? element.copy() : value));
        return copy;
    }

    @Override
    public class_2520 copy() {
        return method_10553();
    }

    private static int typeOf(Object value) {
        if (value instanceof class_2520 element) {
            return element.getType();
        }
        return value instanceof Integer ? 3 : value instanceof Long ? 4 : value instanceof String ? 8 : 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 compound && compound.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        // Prints the map's own form, such as {Count=3}, not the game's SNBT text {Count:3}.
        return values.toString();
    }
}
