/*
 * Side-mounted faucet block with a FACING property. Placement sets FACING to the clicked side
 * face. The block survives only while the neighbor opposite FACING is not method_26215, and its
 * outline box is looked up per facing in SHAPES. Each faucet gets a FaucetBlockEntity, and
 * FaucetBlockEntity.tick is returned as the ticker for the FAUCET type without any
 * level.field_9236 check, so it runs on both sides.
 */
package com.renvorio.fluidic_tanks.block;

import com.renvorio.fluidic_tanks.registry.ModBlockEntities;

import java.util.Map;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

public class FaucetBlock extends class_2237 {
	public static final class_2753 FACING = class_2741.field_12481;
	/**
	 * Coordinates are in sixteenths of a block. Each box overhangs one unit on the side opposite
	 * its facing; for field_11043, z runs from 6 to 17, reaching into the block the faucet is
	 * attached to.
	 */
	private static final Map<class_2350, class_265> SHAPES = Map.of(
		class_2350.field_11043, class_2248.method_9541(6.0D, 6.0D, 6.0D, 10.0D, 11.0D, 17.0D),
		class_2350.field_11035, class_2248.method_9541(6.0D, 6.0D, -1.0D, 10.0D, 11.0D, 10.0D),
		class_2350.field_11039, class_2248.method_9541(6.0D, 6.0D, 6.0D, 17.0D, 11.0D, 10.0D),
		class_2350.field_11034, class_2248.method_9541(-1.0D, 6.0D, 6.0D, 10.0D, 11.0D, 10.0D)
	);

	public FaucetBlock(class_4970.class_2251 properties) {
		super(properties);
		method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
	}

	@Nullable
	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new FaucetBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> blockEntityType) {
		return FaucetBlock.method_31618(
			blockEntityType,
			ModBlockEntities.FAUCET.get(),
			(tickLevel, tickPos, tickState, tickEntity) -> FaucetBlockEntity.tick(
				tickLevel,
				tickPos,
				tickState,
				tickEntity
			)
		);
	}

	@Override
	public class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	@Override
	public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		return SHAPES.get(state.method_11654(FACING));
	}

	@Nullable
	@Override
	public class_2680 method_9605(class_1750 context) {
		class_2350 clickedFace = context.method_8038();
		// A click on a face with a vertical axis returns null and cancels placement, which keeps
		// FACING to the four directions that SHAPES has boxes for.
		if (clickedFace.method_10166().method_10178()) {
			return null;
		}
		class_2680 state = this.method_9564().method_11657(FACING, clickedFace);
		// The built state is used only if method_26184 accepts it at the target position;
		// otherwise null cancels placement.
		return state.method_26184(context.method_8045(), context.method_8037()) ? state : null;
	}

	@Override
	public boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
		class_2350 facing = state.method_11654(FACING);
		// The supporting block is the neighbor opposite FACING, the same side each SHAPES box
		// overhangs.
		class_2338 attachedPos = pos.method_10093(facing.method_10153());
		return !level.method_8320(attachedPos).method_26215();
	}

	@Override
	public class_2680 method_9559(
		class_2680 state,
		class_2350 direction,
		class_2680 neighborState,
		class_1936 level,
		class_2338 currentPos,
		class_2338 neighborPos
	) {
		// Only an update coming from the supporting side is checked; if the placement test then
		// fails, the faucet becomes field_10124's default state, and any other neighbor change
		// leaves it unchanged.
		return direction == state.method_11654(FACING).method_10153() && !state.method_26184(level, currentPos)
			? class_2246.field_10124.method_9564()
			: state;
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(FACING);
	}
}
