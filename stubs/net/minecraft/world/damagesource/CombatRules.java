// Stand-in for Minecraft's CombatRules: only what this mod calls. Armor takes a share of the damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public final class CombatRules {
    private CombatRules() {}

    /** Each armor point takes 4% off, at most 80%; a big hit wears the armor down, toughness holds it. */
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armor, float toughness) {
        // Ignores the attacker's weapon; Minecraft lets its enchantments lower the armor's effect.
        float points = Math.min(20.0F, Math.max(armor / 5.0F, armor - damage / (2.0F + toughness / 4.0F)));
        return damage * (1.0F - points / 25.0F);
    }
}
