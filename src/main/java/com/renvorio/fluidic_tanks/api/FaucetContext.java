/*
 * Immutable bundle of what one faucet drip acts on, handed to each FaucetFluidBehavior. Its helper
 * methods turn effectArea and dripPos into entity and block lists.
 */
package com.renvorio.fluidic_tanks.api;

import com.renvorio.fluidic_tanks.fabric.FluidStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public record FaucetContext(
        class_3218 level,
        class_2338 faucetPos,
        class_2680 faucetState,
        class_2350 facing,
        FluidStack fluid,
        class_2338 dripPos,
        class_243 dripCenter,
        class_238 effectArea
) {
    public void summon(class_1297 entity) {
        level.method_8649(entity);
    }

    /**
     * Passes null as the first argument and effectArea as the box, so the result comes straight
     * from level.method_8335.
     */
    public List<class_1297> entitiesInDrip() {
        return level.method_8335(null, effectArea);
    }

    public List<class_2338> blockPositionsInDrip() {
        List<class_2338> positions = new ArrayList<>();
        // Walks from dripPos's y down to floor(effectArea.field_1322), inclusive, at dripPos's x
        // and z. For example, y 64 with a bottom of 61.5 gives 64, 63, 62 and 61; a bottom above
        // dripPos gives an empty list.
        int bottomY = (int) Math.floor(effectArea.field_1322);
        for (int y = dripPos.method_10264(); y >= bottomY; y--) {
            positions.add(new class_2338(dripPos.method_10263(), y, dripPos.method_10260()));
        }
        return positions;
    }
}
