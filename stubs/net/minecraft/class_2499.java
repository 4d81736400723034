// Stand-in for Minecraft 1.20.1's NbtList (intermediary class_2499).
package net.minecraft;

import java.util.ArrayList;

/**
 * Takes mixed element types, while the game's list refuses them.
 */
public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    @Override
    public int getType() {
        return 9;
    }

    public class_2487 method_10602(int index) {
        return get(index) instanceof class_2487 compound ? compound : new class_2487();
    }

    @Override
    public class_2520 copy() {
        class_2499 copy = new class_2499();
        forEach(element -> copy.add(element.copy()));
        return copy;
    }
}
