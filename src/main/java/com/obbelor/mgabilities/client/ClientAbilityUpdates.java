package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.data.ClientAbilities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/** Client lifecycle for abilities: clears the cached abilities when the player leaves. */
@EventBusSubscriber(modid = "mgabilities", value = Dist.CLIENT)
public final class ClientAbilityUpdates {
  private ClientAbilityUpdates() {}

  /** The client stays up across servers: stale abilities must not carry over. */
  @SubscribeEvent
  static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
    ClientAbilities.forget();
    ClientSkyArea.clear();
  }
}
