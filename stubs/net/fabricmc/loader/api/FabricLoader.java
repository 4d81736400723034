// Stand-in for Fabric Loader's FabricLoader: the mods the stand-in host holds (each fabric.mod.json on the class
// path, plus minecraft, fabricloader, fabric-api and create), their entrypoints and the config folder.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FabricLoader {
    /**
     * Takes the first "id" key anywhere in the file, nested ones included, where Fabric Loader
     * reads only the top-level id of parsed metadata.
     */
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]+)\"");
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "fabricloader", "fabric-api", "create"));
    private final List<String> modFiles = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    Matcher id = ID.matcher(json);
                    if (id.find()) {
                        mods.add(id.group(1));
                    }
                    modFiles.add(json);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }

    public Set<String> getModIds() {
        return mods;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.gameDir", ".")).resolve("config");
    }

    /** Creates each class named under the key in the mods' "entrypoints". */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        Pattern list = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)\\]");
        for (String json : modFiles) {
            Matcher names = list.matcher(json);
            if (!names.find()) {
                continue;
            }
            Matcher name = QUOTED.matcher(names.group(1));
            while (name.find()) {
                try {
                    // Only plain class names with a no-argument constructor work here; Fabric also
                    // accepts object entries and field or method references, and wraps failures in
                    // EntrypointException.
                    entrypoints.add(type.cast(Class.forName(name.group(1)).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name.group(1), e);
                }
            }
        }
        return entrypoints;
    }
}
