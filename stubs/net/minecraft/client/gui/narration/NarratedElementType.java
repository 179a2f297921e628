// Stand-in for Minecraft's NarratedElementType: only what this mod names.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
