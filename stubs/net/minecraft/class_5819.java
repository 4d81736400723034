// Stand-in for Minecraft 1.20.1's Random (intermediary class_5819); seeded, so runs repeat.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random;

    public class_5819(long seed) {
        this.random = new Random(seed);
    }

    public float method_43057() {
        return random.nextFloat();
    }
}
