// Stand-in for Minecraft 1.20.1's Fluid (intermediary class_3611).
package net.minecraft;

public class class_3611 {
    private final class_3610 defaultState = new class_3610(this);

    public class_3610 method_15785() {
        return defaultState;
    }

    public boolean method_15780(class_3611 fluid) {
        return fluid == this;
    }

    /**
     * Membership here is only what the stub tag was given.
     */
    public boolean method_15791(class_6862<class_3611> tag) {
        return tag.contains(this);
    }

    @Override
    public String toString() {
        return "Fluid{" + class_7923.field_41173.method_10221(this) + "}";
    }
}
