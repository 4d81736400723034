// Stand-in for Minecraft 1.20.1's ParticleTypes (intermediary class_2398).
package net.minecraft;

public final class class_2398 {
    public static final class_2394 field_11223 = new Simple("dripping_lava");
    public static final class_2394 field_11232 = new Simple("dripping_water");

    /** A particle with no options. */
    public record Simple(String name) implements class_2394 {
    }

    private class_2398() {
    }
}
