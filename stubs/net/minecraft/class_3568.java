// Stand-in for Minecraft 1.20.1's LightingProvider (intermediary class_3568): the stand-in world has no light.
package net.minecraft;

public class class_3568 {
    /** The game relights the block here; with no light to compute, the stand-in accepts the call. */
    public void method_15513(class_2338 pos) {
    }
}
