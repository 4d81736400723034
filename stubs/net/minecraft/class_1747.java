// Stand-in for Minecraft 1.20.1's BlockItem (intermediary class_1747): places its block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        BLOCK_ITEMS.put(block, this);
    }

    public class_2248 method_7711() {
        return block;
    }

    /**
     * Places the block from the placement context, reads the stack's BlockEntityTag into the new block
     * entity and calls the block's method_9567, then uses up one item.
     */
    @Override
    public class_1269 useOnBlock(class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        if (!world.method_8320(pos).method_26215()) {
            return class_1269.FAIL;
        }
        class_2680 state = block.method_9605(context);
        if (state == null || !state.method_26184(world, pos)) {
            return class_1269.FAIL;
        }
        world.method_8652(pos, state, 11);
        class_2680 placed = world.method_8320(pos);
        class_1799 stack = context.getStack();
        if (placed.method_27852(block)) {
            class_2487 blockEntityTag = stack.method_7941("BlockEntityTag");
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntityTag != null && blockEntity != null) {
                blockEntity.method_11014(blockEntityTag);
                blockEntity.method_5431();
            }
            block.method_9567(world, pos, placed, context.getPlayer(), stack);
        }
        stack.method_7934(1);
        return class_1269.method_29236(world.field_9236);
    }
}
