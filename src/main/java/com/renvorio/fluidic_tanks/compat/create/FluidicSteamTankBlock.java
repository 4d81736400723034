/*
 * Block for a steam tank variant that reuses Create's FluidTankBlock but binds it to
 * FluidicSteamTankBlockEntity and that entity's registered type. When method_9612 runs on the side
 * where field_9236 is false, it flags the tank entity for a network rebuild and schedules a tick
 * REVERT_CHECK_DELAY later. That tick, method_9588, hands the position to
 * FluidicCreateCompat.revertSteamTankNetworkIfIdle. method_9574 returns an item of
 * ModBlocks.FLUIDIC_TANK rather than of this block.
 */
package com.renvorio.fluidic_tanks.compat.create;

import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.renvorio.fluidic_tanks.registry.ModBlockEntities;
import com.renvorio.fluidic_tanks.registry.ModBlocks;

import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public class FluidicSteamTankBlock extends FluidTankBlock {

    /**
     * Delay passed to method_39279 before method_9588 runs the revert check.
     */
    private static final int REVERT_CHECK_DELAY = 5;

    public FluidicSteamTankBlock(class_4970.class_2251 properties) {
        super(properties, false);
    }

    @Override
    public void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos, boolean isMoving) {
        super.method_9612(state, level, pos, block, fromPos, isMoving);
        // Skipped entirely when field_9236 is true, so only the other side queues rebuilds and
        // schedules checks.
        if (!level.field_9236) {
            if (level.method_8321(pos) instanceof FluidicSteamTankBlockEntity tank) {
                // Only flags the entity; the network rebuild itself happens later in the entity's
                // own updateConnectivity.
                tank.queueFluidicConnectivityUpdate();
            }
            level.method_39279(pos, this, REVERT_CHECK_DELAY);
        }
    }

    @Override
    public void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        FluidicCreateCompat.revertSteamTankNetworkIfIdle(level, pos);
    }

    @Override
    public class_1799 method_9574(class_1922 level, class_2338 pos, class_2680 state) {
        return new class_1799(ModBlocks.FLUIDIC_TANK.get());
    }

    @Override
    public Class<FluidTankBlockEntity> getBlockEntityClass() {
        // Cast through Class<?> because Java generics do not allow
        // Class<FluidicSteamTankBlockEntity> to be assigned to Class<FluidTankBlockEntity>.
        return (Class<FluidTankBlockEntity>) (Class<?>) FluidicSteamTankBlockEntity.class;
    }

    @Override
    public class_2591<? extends FluidTankBlockEntity> getBlockEntityType() {
        return ModBlockEntities.FLUIDIC_STEAM_ENGINE.get();
    }
}
