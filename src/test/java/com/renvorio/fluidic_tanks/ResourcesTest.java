/*
 * Checks the mod's bundled resources against what is registered once the host has started: the
 * creative tab's title, icon and item order, and for each block in the namespace its lang key,
 * blockstate, loot table, block model and the mod's textures that model names, plus an item model
 * per item. Resources are read from the classpath as UTF-8 text by read, which fails the test when
 * one is missing. JSON is scanned with three regexes rather than parsed.
 */
package com.renvorio.fluidic_tanks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvorio.fluidic_tanks.registry.ModItems;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.class_1761;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class ResourcesTest {
	/**
	 * Captures every quoted string followed by a colon, nested keys included, so the set holds all
	 * lang keys.
	 */
	private static final Pattern KEY = Pattern.compile("\"([^\"]+)\"\\s*:");
	/**
	 * Captures the body of the first textures object up to the first closing brace, so a nested
	 * object inside it would cut the match short.
	 */
	private static final Pattern TEXTURES = Pattern.compile("\"textures\"\\s*:\\s*\\{([^}]*)}");
	/**
	 * Captures quoted values whose first character is not '#', so references to other texture
	 * variables such as "#side" are skipped.
	 */
	private static final Pattern VALUE = Pattern.compile(":\\s*\"([^\"#][^\"]*)\"");

	@Test
	void creativeTabHasTitleIconAndItemsInOrder() {
		Host.serverWorld();
		class_1761 tab = class_7923.field_44687.method_10223(new class_2960("fluidic_tanks", "main"));
		assertEquals("itemGroup.fluidic_tanks", tab.getDisplayName().getString());
		assertEquals(ModItems.FLUIDIC_TANK.get(), tab.getIcon().method_7909());
		// The empty prefix gives the plain fluidic_tank; the expected list is nine tanks, then
		// nine vaults, then faucet, 19 entries.
		List<String> tiers = List.of("", "copper_", "iron_", "gold_", "emerald_", "diamond_", "netherite_", "ultimate_", "duplicating_");
		List<String> expected = new ArrayList<>(tiers.stream().map(t -> t + "fluidic_tank").toList());
		expected.addAll(tiers.stream().map(t -> t + "fluidic_vault").toList());
		expected.add("faucet");
		assertEquals(expected, tab.getDisplayStacks().stream()
				.map(stack -> class_7923.field_41178.method_10221(stack.method_7909()).getPath()).toList());
	}

	@Test
	void everyBlockItemAndTabHasItsResources() throws IOException {
		Host.serverWorld();
		Set<String> lang = KEY.matcher(read("/assets/fluidic_tanks/lang/en_us.json")).results()
				.map(match -> match.group(1)).collect(Collectors.toSet());
		for (class_2960 id : class_7923.field_41175.getIds()) {
			if (!id.getNamespace().equals("fluidic_tanks")) {
				continue;
			}
			String path = id.getPath();
			// The second argument is the failure message, naming the block whose key is missing.
			assertTrue(lang.contains("block.fluidic_tanks." + path), path);
			// Only presence is checked here; read fails the test when the file is absent.
			read("/assets/fluidic_tanks/blockstates/" + path + ".json");
			read("/data/fluidic_tanks/loot_tables/blocks/" + path + ".json");
			Matcher textures = TEXTURES.matcher(read("/assets/fluidic_tanks/models/block/" + path + ".json"));
			// find must succeed before group(1) can be read; a model with no textures object fails
			// here.
			assertTrue(textures.find(), path);
			for (String texture : VALUE.matcher(textures.group(1)).results().map(match -> match.group(1)).toList()) {
				class_2960 textureId = class_2960.method_12829(texture);
				// Textures in the minecraft namespace are skipped; only the mod's own are looked
				// up as a png under assets.
				if (!textureId.getNamespace().equals("minecraft")) {
					read("/assets/" + textureId.getNamespace() + "/textures/" + textureId.getPath() + ".png");
				}
			}
		}
		for (class_2960 id : class_7923.field_41178.getIds()) {
			if (id.getNamespace().equals("fluidic_tanks")) {
				read("/assets/fluidic_tanks/models/item/" + id.getPath() + ".json");
			}
		}
		for (class_1761 tab : class_7923.field_44687) {
			// The tab's display string is its untranslated key (the tab test expects
			// itemGroup.fluidic_tanks), so it can be looked up among the lang keys.
			assertTrue(lang.contains(tab.getDisplayName().getString()), tab.getDisplayName().getString());
		}
	}

	private String read(String resource) throws IOException {
		try (InputStream in = getClass().getResourceAsStream(resource)) {
			// Gives a failure naming the resource instead of a NullPointerException from
			// readAllBytes.
			assertNotNull(in, resource);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
