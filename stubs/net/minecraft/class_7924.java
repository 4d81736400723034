// Stand-in for Minecraft 1.20.1's RegistryKeys (intermediary class_7924).
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_3611>> field_41270 = new class_5321<>(new class_2960("fluid"));
    public static final class_5321<class_2378<class_2248>> BLOCK = new class_5321<>(new class_2960("block"));

    private class_7924() {
    }
}
