// Stand-in for Minecraft 1.20.1's WorldAccess (intermediary class_1936, with the ModifiableWorld members).
package net.minecraft;

public interface class_1936 extends class_4538 {
    boolean method_8652(class_2338 pos, class_2680 state, int flags);

    boolean method_8650(class_2338 pos, boolean move);

    boolean method_8649(class_1297 entity);

    void method_39279(class_2338 pos, class_2248 block, int delay);

    void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ);
}
