// Stand-in for the Fabric launcher, and the example host: it bootstraps the Minecraft stand-in, starts Create's
// stand-in, then creates and calls every main and client entrypoint, ticks a server world and prints what was
// registered.
package net.fabricmc.loader.impl;

import com.simibubi.create.Create;

import java.util.List;
import java.util.stream.StreamSupport;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1761;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

public final class Launcher {
    private static boolean started;

    /** Starts everything once; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        class_7923.bootstrap();
        // Create's initializer runs before every entrypoint and not as one, an order Fabric does
        // not promise among mods' main entrypoints.
        new Create().onInitialize();
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // Client entrypoints run in the same process that ticks a server world, whereas Fabric
        // runs them only on the physical client.
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    public static void main(String[] args) {
        start();
        class_3218 world = new class_3218();
        for (int tick = 0; tick < 20; tick++) {
            world.tick();
        }
        System.out.println("Mods loaded: " + FabricLoader.getInstance().getModIds());
        System.out.println("Server world ticked to game time " + world.method_8510());
        print("Blocks", class_7923.field_41175);
        print("Block entity types", class_7923.field_41181);
        print("Items", class_7923.field_41178);
        print("Creative tabs", class_7923.field_44687);
        for (class_1761 tab : class_7923.field_44687) {
            System.out.println("  " + class_7923.field_44687.method_10221(tab) + " titled " + tab.getDisplayName().getString()
                    + ", icon " + tab.getIcon() + ", showing " + tab.getDisplayStacks());
        }
    }

    private static void print(String title, class_2378<?> registry) {
        List<class_2960> ids = registry.getIds().stream().filter(id -> id.getNamespace().equals("fluidic_tanks")).toList();
        System.out.println(title + " of fluidic_tanks (" + ids.size() + "):");
        ids.forEach(id -> System.out.println("  " + id));
    }

    private Launcher() {
    }
}
