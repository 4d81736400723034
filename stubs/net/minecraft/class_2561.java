// Stand-in for Minecraft 1.20.1's Text (intermediary class_2561): a literal or a translation key, no language loaded.
package net.minecraft;

public final class class_2561 {
    private final String text;

    private class_2561(String text) {
        this.text = text;
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key);
    }

    /** The literal text, or the key of a translatable text. */
    public String getString() {
        return text;
    }
}
