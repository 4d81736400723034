// Stand-in for Create's main entrypoint: registers the Create blocks and heaters the bridge uses.
package com.simibubi.create;

import com.simibubi.create.api.boiler.BoilerHeater;

import net.fabricmc.api.ModInitializer;

public class Create implements ModInitializer {
    @Override
    public void onInitialize() {
        AllBlocks.register();
        BoilerHeater.REGISTRY.put(AllBlocks.BLAZE_BURNER.get(), (level, pos, state) -> 1);
    }
}
