// Stand-in for Minecraft 1.20.1's World (intermediary class_1937): block states, block entities and entities kept
// by position, with the game's update order when a block changes.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1936, class_1920 {
    /**
     * Seeded with 0, so every run draws the same numbers, unlike the game's world random, which is
     * not fixed.
     */
    public final class_5819 field_9229 = new class_5819(0L);
    public final boolean field_9236;
    protected long time;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final class_3568 lighting = new class_3568();

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    @Override
    public boolean method_8608() {
        return field_9236;
    }

    public long method_8510() {
        return time;
    }

    public class_3568 method_22336() {
        return lighting;
    }

    public boolean method_8477(class_2338 pos) {
        return pos.method_10264() >= -64 && pos.method_10264() < 320;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(class_2338 pos) {
        class_2586 blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) {
            blockEntity.markRemoved();
        }
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    @Override
    public boolean method_8650(class_2338 pos, boolean move) {
        // The move flag is ignored and the block always becomes air, whereas the game leaves the
        // position's fluid in place and passes move on as flag 64.
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /**
     * Flag 1 calls method_9612 on the neighbours, flag 2 method_8413, and unless flag 16 is given each neighbour's
     * method_9559 runs, a neighbour that turns to air breaking (with drops unless flag 32 is given).
     */
    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (!method_8477(pos) || old.equals(state)) {
            return false;
        }
        if (state.method_26215()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        if (!field_9236) {
            old.method_26204().method_9536(old, this, pos, state, false);
        } else if (!state.method_27852(old.method_26204())) {
            removeBlockEntity(pos);
        }
        if (state.method_26204() instanceof class_2343 provider) {
            class_2586 blockEntity = blockEntities.get(pos);
            if (blockEntity == null) {
                addBlockEntity(provider.method_10123(pos, state));
            } else {
                blockEntity.setCachedState(state);
            }
        }
        if (!field_9236) {
            state.method_26204().method_9615(state, this, pos, old, false);
        }
        if ((flags & 2) != 0) {
            method_8413(pos, old, state, flags);
        }
        if ((flags & 1) != 0) {
            for (class_2350 direction : class_2350.values()) {
                class_2338 neighborPos = pos.method_10093(direction);
                class_2680 neighbor = method_8320(neighborPos);
                neighbor.method_26204().method_9612(neighbor, this, neighborPos, old.method_26204(), pos, false);
            }
        }
        if ((flags & 16) == 0) {
            for (class_2350 direction : class_2350.values()) {
                class_2338 neighborPos = pos.method_10093(direction);
                class_2680 neighbor = method_8320(neighborPos);
                class_2680 updated = neighbor.method_26204().method_9559(neighbor, direction.method_10153(), method_8320(pos), this, neighborPos, pos);
                if (updated.method_26215() && !neighbor.method_26215()) {
                    breakBlock(neighborPos, (flags & 32) == 0, null);
                } else {
                    // There is no update depth limit in this stub, so the cascade runs until
                    // neighbours stop changing, whereas the game stops it after 512 levels.
                    method_8652(neighborPos, updated, flags & ~33);
                }
            }
        }
        return true;
    }

    public void addBlockEntity(class_2586 blockEntity) {
        if (blockEntity != null) {
            blockEntity.setWorld(this);
            blockEntities.put(blockEntity.method_11016(), blockEntity);
        }
    }

    /**
     * Removes the block; a player's break first calls the block's method_9576. With drop set, the block's
     * method_9560 drops are spawned as item entities, the block entity given to the loot builder.
     */
    public boolean breakBlock(class_2338 pos, boolean drop, class_1657 player) {
        // Unlike the game's version, this calls method_9576 for a player and turns the block to
        // air before the drops are made, and it neither plays the break effect nor keeps any
        // fluid.
        class_2680 state = method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        class_2586 blockEntity = method_8321(pos);
        if (player != null) {
            state.method_26204().method_9576(this, pos, state, player);
        }
        method_8652(pos, class_2246.field_10124.method_9564(), 3);
        if (drop && this instanceof class_3218 server) {
            class_8567.class_8568 loot = new class_8567.class_8568().add(class_181.field_1228, blockEntity);
            for (class_1799 stack : state.method_26204().method_9560(state, loot)) {
                method_8649(new class_1542(this, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
            }
        }
        return true;
    }

    /** The game sends the change to the clients watching; the stand-in has none. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    /** True when a block beside the position gives redstone power. */
    public boolean method_49803(class_2338 pos) {
        for (class_2350 direction : class_2350.values()) {
            class_2680 neighbor = method_8320(pos.method_10093(direction));
            // Any neighbour able to emit power counts here, at any level, whereas the game reads
            // each neighbour's power toward this position, so a level of zero does not count.
            if (neighbor.method_26204().emitsRedstonePower(neighbor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void method_39279(class_2338 pos, class_2248 block, int delay) {
        if (scheduledTicks.stream().noneMatch(tick -> tick.pos().equals(pos) && tick.block() == block)) {
            scheduledTicks.add(new ScheduledTick(pos, block, time + delay));
        }
    }

    /** Only a client world shows particles. */
    @Override
    public void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    /** A live view, as the game's entity lookup is: spawning or removing while iterating it fails. */
    protected List<class_1297> entities() {
        return Collections.unmodifiableList(entities);
    }

    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        // Spectators are kept here, while the game's version leaves them out.
        return method_8390(class_1297.class, box, entity -> entity != except);
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && entity.method_5805() && entity.method_5829().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Runs the ticker each block entity's block hands out for it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (class_2586 blockEntity : List.copyOf(blockEntities.values())) {
            class_2680 state = method_8320(blockEntity.method_11016());
            if (!blockEntity.isRemoved() && state.method_26204() instanceof class_2343 provider) {
                class_5558 ticker = provider.method_31645(this, state, (class_2591) blockEntity.getType());
                if (ticker != null) {
                    ticker.tick(this, blockEntity.method_11016(), state, blockEntity);
                }
            }
        }
    }

    protected record ScheduledTick(class_2338 pos, class_2248 block, long time) {
    }
}
