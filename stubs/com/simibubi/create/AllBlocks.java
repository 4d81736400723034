// Stand-in for Create's AllBlocks: the Create blocks the bridge reads, with their items.
package com.simibubi.create;

import com.simibubi.create.content.decoration.steamWhistle.WhistleBlock;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlock;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public final class AllBlocks {
    public static final BlockEntry<SteamEngineBlock> STEAM_ENGINE = register("steam_engine", new SteamEngineBlock(class_4970.class_2251.method_9637()));
    public static final BlockEntry<WhistleBlock> STEAM_WHISTLE = register("steam_whistle", new WhistleBlock(class_4970.class_2251.method_9637()));
    /** A heater whose heat level the boiler counts. */
    public static final BlockEntry<class_2248> BLAZE_BURNER = register("blaze_burner", new class_2248(class_4970.class_2251.method_9637()));

    /**
     * Each block here gets a plain block item; in Create the blaze burner is its own
     * BlazeBurnerBlock class, which this stub makes a plain block.
     */
    private static <T extends class_2248> BlockEntry<T> register(String id, T block) {
        class_2960 name = new class_2960("create", id);
        class_2378.method_10230(class_7923.field_41175, name, block);
        class_2378.method_10230(class_7923.field_41178, name, new class_1747(block, new class_1792.class_1793()));
        return new BlockEntry<>(block);
    }

    /** Loads the class, which registers every block above. */
    public static void register() {
    }

    public record BlockEntry<T extends class_2248>(T get) {
        public boolean has(class_2680 state) {
            return state.method_27852(get);
        }
    }

    private AllBlocks() {
    }
}
