// Stand-in for Minecraft 1.20.1's ItemPlacementContext (intermediary class_1750, with its ItemUsageContext
// members): where a block item places, the clicked block itself when it is air, else the block beside the face.
package net.minecraft;

public class class_1750 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1799 stack;
    private final class_3965 hit;
    private final class_2338 pos;

    public class_1750(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.world = world;
        this.player = player;
        this.stack = stack;
        this.hit = hit;
        this.pos = world.method_8320(hit.getBlockPos()).method_26215() ? hit.getBlockPos() : hit.getBlockPos().method_10093(hit.method_17780());
    }

    public class_1937 method_8045() {
        return world;
    }

    public class_2338 method_8037() {
        return pos;
    }

    public class_2350 method_8038() {
        return hit.method_17780();
    }

    public class_1657 getPlayer() {
        return player;
    }

    public class_1799 getStack() {
        return stack;
    }
}
