// Stand-in for Minecraft 1.20.1's FluidTags (intermediary class_3486).
package net.minecraft;

public final class class_3486 {
    /**
     * Minecraft's tag also holds flowing water.
     */
    public static final class_6862<class_3611> field_15517 = class_6862.method_40092(class_7924.field_41270, new class_2960("water")).add(class_3612.WATER);
    public static final class_6862<class_3611> field_15518 = class_6862.method_40092(class_7924.field_41270, new class_2960("lava")).add(class_3612.LAVA);

    private class_3486() {
    }
}
