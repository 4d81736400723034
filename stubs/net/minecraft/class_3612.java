// Stand-in for Minecraft 1.20.1's Fluids (intermediary class_3612).
package net.minecraft;

public final class class_3612 {
    public static final class_3611 field_15906 = register("empty", new class_3611());
    /**
     * There is no flowing water or lava here, unlike Minecraft.
     */
    public static final class_3611 WATER = register("water", new class_3611());
    public static final class_3611 LAVA = register("lava", new class_3611());

    private static class_3611 register(String id, class_3611 fluid) {
        return class_2378.method_10230(class_7923.field_41173, new class_2960(id), fluid);
    }

    private class_3612() {
    }
}
