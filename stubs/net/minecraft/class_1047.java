// Stand-in for Minecraft 1.20.1's MissingSprite (intermediary class_1047).
package net.minecraft;

public final class class_1047 {
    private static final class_2960 ID = new class_2960("missingno");

    public static class_2960 method_4539() {
        return ID;
    }

    private class_1047() {
    }
}
