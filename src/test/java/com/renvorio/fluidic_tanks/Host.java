package com.renvorio.fluidic_tanks;

import net.fabricmc.loader.impl.Launcher;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3965;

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

	private Host() {
	}
}
