/*
 * Mod entry point: onInitialize loads FluidicTanksConfig before anything else, then registers
 * blocks, block entities, items, creative tabs and the item-conversion event hooks in that fixed
 * order, each through a static register call.
 */
package com.renvorio.fluidic_tanks;

import com.renvorio.fluidic_tanks.config.FluidicTanksConfig;
import com.renvorio.fluidic_tanks.registry.ModBlockEntities;
import com.renvorio.fluidic_tanks.registry.ModBlocks;
import com.renvorio.fluidic_tanks.registry.ModCreativeTabs;
import com.renvorio.fluidic_tanks.registry.ModItems;
import com.renvorio.fluidic_tanks.world.FluidicItemConversionEvents;

import net.fabricmc.api.ModInitializer;

public final class FluidicTanks implements ModInitializer {
	public static final String MOD_ID = "fluidic_tanks";

	@Override
	public void onInitialize() {
		FluidicTanksConfig.load();
		ModBlocks.register();
		ModBlockEntities.register();
		ModItems.register();
		ModCreativeTabs.register();
		FluidicItemConversionEvents.register();
	}
}
