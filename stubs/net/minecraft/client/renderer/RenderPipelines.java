// Stand-in for Minecraft's RenderPipelines: only the pipeline this mod names.
package net.minecraft.client.renderer;

public enum RenderPipelines {
    GUI_TEXTURED
}
