// Stand-in for Minecraft 1.20.1's CampfireBlock (intermediary class_3922): a block that can be lit.
package net.minecraft;

public class class_3922 extends class_2248 {
    public class_3922(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2741.field_12548);
    }

    /** The game plays the hiss here; the caller unsets LIT itself, so the stand-in has nothing to change. */
    public static void method_29288(class_1297 entity, class_1936 world, class_2338 pos, class_2680 state) {
    }
}
