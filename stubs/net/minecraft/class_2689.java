// Stand-in for Minecraft 1.20.1's StateManager (intermediary class_2689): the properties a block's states have.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_2689<O, S> {
    private final S defaultState;

    private class_2689(S defaultState) {
        this.defaultState = defaultState;
    }

    /** The state with each property at its first value. */
    public S method_11664() {
        return defaultState;
    }

    public static final class class_2690<O, S> {
        private final class_2248 block;
        private final Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();

        public class_2690(class_2248 block) {
            this.block = block;
        }

        /**
         * A property added twice is kept once here, where Minecraft throws on a duplicate name.
         */
        public class_2690<O, S> method_11667(class_2769<?>... properties) {
            for (class_2769<?> property : properties) {
                List<? extends Comparable<?>> allowed = property.getValues();
                values.put(property, allowed.get(0));
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        class_2689<O, S> build() {
            return new class_2689<>((S) new class_2680(block, values));
        }
    }
}
