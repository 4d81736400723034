// Stand-in for Minecraft 1.20.1's RenderLayer (intermediary class_1921): a layer's name and texture.
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
    private static final class_1921 TRANSLUCENT = new class_1921("translucent", class_1059.field_5275);

    public static class_1921 method_23578(class_2960 texture) {
        return new class_1921("entity_cutout_no_cull", texture);
    }

    public static class_1921 method_23583() {
        return TRANSLUCENT;
    }
}
