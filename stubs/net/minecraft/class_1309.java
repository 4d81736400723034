// Stand-in for Minecraft 1.20.1's LivingEntity (intermediary class_1309): health, status effects and hands.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    private float health = 20.0F;

    public class_1309(class_1937 world, double x, double y, double z) {
        super(world, x, y, z, 0.6F, 1.8F);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    public void setStackInHand(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack);
    }

    /**
     * Replaces any effect of the same type and always returns true; the game merges with an
     * existing effect and can refuse one.
     */
    public boolean method_6092(class_1293 effect) {
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public boolean method_6012() {
        boolean hadEffects = !effects.isEmpty();
        effects.clear();
        return hadEffects;
    }

    public Map<class_1291, class_1293> getStatusEffects() {
        return effects;
    }

    public boolean method_6086() {
        return true;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(20.0F, health));
    }
}
