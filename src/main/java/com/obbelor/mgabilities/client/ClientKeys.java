/*
 * Registers one rebindable blink key and, after each client tick, turns its queued presses into
 * teleport requests sent to the server. Presses become requests only while the client-side ability
 * data reports the blink skill as active; otherwise they are thrown away, so a press made without
 * the skill never fires once it is gained.
 */
package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.data.ClientAbilities;
import com.obbelor.mgabilities.network.TeleportPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "mgabilities", value = Dist.CLIENT)
public final class ClientKeys {

    private ClientKeys() {}

    /** Defaults to V. Rebindable in controls. */
    public static final KeyMapping BLINK = new KeyMapping(
        "key.mgabilities.blink",
        KeyConflictContext.IN_GAME,
        KeyModifier.NONE,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_V,
        KeyMapping.Category.MISC
    );

    @SubscribeEvent
    static void register(RegisterKeyMappingsEvent event) {
        event.register(BLINK);
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientKeys.onClientTick", () -> {
        // Without the skill, pending clicks are drained so none fire later.
        if (!ClientAbilities.skillActive("blink")) {
            while (BLINK.consumeClick()) {}
            return;
        }
        // One teleport request per click.
        while (BLINK.consumeClick()) {
            // Each consumeClick call uses up one queued press, so three presses queued within a
            // single tick send three requests, each with the same shared payload instance.
            ClientPacketDistributor.sendToServer(TeleportPayload.INSTANCE);
        }
        });
    }
}
