// Stand-in for Minecraft 1.20.1's DirectionProperty (intermediary class_2753).
package net.minecraft;

import java.util.List;

public final class class_2753 extends class_2769<class_2350> {
    public class_2753(String name, class_2350... directions) {
        super(name, List.of(directions));
    }
}
