/*
 * Creates and registers the mod's blocks under the fluidic_tanks namespace and keeps each one as a
 * RegistrySupplier constant. The tiered tanks and vaults share one register path. It pairs a
 * tier's id with a new block built from tankProperties or vaultProperties. Static initializers
 * register the fixed blocks, in declaration order, when the class first loads. register() then
 * adds the steam engine only when the create mod is loaded.
 */
package com.renvorio.fluidic_tanks.registry;

import com.renvorio.fluidic_tanks.block.DuplicatingFluidicTankBlock;
import com.renvorio.fluidic_tanks.block.DuplicatingFluidicVaultBlock;
import com.renvorio.fluidic_tanks.block.FaucetBlock;
import com.renvorio.fluidic_tanks.block.FluidicTankBlock;
import com.renvorio.fluidic_tanks.block.FluidicTankTier;
import com.renvorio.fluidic_tanks.block.FluidicVaultBlock;
import com.renvorio.fluidic_tanks.block.FluidicVaultTier;
import com.renvorio.fluidic_tanks.compat.create.FluidicCreateCompat;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public final class ModBlocks {
	/**
	 * Passed as the second value to method_9629 for both tanks and vaults, where the faucet passes
	 * 6.0F instead.
	 */
	private static final float EXPLOSION_PROOF_RESISTANCE = 3_600_000.0F;

	/**
	 * The basic tank is built by hand rather than through registerTank, but the result matches
	 * what registerTank(FluidicTankTier.BASIC) would produce.
	 */
	public static final RegistrySupplier<FluidicTankBlock> FLUIDIC_TANK = register(
			FluidicTankTier.BASIC.id(),
			new FluidicTankBlock(tankProperties(), FluidicTankTier.BASIC)
	);
	public static final RegistrySupplier<FluidicTankBlock> COPPER_FLUIDIC_TANK = registerTank(FluidicTankTier.COPPER);
	public static final RegistrySupplier<FluidicTankBlock> IRON_FLUIDIC_TANK = registerTank(FluidicTankTier.IRON);
	public static final RegistrySupplier<FluidicTankBlock> GOLD_FLUIDIC_TANK = registerTank(FluidicTankTier.GOLD);
	public static final RegistrySupplier<FluidicTankBlock> EMERALD_FLUIDIC_TANK = registerTank(FluidicTankTier.EMERALD);
	public static final RegistrySupplier<FluidicTankBlock> DIAMOND_FLUIDIC_TANK = registerTank(FluidicTankTier.DIAMOND);
	public static final RegistrySupplier<FluidicTankBlock> NETHERITE_FLUIDIC_TANK = registerTank(FluidicTankTier.NETHERITE);
	public static final RegistrySupplier<FluidicTankBlock> ULTIMATE_FLUIDIC_TANK = registerTank(FluidicTankTier.ULTIMATE);
	/**
	 * Takes no tier argument yet uses the DUPLICATING tier's id as its registry name; it is left
	 * out of fluidicTankBlocks.
	 */
	public static final RegistrySupplier<DuplicatingFluidicTankBlock> DUPLICATING_FLUIDIC_TANK = register(
			FluidicTankTier.DUPLICATING.id(),
			new DuplicatingFluidicTankBlock(tankProperties())
	);
	public static final RegistrySupplier<FluidicVaultBlock> FLUIDIC_VAULT = registerVault(FluidicVaultTier.BASIC);
	public static final RegistrySupplier<FluidicVaultBlock> COPPER_FLUIDIC_VAULT = registerVault(FluidicVaultTier.COPPER);
	public static final RegistrySupplier<FluidicVaultBlock> IRON_FLUIDIC_VAULT = registerVault(FluidicVaultTier.IRON);
	public static final RegistrySupplier<FluidicVaultBlock> GOLD_FLUIDIC_VAULT = registerVault(FluidicVaultTier.GOLD);
	public static final RegistrySupplier<FluidicVaultBlock> EMERALD_FLUIDIC_VAULT = registerVault(FluidicVaultTier.EMERALD);
	public static final RegistrySupplier<FluidicVaultBlock> DIAMOND_FLUIDIC_VAULT = registerVault(FluidicVaultTier.DIAMOND);
	public static final RegistrySupplier<FluidicVaultBlock> NETHERITE_FLUIDIC_VAULT = registerVault(FluidicVaultTier.NETHERITE);
	public static final RegistrySupplier<FluidicVaultBlock> ULTIMATE_FLUIDIC_VAULT = registerVault(FluidicVaultTier.ULTIMATE);
	/**
	 * Unlike the duplicating tank, its id is a literal string rather than a tier id; it is left
	 * out of fluidicVaultBlocks.
	 */
	public static final RegistrySupplier<DuplicatingFluidicVaultBlock> DUPLICATING_FLUIDIC_VAULT = register(
			"duplicating_fluidic_vault",
			new DuplicatingFluidicVaultBlock(vaultProperties())
	);
	/**
	 * The faucet builds its own properties inline, with lower method_9629 values than tanks and
	 * vaults and no method_29292 call.
	 */
	public static final RegistrySupplier<FaucetBlock> FAUCET = register(
			"faucet",
			new FaucetBlock(class_4970.class_2251.method_9637()
					.method_31710(class_3620.field_16005)
					.method_9629(1.5F, 6.0F)
					.method_9626(class_2498.field_27204)
					.method_22488()
			)
	);

	/**
	 * Stays null unless register() runs while create is loaded, so callers must check it before
	 * use.
	 */
	public static RegistrySupplier<class_2248> FLUIDIC_STEAM_ENGINE;

	private ModBlocks() {
	}

	/**
	 * Calling this static method first initializes the class, so every constant block above is
	 * already registered before the steam engine is added.
	 */
	public static void register() {
		if (FabricLoader.getInstance().isModLoaded("create")) {
			FLUIDIC_STEAM_ENGINE = register(
					"fluidic_steam_engine",
					FluidicCreateCompat.createFluidicSteamTankBlock()
			);
		}
	}

	/**
	 * Returns the eight tiered tanks in order from BASIC to ULTIMATE, calling get() on each
	 * supplier at the time of the call.
	 */
	public static class_2248[] fluidicTankBlocks() {
		return new class_2248[] {
				FLUIDIC_TANK.get(),
				COPPER_FLUIDIC_TANK.get(),
				IRON_FLUIDIC_TANK.get(),
				GOLD_FLUIDIC_TANK.get(),
				EMERALD_FLUIDIC_TANK.get(),
				DIAMOND_FLUIDIC_TANK.get(),
				NETHERITE_FLUIDIC_TANK.get(),
				ULTIMATE_FLUIDIC_TANK.get()
		};
	}

	/**
	 * Returns the eight tiered vaults in the same tier order as fluidicTankBlocks, so equal
	 * indexes refer to equal tiers.
	 */
	public static class_2248[] fluidicVaultBlocks() {
		return new class_2248[] {
				FLUIDIC_VAULT.get(),
				COPPER_FLUIDIC_VAULT.get(),
				IRON_FLUIDIC_VAULT.get(),
				GOLD_FLUIDIC_VAULT.get(),
				EMERALD_FLUIDIC_VAULT.get(),
				DIAMOND_FLUIDIC_VAULT.get(),
				NETHERITE_FLUIDIC_VAULT.get(),
				ULTIMATE_FLUIDIC_VAULT.get()
		};
	}

	private static RegistrySupplier<FluidicTankBlock> registerTank(FluidicTankTier tier) {
		return register(tier.id(), new FluidicTankBlock(tankProperties(), tier));
	}

	private static RegistrySupplier<FluidicVaultBlock> registerVault(FluidicVaultTier tier) {
		return register(tier.id(), new FluidicVaultBlock(vaultProperties(), tier));
	}

	/**
	 * Registers the block in class_7923.field_41175 under an identifier with namespace
	 * fluidic_tanks and path id, then wraps whatever method_10230 returns.
	 */
	private static <T extends class_2248> RegistrySupplier<T> register(String id, T block) {
		return new RegistrySupplier<>(class_2378.method_10230(
				class_7923.field_41175,
				new class_2960("fluidic_tanks", id),
				block
		));
	}

	/**
	 * Builds a new property chain on each call, so each tank gets its own properties. The three
	 * lambdas return false for any state, world or position.
	 */
	private static class_4970.class_2251 tankProperties() {
		return class_4970.class_2251.method_9637()
				.method_31710(class_3620.field_16005)
				.method_9629(2.5F, EXPLOSION_PROOF_RESISTANCE)
				.method_9626(class_2498.field_27204)
				.method_22488()
				.method_26236((state, world, pos) -> false)
				.method_26243((state, world, pos) -> false)
				.method_26245((state, world, pos) -> false)
				.method_29292();
	}

	/**
	 * Same chain as tanks except that 3.0F is the first method_9629 value, and there is no
	 * method_22488 call or false predicates.
	 */
	private static class_4970.class_2251 vaultProperties() {
		return class_4970.class_2251.method_9637()
				.method_31710(class_3620.field_16005)
				.method_9629(3.0F, EXPLOSION_PROOF_RESISTANCE)
				.method_9626(class_2498.field_27204)
				.method_29292();
	}
}
