// Stand-in for Minecraft 1.20.1's BlockTags (intermediary class_3481).
package net.minecraft;

public final class class_3481 {
    /**
     * Fixed entries here, where Minecraft fills tags from data packs.
     */
    public static final class_6862<class_2248> field_21952 = class_6862.method_40092(class_7924.BLOCK, new class_2960("fire")).add(class_2246.FIRE);
    public static final class_6862<class_2248> field_23799 = class_6862.method_40092(class_7924.BLOCK, new class_2960("campfires")).add(class_2246.CAMPFIRE);

    private class_3481() {
    }
}
