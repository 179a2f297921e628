// Stand-in for Minecraft's AttributeModifier: only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public record AttributeModifier(Identifier id, double amount, Operation operation) {
    /**
     * No ADD_MULTIPLIED_TOTAL, which Minecraft applies last to the whole value.
     */
    public enum Operation { ADD_VALUE, ADD_MULTIPLIED_BASE }
}
