// Stand-in for Minecraft 1.20.1's Properties (intermediary class_2741): the block state properties used here.
package net.minecraft;

public final class class_2741 {
    public static final class_2753 field_12481 = new class_2753("facing", class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
    public static final class_2753 FACING = new class_2753("facing", class_2350.values());
    public static final class_2746 field_12546 = new class_2746("down");
    public static final class_2746 field_12519 = new class_2746("up");
    public static final class_2746 field_12489 = new class_2746("north");
    public static final class_2746 field_12540 = new class_2746("south");
    public static final class_2746 field_12527 = new class_2746("west");
    public static final class_2746 field_12487 = new class_2746("east");
    public static final class_2746 field_12548 = new class_2746("lit");

    private class_2741() {
    }
}
