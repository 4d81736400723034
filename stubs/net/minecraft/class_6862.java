// Stand-in for Minecraft 1.20.1's TagKey (intermediary class_6862): one instance per registry and id, holding
// the entries the host's data puts in the tag.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class class_6862<T> {
    private static final Map<List<Object>, class_6862<?>> TAGS = new HashMap<>();

    private final class_2960 id;
    private final Set<T> entries = new HashSet<>();

    private class_6862(class_2960 id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return (class_6862<T>) TAGS.computeIfAbsent(List.of(registry, id), key -> new class_6862<>(id));
    }

    public class_6862<T> add(T entry) {
        entries.add(entry);
        return this;
    }

    public boolean contains(T entry) {
        return entries.contains(entry);
    }

    @Override
    public String toString() {
        return "#" + id;
    }
}
