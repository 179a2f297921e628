package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.network.ActionPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Sends the wave action to the server on each fresh press of the vanilla attack key.
 */
@EventBusSubscriber(modid = "mgabilities", value = Dist.CLIENT)
public final class ClientWave {

	private ClientWave() {
	}

	private static boolean wasDown;

	@SubscribeEvent
	static void onClientTick(ClientTickEvent.Post event) {
		MGErrors.guard("ClientWave.onClientTick", () -> {
			Minecraft client = Minecraft.getInstance();
			if (client.player == null) {
				// Resetting on no player stops a key held across a world join from counting as a
				// stale press.
				wasDown = false;
				return;
			}
			boolean down = client.options.keyAttack.isDown();
			// Edge detection: only a fresh press sends; holding the key does not repeat.
			if (down && !wasDown) {
				ClientPacketDistributor.sendToServer(new ActionPayload(ActionPayload.HIGH_WAVE,
						"", 0));
			}
			wasDown = down;
		});
	}

}
