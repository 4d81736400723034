/*
 * Converts fluid stacks between this mod's FluidStack, counted in millibuckets, and porting_lib's
 * FluidStack, counted in droplets, through FluidUnitConverter, and compares them by fluid and tag.
 */
package com.renvorio.fluidic_tanks.compat.create;

import com.renvorio.fluidic_tanks.fabric.FluidUnitConverter;

import io.github.fabricators_of_create.porting_lib.fluids.FluidStack;

import java.util.Objects;

final class CreateFluidStackCompat {
	/**
	 * Like toCreate and fromCreate, returns EMPTY for an empty stack or a non-positive amount;
	 * amount is given in millibuckets and converted to droplets.
	 */
	static FluidStack copyWithAmount(FluidStack stack, int amount) {
		if (stack.isEmpty() || amount <= 0) {
			return FluidStack.EMPTY;
		}

		return new FluidStack(stack, FluidUnitConverter.dropletsFromMillibuckets(amount));
	}

	static FluidStack toCreate(com.renvorio.fluidic_tanks.fabric.FluidStack stack, int amount) {
		if (stack.isEmpty() || amount <= 0) {
			return FluidStack.EMPTY;
		}

		return new FluidStack(stack.getType(), FluidUnitConverter.dropletsFromMillibuckets(amount));
	}

	static com.renvorio.fluidic_tanks.fabric.FluidStack fromCreate(FluidStack stack, int amount) {
		if (stack.isEmpty() || amount <= 0) {
			return com.renvorio.fluidic_tanks.fabric.FluidStack.EMPTY;
		}

		// amount is kept as given, because the mod's stack counts millibuckets.
		return new com.renvorio.fluidic_tanks.fabric.FluidStack(stack.getType(), amount);
	}

	static int amountMillibuckets(FluidStack stack) {
		return stack.isEmpty() ? 0 : FluidUnitConverter.millibucketsFromDroplets(stack.getAmount());
	}

	static int capacityMillibuckets(long droplets) {
		return FluidUnitConverter.millibucketsFromDroplets(droplets);
	}

	static boolean sameFluidSameComponents(FluidStack first, FluidStack second) {
		return first.isFluidEqual(second) && FluidStack.areFluidStackTagsEqual(first, second);
	}

	/**
	 * Unlike the porting_lib-only overload, an empty stack on either side never matches, and tags
	 * are compared with Objects.equals.
	 */
	static boolean sameFluidSameComponents(FluidStack first, com.renvorio.fluidic_tanks.fabric.FluidStack second) {
		return !first.isEmpty()
			&& !second.isEmpty()
			&& first.getFluid().method_15780(second.getFluid())
			&& Objects.equals(first.getTag(), second.getTag());
	}

	private CreateFluidStackCompat() {}
}
