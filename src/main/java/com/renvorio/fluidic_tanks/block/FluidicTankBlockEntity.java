/*
 * Stores one block's share of a tank network's fluid and keeps clients and lighting in step with
 * it. Each block owns a FluidTank sized from its tier, while outside callers are given the network
 * handler. Every content change marks the entity changed and, on the server, refreshes light
 * across the whole network and sends a block update. Callers writing to many members can open
 * nested brackets with beginBulkFluidChange to defer that sync until the matching
 * endBulkFluidChange. The tank is saved under the Tank key, and the same data travels in the
 * update tag and packet.
 */
package com.renvorio.fluidic_tanks.block;

import com.renvorio.fluidic_tanks.fluid.FluidicTankNetwork;
import com.renvorio.fluidic_tanks.fluid.FluidicTankNetworkHandler;
import com.renvorio.fluidic_tanks.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2535;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

public class FluidicTankBlockEntity extends class_2586 {
    public static final int CAPACITY_MB_PER_BLOCK = FluidicTankTier.BASIC.capacityMb();

    private final FluidTank localTank;
    private final FluidicTankNetworkHandler networkHandler = new FluidicTankNetworkHandler(this);
    private int bulkFluidChangeDepth;
    private boolean bulkFluidChangeDirty;

    public FluidicTankBlockEntity(class_2338 pos, class_2680 blockState) {
        this(ModBlockEntities.FLUIDIC_TANK.get(), pos, blockState);
    }

    protected FluidicTankBlockEntity(class_2591<?> type, class_2338 pos, class_2680 blockState) {
        super(type, pos, blockState);
        // Capacity is fixed from the state at construction, while getCapacityMbPerBlock reads the
        // current state on each call.
        this.localTank = new FluidTank(capacityMbPerBlock(blockState)) {
            @Override
            protected void onContentsChanged() {
                markDirtyAndSync();
            }
        };
    }

    public IFluidHandler getFluidHandler() {
        return networkHandler;
    }

    public FluidTank getLocalTank() {
        return localTank;
    }

    /**
     * Blocks that are not a FluidicTankBlock fall back to BASIC.
     */
    public FluidicTankTier getTier() {
        class_2680 state = method_11010();
        if (state.method_26204() instanceof FluidicTankBlock tankBlock) {
            return tankBlock.tier();
        }
        return FluidicTankTier.BASIC;
    }

    public int getCapacityMbPerBlock() {
        return getTier().capacityMb();
    }

    public void beginBulkFluidChange() {
        // Depth counts nested brackets; every begin needs one end, or syncing stays deferred.
        bulkFluidChangeDepth++;
    }

    /**
     * Closes one level of a bulk change; returns true when pending changes were flushed.
     */
    public boolean endBulkFluidChange(boolean syncLight) {
        // An unmatched end returns false without letting the depth go below zero.
        if (bulkFluidChangeDepth <= 0) {
            return false;
        }

        bulkFluidChangeDepth--;
        // Only the outermost end flushes, and only if a change arrived inside the brackets; on the
        // client the flag is cleared and true is returned without syncing.
        if (bulkFluidChangeDepth > 0 || !bulkFluidChangeDirty) {
            return false;
        }

        bulkFluidChangeDirty = false;
        if (field_11863 != null && !field_11863.method_8608()) {
            if (syncLight) {
                syncNetworkLight();
            }
            sendClientUpdate();
        }
        return true;
    }

    @Override
    protected void method_11007(class_2487 tag) {
        super.method_11007(tag);
        tag.method_10566("Tank", localTank.writeToNBT(new class_2487()));
    }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        localTank.readFromNBT(tag.method_10562("Tank"));
    }

    /**
     * Unlike markDirtyAndSync, this ignores open bulk brackets and syncs at once.
     */
    public void syncAfterPlacedWithContents() {
        method_5431();
        if (field_11863 == null || field_11863.method_8608()) {
            return;
        }
        syncNetworkLight();
        sendClientUpdate();
    }

    @Override
    public class_2487 method_16887() {
        // Writes the full saved data, tank included, into the update tag so clients receive the
        // tank contents.
        class_2487 tag = super.method_16887();
        method_11007(tag);
        return tag;
    }

    @Nullable
    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    public void onDataPacket(class_2535 net, class_2622 pkt) {
        method_11014(pkt.method_11290());
    }

    private void markDirtyAndSync() {
        method_5431();
        // Inside a bracket the change is still marked for saving, but syncing waits for
        // endBulkFluidChange.
        if (bulkFluidChangeDepth > 0) {
            bulkFluidChangeDirty = true;
            return;
        }
        if (field_11863 == null || field_11863.method_8608()) {
            return;
        }
        syncNetworkLight();
        sendClientUpdate();
    }

    private void sendClientUpdate() {
        class_2680 state = method_11010();
        // Passing the unchanged state as both old and new pushes an update for this position
        // without changing the block.
        field_11863.method_8413(field_11867, state, state, 2);
    }

    private void syncNetworkLight() {
        if (field_11863 == null || field_11863.method_8608()) {
            return;
        }

        // Light is requested at every member's position, because one block's fluid change is
        // handled network-wide.
        List<FluidicTankBlockEntity> members = FluidicTankNetwork.collectUnsorted(this);
        for (FluidicTankBlockEntity member : members) {
            member.requestLightUpdate();
        }
    }

    private void requestLightUpdate() {
        if (field_11863 == null) {
            return;
        }

        field_11863.method_22336().method_15513(field_11867);
    }

    private static int capacityMbPerBlock(class_2680 state) {
        if (state.method_26204() instanceof FluidicTankBlock tankBlock) {
            return tankBlock.tier().capacityMb();
        }
        // Fallback for states whose block is not a FluidicTankBlock; it equals the BASIC tier's
        // capacity.
        return CAPACITY_MB_PER_BLOCK;
    }
}
