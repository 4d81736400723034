/*
 * Joins face-adjacent fluidic steam tanks into one network, found by a breadth-first search capped
 * at MAX_CONNECTED_BLOCKS, instead of Create's rectangular multiblock. updateConnectivity picks a
 * controller, gives it the whole network's capacity and the merged fluid, and gives every other
 * member zero capacity. It then counts the engines and whistles attached to members and sums the
 * heat from the blocks below them. On each tick the controller refreshes heat if flagged and moves
 * stored water into the boiler before Create's tick runs. Members other than the controller expose
 * the controller's fluid handler, so the controller's handler must be rebuilt first.
 */
package com.renvorio.fluidic_tanks.compat.create;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.boiler.BoilerHeater;
import com.simibubi.create.content.decoration.steamWhistle.WhistleBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlock;
import com.simibubi.create.foundation.fluid.FluidHelper;
import com.renvorio.fluidic_tanks.registry.ModBlockEntities;

import io.github.fabricators_of_create.porting_lib.fluids.FluidStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.StorageFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

public class FluidicSteamTankBlockEntity extends FluidTankBlockEntity {

    /**
     * Upper bound on network members: the search stops there, and the same value caps fluidicSize,
     * values read from tags, and the width and length limits.
     */
    public static final int MAX_CONNECTED_BLOCKS = 4096;

    private static final String FLUIDIC_SIZE_TAG = "FluidicSize";

    /**
     * Member count of the network, written to every member by updateConnectivity; read clamps it
     * to 1..MAX_CONNECTED_BLOCKS.
     */
    private int fluidicSize = 1;
    /**
     * Zero-capacity placeholder, replaced by refreshFluidicCapability in the constructor.
     */
    private IFluidHandler fluidicFluidHandler = new FluidTank(0);

    public FluidicSteamTankBlockEntity(class_2338 pos, class_2680 state) {
        super(getRegisteredType(), pos, state);
        // Flags a connectivity pass, because a newly created tank may sit next to existing ones.
        updateConnectivity = true;
        applyFluidTankSize(1);
        refreshFluidicCapability();
    }

    private static class_2591<FluidicSteamTankBlockEntity> getRegisteredType() {
        return ModBlockEntities.FLUIDIC_STEAM_ENGINE.get();
    }

    public IFluidHandler getFluidicFluidHandler() {
        // Rebuilds lazily when null; createFluidicCapability never returns null, so one rebuild is
        // enough.
        if (fluidicFluidHandler == null) {
            refreshFluidicCapability();
        }

        return fluidicFluidHandler;
    }

    public void queueFluidicConnectivityUpdate() {
        updateConnectivity = true;
    }

    @Override
    public void tick() {
        // Heat refresh and water transfer run before super.tick() on each tick; both return early
        // unless this is the controller on the server.
        refreshFluidicHeatBeforeCreateTick();
        feedBoilerFromStoredWater();
        super.tick();
    }

    @Override
    protected void updateConnectivity() {
        // Cleared before the early returns, so a pass that bails out still leaves no request
        // pending.
        updateConnectivity = false;
        if (field_11863 == null || field_11863.field_9236) {
            return;
        }

        List<FluidicSteamTankBlockEntity> members = collectFluidicNetwork(field_11863, field_11867);
        // Empty when the origin block is not a fluidic steam tank or its entity is not this type.
        if (members.isEmpty()) {
            return;
        }

        // The lowest member (then by x, then by z) becomes the controller
        class_2338 controllerPos = members.stream()
                .map(class_2586::method_11016)
                .min(Comparator.comparingInt(class_2338::method_10264)
                        .thenComparingInt(class_2338::method_10263)
                        .thenComparingInt(class_2338::method_10260))
                .orElse(field_11867)
                .method_10062();

        // Because members is non-empty, controllerPos is always one member's position; this loop
        // finds that member's entity.
        FluidicSteamTankBlockEntity controllerBE = null;
        for (FluidicSteamTankBlockEntity tank : members) {
            if (tank.method_11016().equals(controllerPos)) {
                controllerBE = tank;
                break;
            }
        }

        if (controllerBE == null) {
            return;
        }

        // Must run before the loop below reassigns controllers and capacities, because
        // collectStoredFluid reads each member's current controller to find the fluid.
        FluidStack storedFluid = collectStoredFluid(members);
        // collectFluidicNetwork already stops at MAX_CONNECTED_BLOCKS, so the min is only a second
        // guard.
        int size = Math.min(MAX_CONNECTED_BLOCKS, members.size());

        for (FluidicSteamTankBlockEntity tank : members) {
            tank.controller = controllerPos;
            tank.fluidicSize = size;
            tank.width = 1;
            tank.height = 1;
            // Only the controller holds capacity; a three-tank network gives the controller size 3
            // and the other two members size 0.
            tank.applyFluidTankSize(tank == controllerBE ? size : 0);
            tank.refreshFluidicCapability();
            tank.method_5431();
            tank.sendData();
        }

        if (!storedFluid.isEmpty()) {
            // Merged fluid is cut to the controller's capacity, so any amount above it is dropped.
            int amount = Math.min(
                    CreateFluidStackCompat.amountMillibuckets(storedFluid),
                    CreateFluidStackCompat.capacityMillibuckets(controllerBE.tankInventory.getCapacity())
            );
            controllerBE.tankInventory.setFluid(CreateFluidStackCompat.copyWithAmount(storedFluid, amount));
        }

        // Runs on the new controller, which may not be this entity.
        controllerBE.updateFluidicBoilerState(members);
    }

    @Override
    public void updateBoilerState() {
        // Any boiler-state request is turned into a full connectivity pass on the fluidic
        // controller.
        FluidicSteamTankBlockEntity controllerBE = getFluidicController();
        if (controllerBE == null) {
            return;
        }

        controllerBE.updateConnectivity();
    }

    @Override
    public void updateBoilerTemperature() {
        FluidicSteamTankBlockEntity controllerBE = getFluidicController();
        // Does nothing when there is no fluidic controller or its boiler is inactive.
        if (controllerBE == null || !controllerBE.boiler.isActive()) {
            return;
        }

        // Heat is recomputed over the whole network rather than Create's rectangular footprint.
        controllerBE.updateFluidicTemperature(collectFluidicNetwork(controllerBE.field_11863, controllerBE.field_11867));
        controllerBE.notifyUpdate();
    }

    @Override
    public int getTotalTankSize() {
        FluidicSteamTankBlockEntity controllerBE = getFluidicController();
        // Uses the controller's size when there is one, otherwise this entity's own size, and
        // never goes below 1.
        return controllerBE == null ? Math.max(1, fluidicSize) : Math.max(1, controllerBE.fluidicSize);
    }

    @Override
    public int getMaxWidth() {
        return MAX_CONNECTED_BLOCKS;
    }

    @Override
    public int getMaxLength(class_2350.class_2351 axis, int width) {
        return MAX_CONNECTED_BLOCKS;
    }

    @Override
    public int getHeight() {
        // Reports the network as a one-wide column that is getTotalTankSize blocks tall.
        return getTotalTankSize();
    }

    @Override
    public int getWidth() {
        return 1;
    }

    @Override
    protected void read(class_2487 tag, boolean clientPacket) {
        if (tag.method_10545(FLUIDIC_SIZE_TAG)) {
            // Clamped on read; a stored 0 becomes 1 and a stored 5000 becomes 4096.
            fluidicSize = Math.max(1, Math.min(MAX_CONNECTED_BLOCKS, tag.method_10550(FLUIDIC_SIZE_TAG)));
        }

        super.read(tag, clientPacket);
        width = 1;
        height = 1;
        // Boiler data is read again with getTotalTankSize(), after width and height have been
        // forced back to 1.
        boiler.read(tag.method_10562("Boiler"), getTotalTankSize());
        // Each load or sync packet triggers a fresh connectivity pass.
        updateConnectivity = true;
    }

    @Override
    public void write(class_2487 tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.method_10569(FLUIDIC_SIZE_TAG, fluidicSize);
    }

    /**
     * Called on the controller; records the previous boiler values so the method can tell whether
     * anything changed.
     */
    private void updateFluidicBoilerState(List<FluidicSteamTankBlockEntity> members) {
        boolean wasActive = boiler.isActive();
        int previousEngines = boiler.attachedEngines;
        int previousWhistles = boiler.attachedWhistles;
        int previousHeat = boiler.activeHeat;
        boolean previousPassive = boiler.passiveHeat;

        // Sets of position copies, so a block found through more than one member is counted once.
        Set<class_2338> engines = new HashSet<>();
        Set<class_2338> whistles = new HashSet<>();

        for (FluidicSteamTankBlockEntity member : members) {
            class_2338 tankPos = member.method_11016();
            for (class_2350 direction : class_2350.values()) {
                class_2338 attachedPos = tankPos.method_10093(direction);
                class_2680 attachedState = field_11863.method_8320(attachedPos);

                // An engine counts only if it faces this member, not merely because it is
                // adjacent.
                if (isSteamEngineAttachedToTank(attachedState, attachedPos, tankPos)) {
                    engines.add(attachedPos.method_10062());
                }
                if (isWhistleAttachedToTank(attachedState, direction)) {
                    whistles.add(attachedPos.method_10062());
                }
            }
        }

        boiler.attachedEngines = engines.size();
        boiler.attachedWhistles = whistles.size();
        updateFluidicTemperature(members);

        // Any difference in activity, attachment counts or heat counts as a change.
        boolean changed = wasActive != boiler.isActive()
                || previousEngines != boiler.attachedEngines
                || previousWhistles != boiler.attachedWhistles
                || previousHeat != boiler.activeHeat
                || previousPassive != boiler.passiveHeat;
        if (boiler.isActive()) {
            setWindows(false);
        }

        // Handlers are rebuilt only on change, because the controller's handler depends on whether
        // the boiler is active. The controller goes first, since the other members copy its handler.
        if (changed) {
            // The controller is rebuilt before the members because members copy its handler.
            refreshFluidicCapability();
            for (FluidicSteamTankBlockEntity member : members) {
                member.refreshFluidicCapability();
            }
            notifyUpdate();
        }
    }

    private void updateFluidicTemperature(List<FluidicSteamTankBlockEntity> members) {
        // Heat is rebuilt from zero on every call, and the flag is cleared so
        // refreshFluidicHeatBeforeCreateTick skips until it is set again.
        boiler.needsHeatLevelUpdate = false;
        boiler.passiveHeat = false;
        boiler.activeHeat = 0;

        for (FluidicSteamTankBlockEntity member : members) {
            class_2338 heatPos = member.method_11016().method_10074();
            class_2680 heatState = field_11863.method_8320(heatPos);
            float heat = BoilerHeater.findHeat(field_11863, heatPos, heatState);

            // Heat 0 marks passive heat, positive heat adds to the active total, and negative heat
            // is ignored; heats 0, 2 and -1 give activeHeat 2, then the line below clears
            // passiveHeat.
            if (heat == 0) {
                boiler.passiveHeat = true;
            } else if (heat > 0) {
                boiler.activeHeat += heat;
            }
        }

        // Passive heat only counts when no member has active heat
        boiler.passiveHeat = boiler.passiveHeat && boiler.activeHeat == 0;
    }

    private void feedBoilerFromStoredWater() {
        // Only the controller on the server, with an active boiler, feeds itself.
        if (field_11863 == null || field_11863.field_9236 || !isController() || !boiler.isActive()) {
            return;
        }

        FluidStack stored = tankInventory.getFluid();
        if (stored.isEmpty() || !FluidHelper.isWater(stored.getFluid())) {
            return;
        }

        // Passive heat alone counts as level 1 here.
        int heatLevel = Math.max(boiler.activeHeat, boiler.passiveHeat ? 1 : 0);
        // Clamped to 10..180: activeHeat 3 gives 30, passive only gives 10, and activeHeat 20
        // gives 200, which is cut to 180.
        int waterNeededPerTick = Math.max(10, Math.min(180, heatLevel * 10));
        // Never offers more than the tank holds; 25 stored against a need of 30 offers 25.
        int offered = Math.min(CreateFluidStackCompat.amountMillibuckets(stored), waterNeededPerTick);
        IFluidHandler boilerHandler = new StorageFluidHandler((Storage) boiler.createHandler());
        int accepted = boilerHandler.fill(
                CreateFluidStackCompat.fromCreate(stored, offered),
                IFluidHandler.FluidAction.EXECUTE
        );

        // Drains only what the boiler actually accepted, so a partial fill leaves the rest in the
        // tank.
        if (accepted > 0) {
            new StorageFluidHandler((Storage) tankInventory).drain(accepted, IFluidHandler.FluidAction.EXECUTE);
            method_5431();
        }
    }

    private void refreshFluidicHeatBeforeCreateTick() {
        // Runs only on the server controller, and only while the boiler asks for a heat-level
        // update.
        if (field_11863 == null || field_11863.field_9236 || !isController() || !boiler.needsHeatLevelUpdate) {
            return;
        }

        // Runs before Create's tick so the flag is already cleared by this network-wide
        // computation.
        updateFluidicTemperature(collectFluidicNetwork(field_11863, field_11867));
    }

    private void refreshFluidicCapability() {
        fluidicFluidHandler = createFluidicCapability();
    }

    private FluidStack collectStoredFluid(List<FluidicSteamTankBlockEntity> members) {
        FluidStack stored = FluidStack.EMPTY;
        int amount = 0;
        // Members sharing one old controller would otherwise add the same fluid more than once.
        Set<class_2338> visitedControllers = new HashSet<>();

        for (FluidicSteamTankBlockEntity member : members) {
            FluidTankBlockEntity controllerBE = member.getControllerBE();
            if (controllerBE == null) {
                // A member without a controller is treated as its own.
                controllerBE = member;
            }
            if (!visitedControllers.add(controllerBE.method_11016().method_10062())) {
                continue;
            }

            FluidStack local = controllerBE.getTankInventory().getFluid();
            if (local.isEmpty()) {
                continue;
            }

            // The first non-empty fluid sets the kind, and only matching fluid adds to the total:
            // 500 water, 300 lava and 200 water give 700 water.
            if (stored.isEmpty()) {
                stored = CreateFluidStackCompat.copyWithAmount(local, 1);
            }
            if (CreateFluidStackCompat.sameFluidSameComponents(stored, local)) {
                amount += CreateFluidStackCompat.amountMillibuckets(local);
            }
        }

        // Returns EMPTY when no fluid was found or the total amount is not positive.
        return stored.isEmpty() || amount <= 0 ? FluidStack.EMPTY : CreateFluidStackCompat.copyWithAmount(stored, amount);
    }

    private IFluidHandler createFluidicCapability() {
        if (isController()) {
            // The controller exposes the boiler's handler while the boiler is active, and
            // otherwise its tank inventory.
            return new StorageFluidHandler(boiler.isActive() ? (Storage) boiler.createHandler() : (Storage) tankInventory);
        }

        FluidicSteamTankBlockEntity controllerBE = getFluidicController();
        // Other members share the controller's handler, or a zero-capacity tank when the
        // controller is not fluidic.
        return controllerBE == null ? new FluidTank(0) : controllerBE.getFluidicFluidHandler();
    }

    private boolean isSteamEngineAttachedToTank(class_2680 engineState, class_2338 enginePos, class_2338 tankPos) {
        class_2248 block = engineState.method_26204();
        if (!(block instanceof SteamEngineBlock)) {
            return false;
        }

        // The engine is attached when stepping from it opposite to its facing lands on tankPos.
        class_2350 attachedDirection = SteamEngineBlock.getFacing(engineState).method_10153();
        return enginePos.method_10093(attachedDirection).equals(tankPos);
    }

    private boolean isWhistleAttachedToTank(class_2680 whistleState, class_2350 directionFromTank) {
        // The whistle counts when the direction it attaches in is opposite to the step from the
        // tank to the whistle.
        return AllBlocks.STEAM_WHISTLE.has(whistleState)
                && WhistleBlock.getAttachedDirection(whistleState).method_10153() == directionFromTank;
    }

    private FluidicSteamTankBlockEntity getFluidicController() {
        FluidTankBlockEntity controllerBE = getControllerBE();
        // Null when there is no controller or the controller is a plain Create tank.
        return controllerBE instanceof FluidicSteamTankBlockEntity fluidicController ? fluidicController : null;
    }

    // Breadth-first search over adjacent fluidic steam tanks, capped at MAX_CONNECTED_BLOCKS
    private static List<FluidicSteamTankBlockEntity> collectFluidicNetwork(class_1937 level, class_2338 origin) {
        List<FluidicSteamTankBlockEntity> members = new ArrayList<>();
        if (level == null) {
            return members;
        }

        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        Set<class_2338> visited = new HashSet<>();
        queue.add(origin.method_10062());

        // Stops adding members at the cap even if queued positions remain.
        while (!queue.isEmpty() && members.size() < MAX_CONNECTED_BLOCKS) {
            class_2338 pos = queue.removeFirst();
            // The visited check comes first, so positions queued more than once are processed only
            // once.
            if (!visited.add(pos) || !FluidicCreateCompat.isFluidicSteamTank(level.method_8320(pos))) {
                continue;
            }

            class_2586 blockEntity = level.method_8321(pos);
            if (!(blockEntity instanceof FluidicSteamTankBlockEntity tank)) {
                continue;
            }

            // Neighbours are queued only from accepted tanks, so the search never crosses other
            // blocks.
            members.add(tank);
            for (class_2350 direction : class_2350.values()) {
                queue.add(pos.method_10093(direction));
            }
        }

        return members;
    }
}
