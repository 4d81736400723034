/*
 * Holds a vault's items in one ItemStackHandler whose slot count is fixed when the entity is
 * built, taken from the tier of the block in its state. Changes that are not simulated reach
 * method_5431 through onContentsChanged. The handler's tag is written under "Items" on save and
 * read back from the same key on load.
 */
package com.renvorio.fluidic_tanks.block;

import com.renvorio.fluidic_tanks.registry.ModBlockEntities;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Each vault keeps its own ItemStackHandler, sized by its block's tier and saved under "Items".
 */
public class FluidicVaultBlockEntity extends class_2586 {
	private final ItemStackHandler items;

	public FluidicVaultBlockEntity(class_2338 pos, class_2680 blockState) {
		this(ModBlockEntities.FLUIDIC_VAULT.get(), pos, blockState);
	}

	protected FluidicVaultBlockEntity(class_2591<?> type, class_2338 pos, class_2680 blockState) {
		super(type, pos, blockState);
		// The size is fixed here and a load cannot grow it, because deserializeNBT skips saved
		// slot indices at or beyond this size.
		this.items = new ItemStackHandler(slots(blockState)) {
			@Override
			protected void onContentsChanged(int slot) {
				// Only changes that are not simulated call this, so simulated inserts and extracts
				// never reach method_5431.
				method_5431();
			}
		};
	}

	public ItemStackHandler getLocalItemHandler() {
		return items;
	}

	/**
	 * The handler that outside access goes through.
	 */
	public IItemHandler getItemHandler() {
		return items;
	}

	@Override
	protected void method_11007(class_2487 tag) {
		super.method_11007(tag);
		// serializeNBT already wraps its list in an "Items" key, so the saved data nests twice:
		// tag "Items" holds a compound whose "Items" list holds the slots.
		tag.method_10566("Items", items.serializeNBT());
	}

	@Override
	public void method_11014(class_2487 tag) {
		super.method_11014(tag);
		// deserializeNBT empties every slot first, so any slot missing from the saved list ends up
		// empty rather than keeping old contents.
		items.deserializeNBT(tag.method_10562("Items"));
	}

	/**
	 * A state whose block is not a FluidicVaultBlock gets the BASIC tier's slot count.
	 */
	private static int slots(class_2680 state) {
		if (state.method_26204() instanceof FluidicVaultBlock vaultBlock) {
			return vaultBlock.tier().slots();
		}
		return FluidicVaultTier.BASIC.slots();
	}
}
