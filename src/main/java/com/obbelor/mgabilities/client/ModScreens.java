/*
 * Registers the client-side screen factories for the mod's three menu types when
 * RegisterMenuScreensEvent fires on the client. The high table, star forge and breath grind menus
 * each open their matching screen, built from the menu, the player inventory and the title.
 */
package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.block.ModMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "mgabilities", value = Dist.CLIENT)
public final class ModScreens {
    private ModScreens() {
    }

    @SubscribeEvent
    static void onRegisterScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.HIGH_TABLE.get(),
                (menu, inventory, title) -> new HighTableScreen(menu, inventory, title));
        event.register(ModMenus.STAR_FORGE.get(),
                (menu, inventory, title) -> new StarForgeScreen(menu, inventory, title));
        event.register(ModMenus.BREATH_GRIND.get(),
                (menu, inventory, title) -> new BreathGrindScreen(menu, inventory, title));
    }
}
