// Stand-in for Minecraft 1.20.1's AbstractFireBlock (intermediary class_4770), here also the fire block itself.
package net.minecraft;

public class class_4770 extends class_2248 {
    public class_4770(class_4970.class_2251 settings) {
        super(settings);
    }

    /** Fire may start in air that stands on a block. */
    public static boolean method_30032(class_1937 world, class_2338 pos, class_2350 direction) {
        return world.method_8320(pos).method_26215() && !world.method_8320(pos.method_10074()).method_26215();
    }

    public static class_2680 method_24416(class_1922 world, class_2338 pos) {
        return class_2246.FIRE.method_9564();
    }
}
