// Stand-in for Create's FluidTankBlock: creates its block entity from getBlockEntityType() and ticks it.
package com.simibubi.create.content.fluids.tank;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

public abstract class FluidTankBlock extends class_2248 implements class_2343 {
    /** A creative tank refills itself in Create; the bridge's tanks never are. */
    protected FluidTankBlock(class_4970.class_2251 settings, boolean creative) {
        // The creative flag is ignored in this stub, unlike Create, whose block keeps it.
        super(settings);
    }

    public Class<FluidTankBlockEntity> getBlockEntityClass() {
        return FluidTankBlockEntity.class;
    }

    public abstract class_2591<? extends FluidTankBlockEntity> getBlockEntityType();

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return getBlockEntityType().instantiate(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return (tickWorld, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof FluidTankBlockEntity tank) {
                tank.tick();
            }
        };
    }
}
