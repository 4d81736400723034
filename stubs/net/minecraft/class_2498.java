// Stand-in for Minecraft 1.20.1's BlockSoundGroup (intermediary class_2498).
package net.minecraft;

public record class_2498(String name) {
    public static final class_2498 field_27204 = new class_2498("copper");
}
