// Stand-in for Minecraft 1.20.1's VoxelShape (intermediary class_265): here a single box.
package net.minecraft;

public record class_265(class_238 box) {
    public static final class_265 FULL_CUBE = new class_265(new class_238(0, 0, 0, 1, 1, 1));
}
