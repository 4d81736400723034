// Stand-in for Minecraft 1.20.1's AbstractBlock (intermediary class_4970): the block behaviour the host calls,
// with the game's plain defaults.
package net.minecraft;

import java.util.List;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_265.FULL_CUBE;
    }

    public boolean method_9522(class_2680 state, class_2680 stateFrom, class_2350 direction) {
        return false;
    }

    /**
     * Always 0.2 here, where Minecraft gives 0.2 only for a full-cube state and 1.0 for others.
     */
    public float method_9575(class_2680 state, class_1922 world, class_2338 pos) {
        return 0.2F;
    }

    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        return true;
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return state;
    }

    public void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_2338 sourcePos, boolean notify) {
    }

    public void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
    }

    /** A block with a block entity loses it when another block takes its place. */
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (this instanceof class_2343 && !newState.method_27852(state.method_26204())) {
            world.removeBlockEntity(pos);
        }
    }

    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    /** What a plain self-drop loot table gives. */
    public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        // Ignores the builder and drops the block itself, unlike Minecraft, which rolls the
        // block's loot table from the builder.
        class_1799 stack = new class_1799(state.method_26204());
        return stack.method_7960() ? List.of() : List.of(stack);
    }

    public boolean method_9498(class_2680 state) {
        return false;
    }

    public int method_9572(class_2680 state, class_1937 world, class_2338 pos) {
        return 0;
    }

    public boolean emitsRedstonePower(class_2680 state) {
        return false;
    }

    public static class class_2251 {
        class_3620 mapColor;
        float hardness;
        float resistance;
        class_2498 sounds;
        boolean opaque = true;
        boolean toolRequired;
        class_4973 solidBlockPredicate;
        class_4973 suffocationPredicate;
        class_4973 blockVisionPredicate;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_31710(class_3620 mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        /**
         * Keeps a negative resistance as given, where Minecraft raises it to 0.
         */
        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            this.sounds = sounds;
            return this;
        }

        public class_2251 method_22488() {
            this.opaque = false;
            return this;
        }

        public class_2251 method_26236(class_4973 predicate) {
            this.solidBlockPredicate = predicate;
            return this;
        }

        public class_2251 method_26243(class_4973 predicate) {
            this.suffocationPredicate = predicate;
            return this;
        }

        public class_2251 method_26245(class_4973 predicate) {
            this.blockVisionPredicate = predicate;
            return this;
        }

        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }
    }

    @FunctionalInterface
    public interface class_4973 {
        boolean test(class_2680 state, class_1922 world, class_2338 pos);
    }
}
