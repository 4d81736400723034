/*
 * Reads the fluid saved in a tank item's block-entity tag, under the path BlockEntityTag, then
 * Tank, then Fluid, and pairs it with the capacity of the tank block's tier. A non-tank item, a
 * missing tag or an empty fluid yields StoredFluid.EMPTY.
 */
package com.renvorio.fluidic_tanks.item;

import com.renvorio.fluidic_tanks.block.FluidicTankBlock;
import com.renvorio.fluidic_tanks.fabric.FluidStack;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2487;

public final class FluidicTankItemData {
	public static StoredFluid storedFluid(class_1799 stack) {
		int capacity = capacityMb(stack);
		if (capacity <= 0) {
			return StoredFluid.EMPTY;
		}

		class_2487 tag = stack.method_7941("BlockEntityTag");
		if (tag == null) {
			return StoredFluid.EMPTY;
		}

		// 10 is the compound tag type
		if (!tag.method_10573("Tank", 10)) {
			return StoredFluid.EMPTY;
		}

		class_2487 tankTag = tag.method_10562("Tank");
		FluidStack fluid = FluidStack.loadFluidStackFromNBT(tankTag.method_10562("Fluid"));
		return fluid.isEmpty() ? StoredFluid.EMPTY : new StoredFluid(fluid, capacity);
	}

	private static int capacityMb(class_1799 stack) {
		// Only block items whose block is a FluidicTankBlock have a capacity; every other item
		// gives 0, which storedFluid treats as empty.
		if (stack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof FluidicTankBlock tankBlock) {
			return tankBlock.tier().capacityMb();
		}
		return 0;
	}

	private FluidicTankItemData() {
	}

	public record StoredFluid(FluidStack fluid, int capacityMb) {
		public static final StoredFluid EMPTY = new StoredFluid(FluidStack.EMPTY, 0);

		public boolean isEmpty() {
			// Also empty when there is fluid but no capacity, matching how storedFluid never
			// builds such a value.
			return fluid.isEmpty() || capacityMb <= 0;
		}
	}
}
