package com.obbelor.mgabilities;

import com.obbelor.mgabilities.block.ModBlocks;
import com.obbelor.mgabilities.block.ModMenus;
import com.obbelor.mgabilities.feature.Koromogae;
import com.obbelor.mgabilities.item.ModItems;
import com.obbelor.mgabilities.network.ModNetwork;
import com.obbelor.mgabilities.selftest.SelfCheck;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * Entry point: attaches the mod's registers and the setup handlers that no
 * {@code @EventBusSubscriber} class picks up to the mod bus.
 */
@Mod("mgabilities")
public final class MGAbilities {

    public MGAbilities(IEventBus modBus, ModContainer container) {
        // Registers must be attached to the mod bus here in the constructor, before the game fires
        // its registration events.
        ModItems.ITEMS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.BLOCK_ITEMS.register(modBus);
        ModMenus.MENUS.register(modBus);
        // addListener takes each event type from the method's parameter, so these handlers need no
        // annotation.
        modBus.addListener(ModNetwork::register);
        modBus.addListener(SelfCheck::onSetup);
        modBus.addListener(Koromogae::onCommonSetup);
    }
}
