// Stand-in for Mojang's InputConstants: only the key codes and input type this mod names.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_RETURN = GLFW.GLFW_KEY_ENTER;
    public static final int KEY_NUMPADENTER = GLFW.GLFW_KEY_KP_ENTER;

    private InputConstants() {}

    public enum Type {
        /**
         * Only KEYSYM, whereas Mojang's enum also has SCANCODE and MOUSE.
         */
        KEYSYM
    }
}
