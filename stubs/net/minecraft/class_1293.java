// Stand-in for Minecraft 1.20.1's StatusEffectInstance (intermediary class_1293).
package net.minecraft;

public class class_1293 {
    private final class_1291 type;
    private final int duration;
    private final int amplifier;

    public class_1293(class_1291 type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_1293(class_1293 other) {
        this(other.type, other.duration, other.amplifier);
    }

    /** Reads "id", "Duration" and "Amplifier"; null for an unknown effect. */
    public static class_1293 method_5583(class_2487 nbt) {
        // Only the effect, duration and amplifier are read; the game also reads flags such as
        // Ambient and ShowParticles.
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        class_1291 type = id == null ? null : class_7923.STATUS_EFFECT.method_10223(id);
        return type == null ? null : new class_1293(type, nbt.method_10550("Duration"), nbt.method_10550("Amplifier"));
    }

    public class_1291 method_5579() {
        return type;
    }

    public int method_5578() {
        return amplifier;
    }
}
