// Stand-in for Minecraft 1.20.1's AbstractCandleBlock (intermediary class_5540), here also the candle itself.
package net.minecraft;

public class class_5540 extends class_2248 {
    public class_5540(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2741.field_12548);
    }

    public static boolean method_35245(class_2680 state) {
        return state.method_26204() instanceof class_5540 && state.method_11654(class_2741.field_12548);
    }

    /**
     * Only unsets LIT, where Minecraft also plays a sound and shows smoke.
     */
    public static void method_31614(class_1657 player, class_2680 state, class_1936 world, class_2338 pos) {
        world.method_8652(pos, state.method_11657(class_2741.field_12548, false), 11);
    }
}
