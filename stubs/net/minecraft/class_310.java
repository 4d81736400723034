// Stand-in for Minecraft 1.20.1's MinecraftClient (intermediary class_310): the client's world, its camera and the
// sprite atlases, no window or renderer.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;
    public final class_757 field_1773 = new class_757();
    private final Map<class_2960, class_1058> sprites = new HashMap<>();
    private final class_824 blockEntityRenderDispatcher = new class_824();
    private final class_5599 entityModelLoader = new class_5599();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Each sprite of the atlas spans the whole texture in the stand-in. */
    public Function<class_2960, class_1058> method_1549(class_2960 atlas) {
        return id -> sprites.computeIfAbsent(id, key -> new class_1058(0.0F, 1.0F, 0.0F, 1.0F));
    }

    public class_824 method_31975() {
        return blockEntityRenderDispatcher;
    }

    public class_5599 method_31974() {
        return entityModelLoader;
    }
}
