/*
 * Converts dropped items on the server. Every CHECK_INTERVAL_TICKS ticks, each world's item
 * entities are scanned. An item holding a fluidic tank or vault, with one item of each of two
 * ingredient types (the gold and amethyst variables) inside its widened bounds, turns into the
 * matching duplicating variant. register must be called to hook the end-of-world-tick event;
 * onItemTick can also be called on its own. Each conversion takes one item from the base stack and
 * one from each ingredient stack, then spawns one result at the base's position.
 */
package com.renvorio.fluidic_tanks.world;

import com.renvorio.fluidic_tanks.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3218;

public final class FluidicItemConversionEvents {
    private static final int CHECK_INTERVAL_TICKS = 10;
    private static final double INGREDIENT_SEARCH_RADIUS = 0.85;

    public static void register() {
        ServerTickEvents.END_WORLD_TICK.register(FluidicItemConversionEvents::onWorldTick);
    }

    private static void onWorldTick(class_3218 level) {
        // With an interval of 10, the scan runs only when method_8510 gives 0, 10, 20 and so on,
        // skipping the other nine of every ten.
        if (level.method_8510() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        // Conversions spawn and discard item entities, so the scan walks a copy of the live entity list.
        List<class_1297> entities = new ArrayList<>();
        level.method_27909().forEach(entities::add);
        for (class_1297 entity : entities) {
            if (entity instanceof class_1542 itemEntity && itemEntity.method_5805()) {
                onItemTick(itemEntity);
            }
        }
    }

    public static void onItemTick(class_1542 baseItem) {
        if (baseItem.method_37908().field_9236) {
            return;
        }

        // Only the two kinds matched in resultFor convert, and their duplicating results are not
        // matched there, so a spawned result does not feed a second conversion.
        class_1792 resultItem = resultFor(baseItem.method_6983());
        if (resultItem == null) {
            return;
        }

        class_1937 level = baseItem.method_37908();
        class_238 searchArea = baseItem.method_5829().method_1014(INGREDIENT_SEARCH_RADIUS);
        List<class_1542> nearbyItems = level.method_8390(
                class_1542.class,
                searchArea,
                item -> item.method_5805() && item != baseItem && !item.method_6983().method_7960()
        );

        class_1542 gold = findItem(nearbyItems, class_1802.field_8695);
        class_1542 amethyst = findItem(nearbyItems, class_1802.field_27063);
        if (gold == null || amethyst == null) {
            return;
        }

        // A base stack of several tanks loses only one per call, so a larger stack converts one
        // item per check while ingredients last.
        consumeOne(baseItem);
        consumeOne(gold);
        consumeOne(amethyst);

        class_1542 result = new class_1542(level, baseItem.method_23317(), baseItem.method_23318(), baseItem.method_23321(), new class_1799(resultItem));
        result.method_18799(baseItem.method_18798());
        result.method_6988();
        level.method_8649(result);
    }

    private static class_1792 resultFor(class_1799 stack) {
        if (stack.method_31574(ModItems.FLUIDIC_TANK.get())) {
            return ModItems.DUPLICATING_FLUIDIC_TANK.get();
        }
        if (stack.method_31574(ModItems.FLUIDIC_VAULT.get())) {
            return ModItems.DUPLICATING_FLUIDIC_VAULT.get();
        }
        return null;
    }

    private static class_1542 findItem(List<class_1542> items, class_1792 item) {
        for (class_1542 itemEntity : items) {
            if (itemEntity.method_6983().method_31574(item)) {
                return itemEntity;
            }
        }
        return null;
    }

    /**
     * An emptied stack discards its entity; otherwise the shrunk stack is written back through
     * method_6979.
     */
    private static void consumeOne(class_1542 itemEntity) {
        class_1799 stack = itemEntity.method_6983();
        stack.method_7934(1);
        if (stack.method_7960()) {
            itemEntity.method_31472();
        } else {
            itemEntity.method_6979(stack);
        }
    }

    private FluidicItemConversionEvents() {
    }
}
