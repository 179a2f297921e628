// Stand-in for NeoForge's NeoForgeMod: the attributes NeoForge adds, registered under neoforge:.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class NeoForgeMod {
    public static final Holder<Attribute> SWIM_SPEED = register("swim_speed", 1.0, 0.0, 1024.0);
    /**
     * A 0-to-1 attribute here; NeoForge makes it a boolean attribute.
     */
    public static final Holder<Attribute> CREATIVE_FLIGHT = register("creative_flight", 0.0, 0.0, 1.0);

    private NeoForgeMod() {}

    private static Holder<Attribute> register(String name, double base, double min, double max) {
        return BuiltInRegistries.ATTRIBUTE.register(Identifier.fromNamespaceAndPath("neoforge", name),
                new Attribute(base, min, max));
    }
}
