// Stand-in for Minecraft 1.20.1's Blocks (intermediary class_2246): the vanilla blocks the mod and the host use.
package net.minecraft;

public final class class_2246 {
    /**
     * Every block here gets default settings, so none has the game's hardness, light level or
     * collision.
     */
    public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 STONE = register("stone", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 FIRE = register("fire", new class_4770(class_4970.class_2251.method_9637()));
    public static final class_2248 CAMPFIRE = register("campfire", new class_3922(class_4970.class_2251.method_9637()));
    public static final class_2248 CANDLE = register("candle", new class_5540(class_4970.class_2251.method_9637()));
    public static final class_2248 REDSTONE_BLOCK = register("redstone_block", new class_2248(class_4970.class_2251.method_9637()) {
        @Override
        public boolean emitsRedstonePower(class_2680 state) {
            return true;
        }
    });

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, new class_2960(id), block);
    }

    private class_2246() {
    }
}
