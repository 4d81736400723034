package com.renvorio.fluidic_tanks.block;

import com.renvorio.fluidic_tanks.config.FluidicTanksConfig;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_8567;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Item vault whose slot count comes from its tier. Vaults of the same block join into one network.
 */
public class FluidicVaultBlock extends class_2237 {
	private final FluidicVaultTier tier;

	public FluidicVaultBlock(class_4970.class_2251 properties, FluidicVaultTier tier) {
		super(properties);
		this.tier = tier;
	}

	public FluidicVaultTier tier() {
		return tier;
	}

	@Nullable
	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new FluidicVaultBlockEntity(pos, state);
	}

	@Override
	public class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	@Override
	public boolean method_9498(class_2680 state) {
		return true;
	}

	@Override
	public int method_9572(class_2680 state, class_1937 level, class_2338 pos) {
		if (level.method_8321(pos) instanceof FluidicVaultBlockEntity vault) {
			return ItemHandlerHelper.calcRedstoneFromInventory(vault.getItemHandler());
		}
		return 0;
	}

	@Override
	public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 params) {
		// With keeping disabled, the parent's drops apply and no items are written to the item.
		if (!FluidicTanksConfig.tanksVaultsKeepContents()) {
			return super.method_9560(state, params);
		}
		class_2586 blockEntity = params.method_51876(class_181.field_1228);
		if (blockEntity instanceof FluidicVaultBlockEntity) {
			// A single item carrying the block entity's data, so the items come back when it is placed.
			class_1799 stack = new class_1799(state.method_26204());
			blockEntity.method_38240(stack);
			return List.of(stack);
		}
		return super.method_9560(state, params);
	}
}
