/*
 * Tank block of the DUPLICATING tier that reuses FluidicTankBlock's connection, interaction and
 * break handling. It creates a DuplicatingFluidicTankBlockEntity for each placed block and
 * attaches that entity's static tick as the ticker, but only on the side where level.field_9236 is
 * false.
 */
package com.renvorio.fluidic_tanks.block;

import com.renvorio.fluidic_tanks.registry.ModBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

public class DuplicatingFluidicTankBlock extends FluidicTankBlock {
	public DuplicatingFluidicTankBlock(class_4970.class_2251 properties) {
		super(properties, FluidicTankTier.DUPLICATING);
	}

	@Nullable
	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new DuplicatingFluidicTankBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> blockEntityType) {
		// With level.field_9236 true, no ticker is returned, so
		// DuplicatingFluidicTankBlockEntity.tick never runs on that side.
		if (level.field_9236) {
			return null;
		}
		// A ticker is returned only when blockEntityType is DUPLICATING_FLUIDIC_TANK, so the lambda
		// always receives a DuplicatingFluidicTankBlockEntity.
		return FluidicTankBlock.method_31618(
			blockEntityType,
			ModBlockEntities.DUPLICATING_FLUIDIC_TANK.get(),
			(tickLevel, tickPos, tickState, tickEntity) -> DuplicatingFluidicTankBlockEntity.tick(
				tickLevel,
				tickPos,
				tickState,
				tickEntity
			)
		);
	}
}
