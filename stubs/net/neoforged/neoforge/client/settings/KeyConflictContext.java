// Stand-in for NeoForge's KeyConflictContext: only what this mod names.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
