package com.renvorio.fluidic_tanks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvorio.fluidic_tanks.config.FluidicTanksConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3965;

import org.junit.jupiter.api.function.Executable;

/**
 * Starts the stand-in host once, as the launcher does, and acts in its worlds as a player would.
 */
public final class Host {
	public static class_3218 serverWorld() {
		Launcher.start();
		return new class_3218();
	}

	/** A player holding the stack uses it on the given face of the block at pos. */
	public static class_1657 use(class_1937 world, class_1799 stack, class_2338 pos, class_2350 side) {
		class_1657 player = new class_1657(world);
		player.setStackInHand(class_1268.MAIN_HAND, stack);
		player.useOnBlock(class_1268.MAIN_HAND, new class_3965(pos, side));
		return player;
	}

	/** Places the item's block at an empty position, as a player clicking into that space. */
	public static class_1269 place(class_1937 world, class_2338 pos, class_1935 item) {
		class_1657 player = new class_1657(world);
		player.setStackInHand(class_1268.MAIN_HAND, new class_1799(item));
		return player.useOnBlock(class_1268.MAIN_HAND, new class_3965(pos, class_2350.field_11036));
	}

	public static void tick(class_3218 world, int ticks) {
		for (int i = 0; i < ticks; i++) {
			world.tick();
		}
	}

	/** The stack of the one item entity near the origin; fails when there is not exactly one. */
	public static class_1799 onlyDrop(class_1937 world) {
		List<class_1542> drops = world.method_8390(class_1542.class, new class_238(-10, 0, -10, 10, 100, 10), item -> true);
		assertEquals(1, drops.size());
		return drops.get(0).method_6983();
	}

	/** Runs the action with tanksVaultsKeepContents=false in the config file, then removes the file. */
	public static void withKeepContentsOff(Executable action) throws Throwable {
		Path file = FabricLoader.getInstance().getConfigDir().resolve("fluidic_tanks.properties");
		Files.createDirectories(file.getParent());
		Files.writeString(file, "tanksVaultsKeepContents=false\n");
		try {
			FluidicTanksConfig.load();
			action.execute();
		} finally {
			Files.delete(file);
			FluidicTanksConfig.load();
		}
	}

	private Host() {
	}
}
