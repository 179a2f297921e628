// Stand-in for NeoForge's RegisterKeyMappingsEvent: adds the mod's keys to the client's options.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public void register(KeyMapping key) {
        var keys = Minecraft.getInstance().options.keyMappings;
        if (!keys.contains(key)) keys.add(key);
    }
}
