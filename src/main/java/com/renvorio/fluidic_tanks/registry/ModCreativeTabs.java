/*
 * Registers the mod's single creative tab while the class initializes. It is titled by a
 * translation key and shows the basic tank as its icon. It lists every tank tier, then every vault
 * tier, then the faucet. register() has an empty body; calling it only forces the class to load,
 * which runs the registration.
 */
package com.renvorio.fluidic_tanks.registry;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModCreativeTabs {
	public static final RegistrySupplier<class_1761> MAIN = new RegistrySupplier<>(class_2378.method_10230(
		class_7923.field_44687,
		new class_2960("fluidic_tanks", "main"),
		FabricItemGroup.builder()
			.method_47321(class_2561.method_43471("itemGroup.fluidic_tanks"))
			.method_47320(() -> ModItems.FLUIDIC_TANK.get().method_7854())
			.method_47317((parameters, output) -> {
				output.method_45421(ModItems.FLUIDIC_TANK.get());
				output.method_45421(ModItems.COPPER_FLUIDIC_TANK.get());
				output.method_45421(ModItems.IRON_FLUIDIC_TANK.get());
				output.method_45421(ModItems.GOLD_FLUIDIC_TANK.get());
				output.method_45421(ModItems.EMERALD_FLUIDIC_TANK.get());
				output.method_45421(ModItems.DIAMOND_FLUIDIC_TANK.get());
				output.method_45421(ModItems.NETHERITE_FLUIDIC_TANK.get());
				output.method_45421(ModItems.ULTIMATE_FLUIDIC_TANK.get());
				output.method_45421(ModItems.DUPLICATING_FLUIDIC_TANK.get());
				output.method_45421(ModItems.FLUIDIC_VAULT.get());
				output.method_45421(ModItems.COPPER_FLUIDIC_VAULT.get());
				output.method_45421(ModItems.IRON_FLUIDIC_VAULT.get());
				output.method_45421(ModItems.GOLD_FLUIDIC_VAULT.get());
				output.method_45421(ModItems.EMERALD_FLUIDIC_VAULT.get());
				output.method_45421(ModItems.DIAMOND_FLUIDIC_VAULT.get());
				output.method_45421(ModItems.NETHERITE_FLUIDIC_VAULT.get());
				output.method_45421(ModItems.ULTIMATE_FLUIDIC_VAULT.get());
				output.method_45421(ModItems.DUPLICATING_FLUIDIC_VAULT.get());
				output.method_45421(ModItems.FAUCET.get());
			})
			.method_47324()
	));

	/**
	 * Kept empty on purpose: calling it is what loads this class and registers MAIN.
	 */
	public static void register() {
	}

	private ModCreativeTabs() {
	}
}
