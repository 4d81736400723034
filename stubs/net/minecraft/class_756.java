// Stand-in for Minecraft 1.20.1's BuiltinModelItemRenderer (intermediary class_756).
package net.minecraft;

public class class_756 {
    public class_756(class_824 dispatcher, class_5599 models) {
    }

    /** The game draws its own built-in items (chests, shields, ...) here; the stand-in has none. */
    public void method_3166(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
    }
}
