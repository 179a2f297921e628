// Stand-in for NeoForge's KeyModifier: only what this mod names.
package net.neoforged.neoforge.client.settings;

public enum KeyModifier {
    NONE
}
