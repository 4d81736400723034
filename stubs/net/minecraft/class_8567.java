// Stand-in for Minecraft 1.20.1's LootContextParameterSet (intermediary class_8567): here only its builder.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_8567 {
    private class_8567() {
    }

    public static final class class_8568 {
        private final Map<class_169<?>, Object> parameters = new HashMap<>();

        public <T> class_8568 add(class_169<T> parameter, T value) {
            if (value != null) {
                parameters.put(parameter, value);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T method_51876(class_169<T> parameter) {
            return (T) parameters.get(parameter);
        }
    }
}
