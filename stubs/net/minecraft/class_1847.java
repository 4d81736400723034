// Stand-in for Minecraft 1.20.1's Potions (intermediary class_1847), registered by id.
package net.minecraft;

public final class class_1847 {
    /**
     * Only three potions exist here, while the game registers many more, water among them.
     */
    public static final class_1842 field_8984 = register("empty", new class_1842());
    public static final class_1842 SWIFTNESS = register("swiftness", new class_1842(new class_1293(class_1294.SPEED, 3600, 0)));
    public static final class_1842 HEALING = register("healing", new class_1842(new class_1293(class_1294.INSTANT_HEALTH, 1, 0)));

    private static class_1842 register(String id, class_1842 potion) {
        return class_2378.method_10230(class_7923.field_41179, new class_2960(id), potion);
    }

    private class_1847() {
    }
}
