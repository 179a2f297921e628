// Stand-in for NeoForge's ModList: one container per [[mods]] entry of every META-INF/neoforge.mods.toml on the class path.
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    read(in);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void read(BufferedReader in) throws IOException {
        boolean inMod = false;
        String id = null;
        String version = null;
        for (String line = in.readLine(); ; line = in.readLine()) {
            String text = line == null ? "[" : line.trim();
            if (text.startsWith("[")) {
                if (inMod && id != null) mods.put(id, new ModContainer(id, version == null ? "0" : version));
                if (line == null) return;
                inMod = text.equals("[[mods]]");
                id = null;
                version = null;
            } else if (inMod && text.contains("=")) {
                String key = text.substring(0, text.indexOf('=')).trim();
                String value = text.substring(text.indexOf('=') + 1).trim();
                // Takes values as written, so a version of ${file.jarVersion} stays literal, where
                // NeoForge fills in the jar's version.
                if (value.startsWith("\"") && value.indexOf('"', 1) > 0) value = value.substring(1, value.indexOf('"', 1));
                if (key.equals("modId")) id = value;
                if (key.equals("version")) version = value;
            }
        }
    }

    public static ModList get() {
        return INSTANCE;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }
}
