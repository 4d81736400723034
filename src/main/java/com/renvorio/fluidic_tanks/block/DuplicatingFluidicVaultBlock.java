/*
 * Vault block built with FluidicVaultTier.BASIC whose only shown change from FluidicVaultBlock is
 * creating a DuplicatingFluidicVaultBlockEntity for its position and state.
 */
package com.renvorio.fluidic_tanks.block;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class DuplicatingFluidicVaultBlock extends FluidicVaultBlock {
	public DuplicatingFluidicVaultBlock(class_4970.class_2251 properties) {
		super(properties, FluidicVaultTier.BASIC);
	}

	@Nullable
	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new DuplicatingFluidicVaultBlockEntity(pos, state);
	}
}
