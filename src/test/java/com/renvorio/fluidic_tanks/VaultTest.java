/*
 * Exercises fluidic vault blocks through the item storage found on a vault's top face: slot counts
 * per tier, insert and extract in committed and aborted transactions, comparator output, drops on
 * breaking, duplicating vaults and saving. move wraps each insert or extract in its own outer
 * transaction and commits it. counts reads the first three slot sizes, or fewer when the handler
 * has fewer slots. GOLD is the item moved unless a test passes another.
 */
package com.renvorio.fluidic_tanks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvorio.fluidic_tanks.block.FluidicVaultBlockEntity;
import com.renvorio.fluidic_tanks.fabric.ItemHandlerStorage;
import com.renvorio.fluidic_tanks.registry.ModItems;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class VaultTest {
	private static final class_2338 A = new class_2338(0, 64, 0);
	private static final class_2338 B = A.method_10078();
	private static final ItemVariant GOLD = ItemVariant.of(class_1802.field_8695);

	private final class_3218 world = Host.serverWorld();

	@Test
	void vaultStorageMovesItemsAndHasItsTiersSlots() {
		Host.place(world, A, ModItems.FLUIDIC_VAULT.get());
		Host.place(world, B, ModItems.IRON_FLUIDIC_VAULT.get());
		Storage<ItemVariant> storage = storage(A);
		// A base vault has 9 slots, an iron one 36.
		assertEquals(9, assertInstanceOf(ItemHandlerStorage.class, storage).getSlotCount());
		assertEquals(36, ((ItemHandlerStorage) storage(B)).getSlotCount());

		assertEquals(100, move(storage, 100, true));
		// 100 gold fills slot 0 to a full stack of 64 and puts the other 36 in slot 1.
		assertEquals(List.of(64, 36, 0), counts(items(A)));
		assertEquals(30, move(storage, 30, false));
		// The 30 extracted all come from slot 0 (64 - 30 = 34), leaving slot 1 at 36.
		assertEquals(List.of(34, 36, 0), counts(items(A)));
		// The vault holds none of this other item, so nothing is extracted.
		assertEquals(0, move(storage(A), 5, false, ItemVariant.of(class_1802.field_27063)));
	}

	@Test
	void vaultStorageKeepsNoTransferOfAnAbortedTransaction() {
		Host.place(world, A, ModItems.FLUIDIC_VAULT.get());
		Storage<ItemVariant> storage = storage(A);
		move(storage, 10, true);
		try (Transaction outer = Transaction.openOuter()) {
			assertEquals(5, storage.extract(GOLD, 5, outer));
			try (Transaction nested = outer.openNested()) {
				assertEquals(20, storage.insert(GOLD, 20, nested));
				nested.commit();
			}
		}
		// The outer transaction is never committed, so the extract of 5 and the insert of 20
		// committed into it are both undone: slot 0 is back to 10.
		assertEquals(List.of(10, 0), counts(items(A)).subList(0, 2));

		try (Transaction outer = Transaction.openOuter()) {
			try (Transaction nested = outer.openNested()) {
				storage.insert(GOLD, 20, nested);
			}
			storage.extract(GOLD, 4, outer);
			outer.commit();
		}
		// Only the outer extract of 4 is kept, since the nested insert closed uncommitted: 10 - 4
		// = 6.
		assertEquals(List.of(6, 0), counts(items(A)).subList(0, 2));
	}

	@Test
	void comparatorFollowsHowFullTheVaultIs() {
		Host.place(world, A, ModItems.FLUIDIC_VAULT.get());
		assertEquals(0, comparator(A));
		move(storage(A), 1, true);
		// A single item already gives 1, so any content reads above an empty vault.
		assertEquals(1, comparator(A));
		move(storage(A), 9 * 64 - 1, true);
		// 9 * 64 = 576 items fill all nine slots of a base vault, giving 15.
		assertEquals(15, comparator(A));
	}

	@Test
	void brokenVaultKeepsItsItemsOrDropsPlainWithKeepOff() throws Throwable {
		Host.place(world, A, ModItems.COPPER_FLUIDIC_VAULT.get());
		move(storage(A), 70, true);
		new class_1657(world).breakBlock(A);
		class_1799 drop = Host.onlyDrop(world);
		Host.use(world, drop, A, class_2350.field_11036);
		// The 70 items come back split 64 and 6 when the dropped vault is placed again.
		assertEquals(List.of(64, 6), counts(items(A)).subList(0, 2));

		// Removes the first drop's leftover item entities near the origin, because onlyDrop
		// requires exactly one.
		world.method_8390(class_1542.class, new class_238(-10, 0, -10, 10, 100, 10), item -> true).forEach(class_1542::method_31472);
		Host.withKeepContentsOff(() -> {
			new class_1657(world).breakBlock(A);
			class_1799 plain = Host.onlyDrop(world);
			assertTrue(plain.method_31574(ModItems.COPPER_FLUIDIC_VAULT.get()));
			assertNull(plain.method_7941("BlockEntityTag"));
		});
	}

	@Test
	void duplicatingVaultHandsOutItemsUntilItsContentsChange() {
		Host.place(world, A, ModItems.DUPLICATING_FLUIDIC_VAULT.get());
		Host.place(world, B, ModItems.DUPLICATING_FLUIDIC_VAULT.get());
		Storage<ItemVariant> storage = storage(B);
		// A duplicating vault has 18 slots.
		assertEquals(18, ((ItemHandlerStorage) storage).getSlotCount());
		assertEquals(64, move(storage, 64, true));

		assertEquals(10, move(storage, 10, false));
		// The 64 inserted through B sit in A's own first slot, and A's slot stays at 64 after the
		// extract.
		assertEquals(64, items(A).getStackInSlot(0).method_7947());
		// B's network view shows 54 (64 - 10), so extraction is counted against the view, not A's
		// own stack.
		assertEquals(54, vault(B).getItemHandler().getStackInSlot(0).method_7947());
		assertEquals(54, move(storage, 64, false));
		// The remaining 54 can be taken and then nothing more.
		assertEquals(0, move(storage, 1, false));

		move(storage, 1, true);
		// Inserting a single item resets the view to A's 64 again.
		assertEquals(64, vault(B).getItemHandler().getStackInSlot(0).method_7947());
	}

	@Test
	void itemsSurviveSaving() {
		Host.place(world, A, ModItems.FLUIDIC_VAULT.get());
		move(storage(A), 40, true);
		class_2680 state = world.method_8320(A);
		FluidicVaultBlockEntity loaded = new FluidicVaultBlockEntity(A, state);
		// Loads a second block entity from the tag the placed vault saves.
		loaded.method_11014(vault(A).createNbt());
		assertEquals(List.of(40, 0), counts(loaded.getLocalItemHandler()).subList(0, 2));
		assertTrue(loaded.getLocalItemHandler().getStackInSlot(0).method_31574(class_1802.field_8695));
	}

	private Storage<ItemVariant> storage(class_2338 pos) {
		// Every lookup uses the top face.
		return ItemStorage.SIDED.find(world, pos, class_2350.field_11036);
	}

	private static long move(Storage<ItemVariant> storage, long amount, boolean insert) {
		return move(storage, amount, insert, GOLD);
	}

	private static long move(Storage<ItemVariant> storage, long amount, boolean insert, ItemVariant item) {
		try (Transaction transaction = Transaction.openOuter()) {
			// Returns the amount moved; the commit that follows keeps it.
			long moved = insert ? storage.insert(item, amount, transaction) : storage.extract(item, amount, transaction);
			transaction.commit();
			return moved;
		}
	}

	private FluidicVaultBlockEntity vault(class_2338 pos) {
		return (FluidicVaultBlockEntity) world.method_8321(pos);
	}

	private ItemStackHandler items(class_2338 pos) {
		return vault(pos).getLocalItemHandler();
	}

	private int comparator(class_2338 pos) {
		class_2680 state = world.method_8320(pos);
		// Asks the block at pos for its output given its state, world and pos; this is the value
		// the comparator test checks.
		return state.method_26204().method_9572(state, world, pos);
	}

	private static List<Integer> counts(ItemStackHandler handler) {
		// Empty slots count as 0.
		return java.util.stream.IntStream.range(0, Math.min(3, handler.getSlots())).mapToObj(slot -> handler.getStackInSlot(slot).method_7947()).toList();
	}

}
