// Stand-in for Minecraft's Language: en_us translations read from assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final String[] NAMESPACES = {"minecraft", "mgabilities"};
    private static Language instance;
    private final Map<String, String> table = new HashMap<>(Map.of(
            "gui.done", "Done", "gui.cancel", "Cancel", "gui.back", "Back", "gui.yes", "Yes", "gui.no", "No",
            "gui.ok", "OK", "container.inventory", "Inventory", "container.crafting", "Crafting"));

    /** The vanilla lang file is not on this class path: the few vanilla keys the screens draw stand in the table above. */
    private Language() {
        ClassLoader loader = Language.class.getClassLoader();
        for (String ns : NAMESPACES) {
            try {
                for (URL url : Collections.list(loader.getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                            // Values go in as written; the game also rewrites unsupported format
                            // codes such as %d into %s on load.
                            table.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }
}
