// Stand-in for Minecraft 1.20.1's NbtElement (intermediary class_2520).
package net.minecraft;

public interface class_2520 {
    /** The NBT type id: 9 for a list, 10 for a compound. */
    int getType();

    class_2520 copy();
}
