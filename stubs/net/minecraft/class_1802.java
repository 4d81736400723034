// Stand-in for Minecraft 1.20.1's Items (intermediary class_1802): the vanilla items the mod and the host use.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 AIR = register("air", new class_1747(class_2246.field_10124, new class_1792.class_1793()));
    public static final class_1792 STONE = register("stone", new class_1747(class_2246.STONE, new class_1792.class_1793()));
    /**
     * This item and the next two are plain items here, so none picks up or places fluid, unlike
     * the game's bucket items.
     */
    public static final class_1792 BUCKET = register("bucket", new class_1792(new class_1792.class_1793().maxCount(16)));
    public static final class_1792 WATER_BUCKET = register("water_bucket", new class_1792(new class_1792.class_1793().maxCount(1)));
    public static final class_1792 LAVA_BUCKET = register("lava_bucket", new class_1792(new class_1792.class_1793().maxCount(1)));
    public static final class_1792 field_8695 = register("gold_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_27063 = register("amethyst_shard", new class_1792(new class_1792.class_1793()));

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(id), item);
    }

    private class_1802() {
    }
}
