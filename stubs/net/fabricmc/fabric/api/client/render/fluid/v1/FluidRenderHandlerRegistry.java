// Stand-in for Fabric API's FluidRenderHandlerRegistry: the render handler registered for each fluid.
package net.fabricmc.fabric.api.client.render.fluid.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3611;

public final class FluidRenderHandlerRegistry {
    public static final FluidRenderHandlerRegistry INSTANCE = new FluidRenderHandlerRegistry();

    private final Map<class_3611, FluidRenderHandler> handlers = new HashMap<>();

    public FluidRenderHandler get(class_3611 fluid) {
        // Water and lava give null here unless registered, while Fabric API's registry has
        // handlers for them by default.
        return handlers.get(fluid);
    }

    public void register(class_3611 fluid, FluidRenderHandler handler) {
        handlers.put(fluid, handler);
    }

    private FluidRenderHandlerRegistry() {
    }
}
