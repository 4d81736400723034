// Stand-in for Minecraft 1.20.1's Registries (intermediary class_7923): the registries the mod and the host use.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_3611> field_41173 = new class_2378<>(new class_2960("empty"));
    public static final class_2378<class_2248> field_41175 = new class_2378<>(new class_2960("air"));
    public static final class_2378<class_1792> field_41178 = new class_2378<>(new class_2960("air"));
    public static final class_2378<class_1842> field_41179 = new class_2378<>(new class_2960("empty"));
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>(null);
    public static final class_2378<class_1761> field_44687 = new class_2378<>(null);
    public static final class_2378<class_1291> STATUS_EFFECT = new class_2378<>(null);

    /** Loads the vanilla entries the host offers, as the game's bootstrap does before any mod starts. */
    public static void bootstrap() {
        class_2246.field_10124.method_9564();
        class_3612.field_15906.method_15785();
        class_1802.field_8695.method_7854();
        class_1294.SPEED.method_5561();
        class_1847.field_8984.method_8049();
    }

    private class_7923() {
    }
}
