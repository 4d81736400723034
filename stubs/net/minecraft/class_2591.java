// Stand-in for Minecraft 1.20.1's BlockEntityType (intermediary class_2591): creates block entities for its blocks.
package net.minecraft;

public final class class_2591<T extends class_2586> {
    private final class_5559<? extends T> factory;

    private class_2591(class_5559<? extends T> factory) {
        this.factory = factory;
    }

    public T instantiate(class_2338 pos, class_2680 state) {
        return factory.create(pos, state);
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41181.method_10221(this));
    }

    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }

    /** The blocks are what the game checks a block entity against; the stand-in world trusts its blocks. */
    public static final class class_2592<T extends class_2586> {
        private final class_5559<? extends T> factory;

        private class_2592(class_5559<? extends T> factory) {
            this.factory = factory;
        }

        public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory, class_2248... blocks) {
            return new class_2592<>(factory);
        }

        /** The game passes a data fixer type here; the stand-in has none. */
        public class_2591<T> method_11034(Object type) {
            return new class_2591<>(factory);
        }
    }
}
