/*
 * Registers one block item for each tank tier, each vault tier, the duplicating tank and vault,
 * and the faucet, all in the fluidic_tanks namespace and in field order while the class
 * initializes. Each field reads its block from ModBlocks, so the blocks must be available when
 * this class loads. Tanks use FluidicTankBlockItem, while vaults and the faucet use the plain
 * block item type. Every item uses default settings. register() has an empty body; calling it only
 * forces the class to load so these fields run. The ids here match the block entity and creative
 * tab names used elsewhere.
 */
package com.renvorio.fluidic_tanks.registry;

import com.renvorio.fluidic_tanks.item.FluidicTankBlockItem;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModItems {
	/**
	 * Tank items are FluidicTankBlockItem. Because their block is read back through the block
	 * item, FluidicTankItemData can find the tier capacity from a stack.
	 */
	public static final RegistrySupplier<class_1747> FLUIDIC_TANK = register(
		"fluidic_tank", new FluidicTankBlockItem(ModBlocks.FLUIDIC_TANK.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> COPPER_FLUIDIC_TANK = register(
		"copper_fluidic_tank", new FluidicTankBlockItem(ModBlocks.COPPER_FLUIDIC_TANK.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> IRON_FLUIDIC_TANK = register(
		"iron_fluidic_tank", new FluidicTankBlockItem(ModBlocks.IRON_FLUIDIC_TANK.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> GOLD_FLUIDIC_TANK = register(
		"gold_fluidic_tank", new FluidicTankBlockItem(ModBlocks.GOLD_FLUIDIC_TANK.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> EMERALD_FLUIDIC_TANK = register(
		"emerald_fluidic_tank", new FluidicTankBlockItem(ModBlocks.EMERALD_FLUIDIC_TANK.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> DIAMOND_FLUIDIC_TANK = register(
		"diamond_fluidic_tank", new FluidicTankBlockItem(ModBlocks.DIAMOND_FLUIDIC_TANK.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> NETHERITE_FLUIDIC_TANK = register(
		"netherite_fluidic_tank", new FluidicTankBlockItem(ModBlocks.NETHERITE_FLUIDIC_TANK.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> ULTIMATE_FLUIDIC_TANK = register(
		"ultimate_fluidic_tank", new FluidicTankBlockItem(ModBlocks.ULTIMATE_FLUIDIC_TANK.get(), new class_1792.class_1793())
	);

	/**
	 * The duplicating tank also uses the tank item class, so its stacks can carry saved fluid like
	 * the tiered tanks.
	 */
	public static final RegistrySupplier<class_1747> DUPLICATING_FLUIDIC_TANK = register(
			"duplicating_fluidic_tank", new FluidicTankBlockItem(ModBlocks.DUPLICATING_FLUIDIC_TANK.get(), new class_1792.class_1793())
	);

	/**
	 * Vaults get plain block items with no custom behaviour.
	 */
	public static final RegistrySupplier<class_1747> FLUIDIC_VAULT = register(
			"fluidic_vault", new class_1747(ModBlocks.FLUIDIC_VAULT.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> COPPER_FLUIDIC_VAULT = register(
			"copper_fluidic_vault", new class_1747(ModBlocks.COPPER_FLUIDIC_VAULT.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> IRON_FLUIDIC_VAULT = register(
			"iron_fluidic_vault", new class_1747(ModBlocks.IRON_FLUIDIC_VAULT.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> GOLD_FLUIDIC_VAULT = register(
			"gold_fluidic_vault", new class_1747(ModBlocks.GOLD_FLUIDIC_VAULT.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> EMERALD_FLUIDIC_VAULT = register(
			"emerald_fluidic_vault", new class_1747(ModBlocks.EMERALD_FLUIDIC_VAULT.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> DIAMOND_FLUIDIC_VAULT = register(
			"diamond_fluidic_vault", new class_1747(ModBlocks.DIAMOND_FLUIDIC_VAULT.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> NETHERITE_FLUIDIC_VAULT = register(
			"netherite_fluidic_vault", new class_1747(ModBlocks.NETHERITE_FLUIDIC_VAULT.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> ULTIMATE_FLUIDIC_VAULT = register(
			"ultimate_fluidic_vault", new class_1747(ModBlocks.ULTIMATE_FLUIDIC_VAULT.get(), new class_1792.class_1793())
	);

	public static final RegistrySupplier<class_1747> DUPLICATING_FLUIDIC_VAULT = register(
			"duplicating_fluidic_vault", new class_1747(ModBlocks.DUPLICATING_FLUIDIC_VAULT.get(), new class_1792.class_1793())
	);

	/**
	 * Added last here and also listed last in the creative tab.
	 */
	public static final RegistrySupplier<class_1747> FAUCET = register(
		"faucet", new class_1747(ModBlocks.FAUCET.get(), new class_1792.class_1793())
	);

	/**
	 * Kept empty: calling it loads the class, which registers every item field above.
	 */
	public static void register() {
	}

	/**
	 * Registers the item under the given id and wraps the returned registered value so callers
	 * read it with get().
	 */
	private static <T extends class_1792> RegistrySupplier<T> register(String id, T item) {
		return new RegistrySupplier<>(class_2378.method_10230(class_7923.field_41178, new class_2960("fluidic_tanks", id), item));
	}

	private ModItems() {
	}
}
