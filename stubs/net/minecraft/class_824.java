// Stand-in for Minecraft 1.20.1's BlockEntityRenderDispatcher (intermediary class_824); it dispatches nothing here.
package net.minecraft;

public class class_824 {
}
