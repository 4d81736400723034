/*
 * Presents every vault in a network as one item handler, numbering slots through each member's
 * local handler in the order the network collection returns members. Members are looked up once
 * per game tick and reused. Extraction never calls into a member's handler: it only records how
 * much was taken from each network slot, and reads subtract that record from the real count. The
 * record lives until a hash over the network's positions, slot counts, items, tags and counts
 * changes. Insertion, slot limits and validity go straight to the member slot.
 */
package com.renvorio.fluidic_tanks.fluid;

import com.renvorio.fluidic_tanks.block.FluidicVaultBlockEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_7923;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class FluidicVaultNetworkHandler implements IItemHandler {
	private final FluidicVaultBlockEntity owner;

	/**
	 * Starts at Long.MIN_VALUE so the first members() call with a level always collects the
	 * network.
	 */
	private long cacheGameTime = Long.MIN_VALUE;
	private List<FluidicVaultBlockEntity> cachedMembers = List.of();

	/**
	 * Keyed by network-wide slot index, not by member-local index, so a change in member order
	 * shifts which slot a record belongs to until the hash clears it.
	 */
	private final Map<Integer, Integer> extractedBySlot = new HashMap<>();
	private int snapshotHash;

	public FluidicVaultNetworkHandler(FluidicVaultBlockEntity owner) {
		this.owner = owner;
	}

	@Override
	public int getSlots() {
		// Summed as a long and clamped, so a very large network reports Integer.MAX_VALUE rather
		// than a wrapped negative count.
		long slots = 0;
		for (FluidicVaultBlockEntity member : members()) {
			slots += member.getLocalItemHandler().getSlots();
		}
		return slots > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) slots;
	}

	@Override
	public class_1799 getStackInSlot(int slot) {
		refreshVirtualStock();
		SlotRef slotRef = slotRef(slot);
		if (slotRef == null) {
			return class_1799.field_8037;
		}

		class_1799 actual = slotRef.items().getStackInSlot(slotRef.slot());
		// A slot with 64 items and 40 already recorded as extracted reports 24.
		int available = actual.method_7947() - extractedBySlot.getOrDefault(slot, 0);
		// Also capped at the stack's own maximum size.
		return available <= 0 ? class_1799.field_8037 : actual.method_46651(Math.min(available, actual.method_7914()));
	}

	@Override
	public class_1799 insertItem(int slot, class_1799 stack, boolean simulate) {
		refreshVirtualStock();
		SlotRef slotRef = slotRef(slot);
		// An out-of-range slot returns the whole stack, meaning nothing was inserted.
		return slotRef == null ? stack : slotRef.items().insertItem(slotRef.slot(), stack, simulate);
	}

	@Override
	public class_1799 extractItem(int slot, int amount, boolean simulate) {
		if (amount <= 0) {
			return class_1799.field_8037;
		}

		refreshVirtualStock();
		SlotRef slotRef = slotRef(slot);
		if (slotRef == null) {
			return class_1799.field_8037;
		}

		class_1799 actual = slotRef.items().getStackInSlot(slotRef.slot());
		int alreadyExtracted = extractedBySlot.getOrDefault(slot, 0);
		int available = actual.method_7947() - alreadyExtracted;
		if (actual.method_7960() || available <= 0) {
			return class_1799.field_8037;
		}

		// With amount 100, 24 available and a maximum stack size of 64, this yields 24.
		int extracted = Math.min(Math.min(amount, available), actual.method_7914());
		// A simulated call leaves the record untouched, so the same amount can be simulated again.
		if (!simulate) {
			extractedBySlot.put(slot, alreadyExtracted + extracted);
		}
		return actual.method_46651(extracted);
	}

	@Override
	public int getSlotLimit(int slot) {
		// Unlike the reads above, this and isItemValid do not refresh the extraction record.
		SlotRef slotRef = slotRef(slot);
		return slotRef == null ? 0 : slotRef.items().getSlotLimit(slotRef.slot());
	}

	@Override
	public boolean isItemValid(int slot, class_1799 stack) {
		SlotRef slotRef = slotRef(slot);
		return slotRef != null && slotRef.items().isItemValid(slotRef.slot(), stack);
	}

	private SlotRef slotRef(int slot) {
		if (slot < 0) {
			return null;
		}

		// With members of 9 and 27 slots, slot 12 skips the first member (12 - 9 = 3) and maps to
		// local slot 3 of the second.
		int offset = slot;
		for (FluidicVaultBlockEntity member : members()) {
			ItemStackHandler items = member.getLocalItemHandler();
			int slots = items.getSlots();
			if (offset < slots) {
				return new SlotRef(items, offset);
			}
			offset -= slots;
		}
		return null;
	}

	// Drops the per-slot extraction record whenever the network contents change.
	private void refreshVirtualStock() {
		// Walks every member and slot on each call; empty slots still add their zero item hash and
		// count, so a slot emptying changes the hash.
		int hash = 1;
		for (FluidicVaultBlockEntity member : members()) {
			hash = 31 * hash + member.method_11016().hashCode();
			ItemStackHandler items = member.getLocalItemHandler();
			hash = 31 * hash + items.getSlots();
			for (int slot = 0; slot < items.getSlots(); slot++) {
				class_1799 stack = items.getStackInSlot(slot);
				hash = 31 * hash + hashItemAndTags(stack);
				hash = 31 * hash + stack.method_7947();
			}
		}

		if (hash != snapshotHash) {
			snapshotHash = hash;
			// After a real change, reads go back to the actual counts until new extractions are
			// recorded.
			extractedBySlot.clear();
		}
	}

	private int hashItemAndTags(class_1799 stack) {
		if (stack.method_7960()) {
			return 0;
		}
		// Combines the item's registry id with its tag; Objects.hashCode gives 0 for a stack with
		// no tag.
		return 31 * class_7923.field_41178.method_10221(stack.method_7909()).hashCode() + Objects.hashCode(stack.method_7969());
	}

	private List<FluidicVaultBlockEntity> members() {
		class_1937 level = owner.method_10997();
		// Without a level there is no game time to key the cache on, so the network is collected
		// on every call and the cache is left alone.
		if (level == null) {
			return FluidicVaultNetwork.collect(owner);
		}

		long gameTime = level.method_8510();
		if (gameTime != cacheGameTime) {
			cachedMembers = FluidicVaultNetwork.collect(owner);
			cacheGameTime = gameTime;
		}
		return cachedMembers;
	}

	private record SlotRef(ItemStackHandler items, int slot) {
	}
}
