// Stand-in for Minecraft 1.20.1's StatusEffects (intermediary class_1294): the effects the host's potions carry.
package net.minecraft;

public final class class_1294 {
    public static final class_1291 SPEED = register("speed", new class_1291(false));
    public static final class_1291 INSTANT_HEALTH = register("instant_health", new class_1291(true));

    private static class_1291 register(String id, class_1291 effect) {
        return class_2378.method_10230(class_7923.STATUS_EFFECT, new class_2960(id), effect);
    }

    private class_1294() {
    }
}
