// Stand-in for Minecraft's Options: the key mappings the client reads.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public class Options {
    /**
     * Only nine vanilla keys; Minecraft's Options also has chat, hotbar and others.
     */
    public final KeyMapping keyAttack = new KeyMapping("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
    /** Host-internal: the movement and inventory keys the client tick reads. */
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, false);
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S, false);
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A, false);
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D, false);
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, false);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, false);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, false);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, false);
    /** Host-internal: every mapping, the vanilla ones and those registered by RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(
            keyAttack, keyUp, keyDown, keyLeft, keyRight, keyJump, keyShift, keySprint, keyInventory));
}
