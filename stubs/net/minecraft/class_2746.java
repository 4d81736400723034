// Stand-in for Minecraft 1.20.1's BooleanProperty (intermediary class_2746).
package net.minecraft;

import java.util.List;

public final class class_2746 extends class_2769<Boolean> {
    public class_2746(String name) {
        super(name, List.of(true, false));
    }
}
