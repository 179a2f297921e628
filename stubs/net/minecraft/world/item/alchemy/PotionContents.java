// Stand-in for Minecraft's PotionContents: only what this mod calls (a potion's effects).
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(List<MobEffectInstance> customEffects) {
    public boolean hasEffects() {
        return !customEffects.isEmpty();
    }

    /**
     * Custom effects only; Minecraft also counts the base potion.
     */
    public Iterable<MobEffectInstance> getAllEffects() {
        return customEffects;
    }
}
