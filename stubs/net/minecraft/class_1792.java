// Stand-in for Minecraft 1.20.1's Item (intermediary class_1792).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1792 implements class_1935 {
    /** Each block's item, filled as block items are made. */
    static final Map<class_2248, class_1792> BLOCK_ITEMS = new HashMap<>();

    private final class_1793 settings;

    public class_1792(class_1793 settings) {
        this.settings = settings;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    public int getMaxCount() {
        return settings.maxCount;
    }

    /** Using this item on a block after the block itself passed. */
    public class_1269 useOnBlock(class_1750 context) {
        return class_1269.field_5811;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    public static class class_1793 {
        private int maxCount = 64;

        public class_1793 maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
    }
}
