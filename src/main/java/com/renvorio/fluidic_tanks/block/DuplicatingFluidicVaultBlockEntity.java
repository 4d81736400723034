/*
 * Vault block entity registered under DUPLICATING_FLUIDIC_VAULT whose getItemHandler hands callers
 * a FluidicVaultNetworkHandler built around this entity.
 */
package com.renvorio.fluidic_tanks.block;

import com.renvorio.fluidic_tanks.fluid.FluidicVaultNetworkHandler;
import com.renvorio.fluidic_tanks.registry.ModBlockEntities;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraftforge.items.IItemHandler;

public class DuplicatingFluidicVaultBlockEntity extends FluidicVaultBlockEntity {
	/**
	 * Created once per entity and given this instance, so every getItemHandler call returns the
	 * same handler object.
	 */
	private final FluidicVaultNetworkHandler networkHandler = new FluidicVaultNetworkHandler(this);

	public DuplicatingFluidicVaultBlockEntity(class_2338 pos, class_2680 blockState) {
		super(ModBlockEntities.DUPLICATING_FLUIDIC_VAULT.get(), pos, blockState);
	}

	@Override
	public IItemHandler getItemHandler() {
		return networkHandler;
	}
}
