/*
 * Registers the mod's block entity types in the fluidic_tanks namespace while the class
 * initializes, binding each type to the blocks taken from ModBlocks. Calling register() loads the
 * class first, so all of these static registrations finish before it attaches Fabric transfer
 * lookups. Tanks expose their fluid handler, and vaults expose their item handler through an
 * ItemHandlerStorage wrapper. The steam engine type is registered only when Create is loaded and
 * its block exists.
 */
package com.renvorio.fluidic_tanks.registry;

import com.renvorio.fluidic_tanks.block.DuplicatingFluidicTankBlockEntity;
import com.renvorio.fluidic_tanks.block.DuplicatingFluidicVaultBlockEntity;
import com.renvorio.fluidic_tanks.block.FaucetBlockEntity;
import com.renvorio.fluidic_tanks.block.FluidicTankBlockEntity;
import com.renvorio.fluidic_tanks.block.FluidicVaultBlockEntity;
import com.renvorio.fluidic_tanks.compat.create.FluidicCreateCompat;
import com.renvorio.fluidic_tanks.compat.create.FluidicSteamTankBlockEntity;
import com.renvorio.fluidic_tanks.fabric.ItemHandlerStorage;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModBlockEntities {
	/**
	 * Builds the type for every block from ModBlocks.fluidicTankBlocks() and passes null as the
	 * data-fixer type.
	 */
	public static final RegistrySupplier<class_2591<FluidicTankBlockEntity>> FLUIDIC_TANK = register(
		"fluidic_tank", class_2591.class_2592.method_20528(FluidicTankBlockEntity::new, ModBlocks.fluidicTankBlocks()).method_11034(null)
	);

	public static final RegistrySupplier<class_2591<FaucetBlockEntity>> FAUCET = register(
		"faucet", class_2591.class_2592.method_20528(FaucetBlockEntity::new, new class_2248[]{ModBlocks.FAUCET.get()}).method_11034(null)
	);

	public static final RegistrySupplier<class_2591<FluidicVaultBlockEntity>> FLUIDIC_VAULT = register(
			"fluidic_vault", class_2591.class_2592.method_20528(FluidicVaultBlockEntity::new, ModBlocks.fluidicVaultBlocks()).method_11034(null)
	);

	public static final RegistrySupplier<class_2591<DuplicatingFluidicVaultBlockEntity>> DUPLICATING_FLUIDIC_VAULT = register(
			"duplicating_fluidic_vault", class_2591.class_2592.method_20528(DuplicatingFluidicVaultBlockEntity::new, new class_2248[]{ModBlocks.DUPLICATING_FLUIDIC_VAULT.get()}).method_11034(null)
	);

	public static final RegistrySupplier<class_2591<DuplicatingFluidicTankBlockEntity>> DUPLICATING_FLUIDIC_TANK = register(
			"duplicating_fluidic_tank", class_2591.class_2592.method_20528(DuplicatingFluidicTankBlockEntity::new, new class_2248[]{ModBlocks.DUPLICATING_FLUIDIC_TANK.get()}).method_11034(null)
	);

	/**
	 * Not final and stays null unless register() sees Create and a steam engine block, so readers
	 * must check it first.
	 */
	public static RegistrySupplier<class_2591<FluidicSteamTankBlockEntity>> FLUIDIC_STEAM_ENGINE;

	public static void register() {
		// The direction is ignored, so every side sees the same handler.
		FluidStorage.SIDED.registerForBlockEntity((tank, direction) -> tank.getFluidHandler(), FLUIDIC_TANK.get());
		FluidStorage.SIDED.registerForBlockEntity((tank, direction) -> tank.getFluidHandler(), DUPLICATING_FLUIDIC_TANK.get());
		// A new wrapper is made on each lookup around the vault's item handler.
		ItemStorage.SIDED.registerForBlockEntity((vault, direction) -> new ItemHandlerStorage(vault.getItemHandler()), FLUIDIC_VAULT.get());
		ItemStorage.SIDED.registerForBlockEntity((vault, direction) -> new ItemHandlerStorage(vault.getItemHandler()), DUPLICATING_FLUIDIC_VAULT.get());

		// Both conditions are required: Create being loaded is not enough if ModBlocks left the
		// steam engine block null.
		if (FabricLoader.getInstance().isModLoaded("create") && ModBlocks.FLUIDIC_STEAM_ENGINE != null) {
			FLUIDIC_STEAM_ENGINE = FluidicCreateCompat.registerFluidicSteamTankBlockEntity();
			FluidStorage.SIDED.registerForBlockEntity((tank, direction) -> tank.getFluidicFluidHandler(),
					FLUIDIC_STEAM_ENGINE.get());
		}
	}

	private static <T extends class_2591<?>> RegistrySupplier<T> register(String id, T blockEntityType) {
		// Registers under the given id and keeps the returned registered value in the supplier.
		return new RegistrySupplier<>(class_2378.method_10230(class_7923.field_41181, new class_2960("fluidic_tanks", id), blockEntityType));
	}

	private ModBlockEntities() {
	}
}
