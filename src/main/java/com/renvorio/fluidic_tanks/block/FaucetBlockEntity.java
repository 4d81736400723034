/*
 * Runs a faucet that pulls fluid from the storage behind it. Each tick it finds the first
 * non-empty fluid there. On the client it randomly spawns drip particles. On the server, once
 * every 20 ticks, it builds a FaucetContext and drains the amount FaucetFluidBehaviors asks for
 * through a Fabric transfer transaction. It then runs the drip effect only if something was
 * actually drained. Particle choice, drain amount and effect are all left to FaucetFluidBehaviors,
 * and the block entity keeps no state between ticks.
 */
package com.renvorio.fluidic_tanks.block;

import com.renvorio.fluidic_tanks.api.FaucetContext;
import com.renvorio.fluidic_tanks.api.FaucetFluidBehaviors;
import com.renvorio.fluidic_tanks.api.FaucetParticleContext;
import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.fabric.FluidUnitConverter;
import com.renvorio.fluidic_tanks.registry.ModBlockEntities;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public class FaucetBlockEntity extends class_2586 {
    private static final int EFFECT_INTERVAL_TICKS = 20;
    private static final int CLIENT_PARTICLES_PER_DRIP = 2;
    private static final int EFFECT_RANGE_BLOCKS = 5;

    public FaucetBlockEntity(class_2338 pos, class_2680 blockState) {
        super(ModBlockEntities.FAUCET.get(), pos, blockState);
    }

    public static void tick(
            class_1937 level,
            class_2338 pos,
            class_2680 state,
            FaucetBlockEntity faucet) {
        // The tick stops early when the block state lacks the FACING property or the level check
        // on pos fails.
        if (!state.method_28498(FaucetBlock.FACING) || !level.method_49803(pos)) {
            return;
        }
        class_2350 facing = state.method_11654(FaucetBlock.FACING);
        SourceFluid source = getSourceFluid(level, pos, facing);
        if (source.fluid().isEmpty()) {
            return;
        }
        class_243 dripCenter = dripCenter(pos, facing);

        if (level.method_8608()) {
            // About 35% of client ticks emit a burst of two particles at the drip point with a
            // small downward velocity.
            if (level.field_9229.method_43057() < 0.35F) {
                for (int i = 0; i < CLIENT_PARTICLES_PER_DRIP; i++) {
                    level.method_8406(
                            FaucetFluidBehaviors.particle(new FaucetParticleContext(
                                    level,
                                    pos,
                                    state,
                                    facing,
                                    source.fluid(),
                                    dripCenter)),
                            dripCenter.field_1352,
                            dripCenter.field_1351,
                            dripCenter.field_1350,
                            0.0,
                            -0.03,
                            0.0);
                }
            }
            return;
        }

        // The server acts only on ticks whose game time is a multiple of 20, so
        // drainAmountPerSecond is taken once per interval.
        if (!(level instanceof class_3218 serverLevel) || level.method_8510() % EFFECT_INTERVAL_TICKS != 0L) {
            return;
        }

        // Example: a faucet at y 64 has its drip center at y 64.375, dripPos at y 63 and
        // lowestDripPos at y 59. That gives a box from y 59 up to 64.525, 0.6 wide around the
        // center in x and z.
        class_2338 dripPos = class_2338.method_49637(dripCenter.field_1352, dripCenter.field_1351 - 1.0, dripCenter.field_1350);
        // The effect column spans the drip block and the blocks below it.
        class_2338 lowestDripPos = dripPos.method_10087(EFFECT_RANGE_BLOCKS - 1);
        class_238 effectArea = new class_238(
                dripCenter.field_1352 - 0.3,
                lowestDripPos.method_10264(),
                dripCenter.field_1350 - 0.3,
                dripCenter.field_1352 + 0.3,
                dripCenter.field_1351 + 0.15,
                dripCenter.field_1350 + 0.3);
        FaucetContext context = new FaucetContext(
                serverLevel,
                pos,
                state,
                facing,
                source.fluid(),
                dripPos,
                dripCenter,
                effectArea);
        int drainAmount = FaucetFluidBehaviors.drainAmountPerSecond(context);
        // The drip runs only when a positive amount was requested and the source gave up at least
        // part of it.
        if (drainAmount > 0 && drain(source.storage(), source.fluid(), drainAmount)) {
            FaucetFluidBehaviors.drip(context);
        }
    }

    /**
     * The source is the neighbour opposite the facing direction, queried on the facing side; the
     * first non-empty view wins and its stack is taken through copy().
     */
    private static SourceFluid getSourceFluid(class_1937 level, class_2338 pos, class_2350 facing) {
        class_2338 sourcePos = pos.method_10093(facing.method_10153());
        Storage<FluidVariant> storage = FluidStorage.SIDED.find(level, sourcePos, facing);
        if (storage == null) {
            return SourceFluid.EMPTY;
        }
        for (StorageView<FluidVariant> view : storage.nonEmptyViews()) {
            FluidStack fluid = new FluidStack(view);
            if (!fluid.isEmpty()) {
                return new SourceFluid(storage, fluid.copy());
            }
        }
        return SourceFluid.EMPTY;
    }

    private static boolean drain(
            Storage<FluidVariant> storage,
            FluidStack fluid,
            int drainAmount) {
        // Millibuckets are converted to droplets before extracting. Any positive extraction
        // commits and counts as success, even below the request. Draining nothing leaves the
        // transaction uncommitted, so closing it rolls it back.
        try (Transaction transaction = Transaction.openOuter()) {
            long drained = storage.extract(fluid.getType(), FluidUnitConverter.dropletsFromMillibuckets(drainAmount), transaction);
            if (drained <= 0L) {
                return false;
            }
            transaction.commit();
            return true;
        }
    }

    private static class_243 dripCenter(class_2338 pos, class_2350 facing) {
        // Returns the point 0.5, 0.375, 0.5 inside the faucet's own block.
        return class_243.method_24954(pos).method_1031(0.5, 0.375, 0.5);
    }

    private record SourceFluid(Storage<FluidVariant> storage, FluidStack fluid) {
        /**
         * EMPTY carries a null storage; tick returns before using the storage whenever the fluid
         * is empty.
         */
        private static final SourceFluid EMPTY = new SourceFluid(null, FluidStack.EMPTY);
    }
}
