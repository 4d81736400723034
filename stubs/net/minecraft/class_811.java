// Stand-in for Minecraft 1.20.1's ModelTransformationMode (intermediary class_811).
package net.minecraft;

public enum class_811 {
    NONE,
    GUI,
    GROUND,
    FIXED
}
