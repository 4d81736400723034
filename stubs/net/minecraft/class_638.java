// Stand-in for Minecraft 1.20.1's ClientWorld (intermediary class_638): a client's world that keeps its particles.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final List<class_2394> particles = new ArrayList<>();

    public class_638() {
        super(true);
    }

    @Override
    public void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        particles.add(particle);
    }

    public List<class_2394> particles() {
        return particles;
    }

    public void tick() {
        time++;
        tickBlockEntities();
    }
}
