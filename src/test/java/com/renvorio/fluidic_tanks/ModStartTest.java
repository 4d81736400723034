/*
 * Boots the host through Host.serverWorld and checks what the mod registered and how its config
 * file is read. The registry test compares the fluidic_tanks ids that ids returns with fixed
 * counts and lists. The config test rewrites fluidic_tanks.properties and calls
 * FluidicTanksConfig.load after each write, so each assertion sees the file just written.
 */
package com.renvorio.fluidic_tanks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvorio.fluidic_tanks.config.FluidicTanksConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class ModStartTest {
	@Test
	void startRegistersBlocksBlockEntityTypesItemsAndTab() {
		Host.serverWorld();
		List<String> blocks = ids(class_7923.field_41175);
		assertEquals(20, blocks.size());
		assertTrue(blocks.containsAll(List.of("fluidic_tank", "ultimate_fluidic_tank", "duplicating_fluidic_tank",
				"fluidic_vault", "ultimate_fluidic_vault", "duplicating_fluidic_vault", "faucet", "fluidic_steam_engine")));
		// Equality on a List also compares order, so these six ids must come in exactly this
		// order, not merely be present.
		assertEquals(List.of("fluidic_tank", "faucet", "fluidic_vault", "duplicating_fluidic_vault", "duplicating_fluidic_tank",
				"fluidic_steam_engine"), ids(class_7923.field_41181));
		// Nineteen ids here, none of them the steam engine, against twenty in the first registry.
		assertEquals(19, ids(class_7923.field_41178).size());
		assertFalse(ids(class_7923.field_41178).contains("fluidic_steam_engine"));
		assertEquals(List.of("main"), ids(class_7923.field_44687));
	}

	@Test
	void configReadsKeepContentsAndDefaultsToTrue() throws IOException {
		Path file = FabricLoader.getInstance().getConfigDir().resolve("fluidic_tanks.properties");
		Files.createDirectories(file.getParent());
		try {
			Files.writeString(file, "tanksVaultsKeepContents=false\n");
			FluidicTanksConfig.load();
			assertFalse(FluidicTanksConfig.tanksVaultsKeepContents());

			// A file that lacks the key still gives true.
			Files.writeString(file, "otherKey=false\n");
			FluidicTanksConfig.load();
			assertTrue(FluidicTanksConfig.tanksVaultsKeepContents());

			Files.writeString(file, "tanksVaultsKeepContents=false\n");
			FluidicTanksConfig.load();
			// Deleting the file after a false value and reloading gives true again, so a missing
			// file does not keep the last value read.
			Files.delete(file);
			FluidicTanksConfig.load();
			assertTrue(FluidicTanksConfig.tanksVaultsKeepContents());
		} finally {
			Files.deleteIfExists(file);
			FluidicTanksConfig.load();
		}
	}

	/**
	 * Keeps only ids in the fluidic_tanks namespace and strips them to their path, in the order
	 * getIds yields them.
	 */
	private static List<String> ids(class_2378<?> registry) {
		return registry.getIds().stream().filter(id -> id.getNamespace().equals("fluidic_tanks")).map(class_2960::getPath).toList();
	}
}
