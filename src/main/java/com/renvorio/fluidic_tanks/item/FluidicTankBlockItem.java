package com.renvorio.fluidic_tanks.item;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;

/**
 * Item of every tank tier. Its model is drawn by FluidicTankItemRenderer, which shows the fluid
 * stored in the stack.
 */
public class FluidicTankBlockItem extends class_1747 {
	public FluidicTankBlockItem(class_2248 block, class_1792.class_1793 properties) {
		super(block, properties);
	}
}
