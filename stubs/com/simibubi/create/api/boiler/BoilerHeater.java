// Stand-in for Create's BoilerHeater: the heat a block under a boiler gives; fire and campfires give passive heat
// (0), a registered heater its level, anything else -1.
package com.simibubi.create.api.boiler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3481;

@FunctionalInterface
public interface BoilerHeater {
    Map<class_2248, BoilerHeater> REGISTRY = new HashMap<>();

    float getHeat(class_1937 level, class_2338 pos, class_2680 state);

    static float findHeat(class_1937 level, class_2338 pos, class_2680 state) {
        BoilerHeater heater = REGISTRY.get(state.method_26204());
        if (heater != null) {
            return heater.getHeat(level, pos, state);
        }
        return state.method_26164(class_3481.field_21952) || state.method_26164(class_3481.field_23799) ? 0 : -1;
    }
}
