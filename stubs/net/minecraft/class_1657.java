// Stand-in for Minecraft 1.20.1's PlayerEntity (intermediary class_1657): uses items on blocks and breaks blocks
// as the game's interaction manager does.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
    /** Items handed to the player beyond its hands. */
    private final List<class_1799> inventory = new ArrayList<>();

    public class_1657(class_1937 world) {
        super(world, 0, 0, 0);
    }

    public List<class_1799> inventory() {
        return inventory;
    }

    /** The block's method_9534 runs first; when it passes, the held item is used on the block. */
    public class_1269 useOnBlock(class_1268 hand, class_3965 hit) {
        class_2680 state = world.method_8320(hit.getBlockPos());
        class_1269 result = state.method_26204().method_9534(state, world, hit.getBlockPos(), this, hand, hit);
        if (result != class_1269.field_5811) {
            return result;
        }
        return method_5998(hand).useOnBlock(new class_1750(world, this, hand, method_5998(hand), hit));
    }

    public boolean breakBlock(class_2338 pos) {
        return world.breakBlock(pos, true, this);
    }
}
