package com.renvorio.fluidic_tanks.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads fluidic_tanks.properties from Fabric's config folder. A missing file or key keeps the
 * default.
 */
public final class FluidicTanksConfig {
	private static final String FILE_NAME = "fluidic_tanks.properties";
	private static final String KEEP_CONTENTS_KEY = "tanksVaultsKeepContents";

	private static boolean tanksVaultsKeepContents = true;

	public static void load() {
		Properties properties = new Properties();
		Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		if (Files.isRegularFile(file)) {
			try (Reader reader = Files.newBufferedReader(file)) {
				properties.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException("Cannot read " + file, e);
			}
		}
		tanksVaultsKeepContents = Boolean.parseBoolean(properties.getProperty(KEEP_CONTENTS_KEY, "true"));
	}

	/**
	 * When true, a broken tank or vault drops one item that carries its contents.
	 */
	public static boolean tanksVaultsKeepContents() {
		return tanksVaultsKeepContents;
	}

	private FluidicTanksConfig() {
	}
}
