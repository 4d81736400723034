// Stand-in for Minecraft 1.20.1's SpriteAtlasTexture (intermediary class_1059).
package net.minecraft;

public final class class_1059 {
    public static final class_2960 field_5275 = new class_2960("textures/atlas/blocks.png");

    private class_1059() {
    }
}
