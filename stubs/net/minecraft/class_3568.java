// Stand-in for Minecraft 1.20.1's LightingProvider (intermediary class_3568): it only keeps which blocks asked.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3568 {
    private final Set<class_2338> checked = new HashSet<>();

    public void method_15513(class_2338 pos) {
        checked.add(pos);
    }

    public Set<class_2338> checkedBlocks() {
        return checked;
    }
}
