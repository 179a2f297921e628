// Stand-in for NeoForge's ModContainer: a loaded mod's id and version, as META-INF/neoforge.mods.toml gives them.
package net.neoforged.fml;

public class ModContainer {
    private final String modId;
    private final ModInfo info;

    public ModContainer(String modId, String version) {
        this.modId = modId;
        this.info = new ModInfo(version);
    }

    public String getModId() {
        return modId;
    }

    public ModInfo getModInfo() {
        return info;
    }

    public static final class ModInfo {
        private final String version;

        ModInfo(String version) {
            this.version = version;
        }

        /**
         * NeoForge returns ArtifactVersion, not String.
         */
        public String getVersion() {
            return version;
        }
    }
}
