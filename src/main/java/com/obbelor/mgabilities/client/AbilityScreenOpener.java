/*
 * Replaces the current client screen with a newly built ability screen.
 */
package com.obbelor.mgabilities.client;

import net.minecraft.client.Minecraft;

/** Opens the ability screen. */
public final class AbilityScreenOpener {
  private AbilityScreenOpener() {}

  public static void open() {
    Minecraft.getInstance().setScreenAndShow(new AbilityScreen());
  }
}
