// Stand-in for Minecraft's KeyMapping: a key that counts its presses and knows whether it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    final int key;
    final boolean mouse;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type, int key,
                      Category category) {
        // Name, context, modifier, type and category are dropped; Minecraft's KeyMapping keeps
        // them.
        this(name, key, false);
    }

    KeyMapping(String name, int key, boolean mouse) {
        this.key = key;
        this.mouse = mouse;
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean isDown() {
        return down;
    }

    /** Host-internal: pressing (up to down) queues one click. */
    public void setDown(boolean down) {
        if (down && !this.down) clicks++;
        this.down = down;
    }

    public record Category(String name) {
        public static final Category MISC = new Category("misc");
    }
}
