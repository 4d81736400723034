// Stand-in for Minecraft 1.20.1's Entity (intermediary class_1297): position, velocity, box and fire.
package net.minecraft;

public class class_1297 {
    protected final class_1937 world;
    private double x;
    private double y;
    private double z;
    private final float width;
    private final float height;
    private class_243 velocity = class_243.ZERO;
    private int fireTicks;
    private boolean fireImmune;
    private boolean removed;

    public class_1297(class_1937 world, double x, double y, double z, float width, float height) {
        this.world = world;
        this.width = width;
        this.height = height;
        setPosition(x, y, z);
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_1937 method_37908() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    /**
     * No fire-protection shortening applies and this class never counts fire ticks down, unlike
     * the game, which shortens the time for living entities and burns it down each tick.
     */
    public void method_5639(int seconds) {
        fireTicks = Math.max(fireTicks, seconds * 20);
    }

    public void method_5646() {
        fireTicks = 0;
    }

    public boolean method_5809() {
        return !fireImmune && fireTicks > 0;
    }

    public void setFireImmune(boolean fireImmune) {
        this.fireImmune = fireImmune;
    }

    public boolean method_5753() {
        return fireImmune;
    }

    public boolean method_5805() {
        return !removed;
    }

    public void method_31472() {
        removed = true;
        world.removeEntity(this);
    }
}
