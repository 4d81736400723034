// Stand-in for Create's WhistleBlock: placed on a face, attached toward the block behind it.
package com.simibubi.create.content.decoration.steamWhistle;

import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_4970;

/**
 * Keeps only a facing taken from the clicked face; Create's whistle also has other block states.
 */
public class WhistleBlock extends class_2248 {
    public WhistleBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2741.FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(class_2741.FACING, context.method_8038());
    }

    public static class_2350 getAttachedDirection(class_2680 state) {
        return state.method_11654(class_2741.FACING).method_10153();
    }
}
