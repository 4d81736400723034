// Stand-in for Minecraft 1.20.1's Sprite (intermediary class_1058): a texture's UV bounds in its atlas.
package net.minecraft;

public class class_1058 {
    private final float minU;
    private final float maxU;
    private final float minV;
    private final float maxV;

    public class_1058(float minU, float maxU, float minV, float maxV) {
        this.minU = minU;
        this.maxU = maxU;
        this.minV = minV;
        this.maxV = maxV;
    }

    public float method_4594() {
        return minU;
    }

    public float method_4577() {
        return maxU;
    }

    public float method_4593() {
        return minV;
    }

    public float method_4575() {
        return maxV;
    }

    /** The U at a point given in sixteenths of the sprite. */
    public float method_4580(double frame) {
        return minU + (maxU - minU) * (float) frame / 16.0F;
    }

    public float method_4570(double frame) {
        return minV + (maxV - minV) * (float) frame / 16.0F;
    }
}
