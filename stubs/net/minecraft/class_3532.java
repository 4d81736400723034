// Stand-in for Minecraft 1.20.1's MathHelper (intermediary class_3532).
package net.minecraft;

public final class class_3532 {
    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int method_15386(float value) {
        return (int) Math.ceil(value);
    }

    private class_3532() {
    }
}
