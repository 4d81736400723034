// Stand-in for Minecraft 1.20.1's StatusEffect (intermediary class_1291): lasting, or instant healing.
package net.minecraft;

public class class_1291 {
    private final boolean instant;

    public class_1291(boolean instant) {
        this.instant = instant;
    }

    public boolean method_5561() {
        return instant;
    }

    /** An instant effect heals the target by 4 per level. */
    public void method_5564(class_1297 source, class_1297 attacker, class_1309 target, int amplifier, double proximity) {
        target.setHealth(target.getHealth() + (float) ((4 << amplifier) * proximity + 0.5));
    }
}
