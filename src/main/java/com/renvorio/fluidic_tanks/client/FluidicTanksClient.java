package com.renvorio.fluidic_tanks.client;

import com.renvorio.fluidic_tanks.registry.ModBlockEntities;
import com.renvorio.fluidic_tanks.registry.ModItems;
import com.renvorio.fluidic_tanks.registry.RegistrySupplier;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1747;
import net.minecraft.class_5616;

/**
 * Client entrypoint: block entity renderers for both tank types, and the fluid item renderer for
 * every tank item.
 */
public final class FluidicTanksClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        class_5616.method_32144(ModBlockEntities.FLUIDIC_TANK.get(), FluidicTankRenderer::new);
        class_5616.method_32144(ModBlockEntities.DUPLICATING_FLUIDIC_TANK.get(), FluidicTankRenderer::new);

        List<RegistrySupplier<class_1747>> tankItems = List.of(
                ModItems.FLUIDIC_TANK,
                ModItems.COPPER_FLUIDIC_TANK,
                ModItems.IRON_FLUIDIC_TANK,
                ModItems.GOLD_FLUIDIC_TANK,
                ModItems.EMERALD_FLUIDIC_TANK,
                ModItems.DIAMOND_FLUIDIC_TANK,
                ModItems.NETHERITE_FLUIDIC_TANK,
                ModItems.ULTIMATE_FLUIDIC_TANK,
                ModItems.DUPLICATING_FLUIDIC_TANK
        );
        for (RegistrySupplier<class_1747> item : tankItems) {
            // The shared renderer is taken when the item is first drawn, once the client exists.
            BuiltinItemRendererRegistry.INSTANCE.register(item.get(), (stack, mode, matrices, vertexConsumers, light, overlay) ->
                    FluidicTankItemRenderer.instance().method_3166(stack, mode, matrices, vertexConsumers, light, overlay));
        }
    }
}
