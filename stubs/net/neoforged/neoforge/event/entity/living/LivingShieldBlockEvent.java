// Stand-in for NeoForge's LivingShieldBlockEvent: a living entity's shield blocked some damage.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivingShieldBlockEvent extends LivingEvent {
    private final DamageSource damageSource;
    /**
     * The amount is fixed here, while NeoForge's event lets listeners change it with
     * setBlockedDamage.
     */
    private final float blockedDamage;

    public LivingShieldBlockEvent(LivingEntity entity, DamageSource damageSource, float blockedDamage) {
        super(entity);
        this.damageSource = damageSource;
        this.blockedDamage = blockedDamage;
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    public float getBlockedDamage() {
        return blockedDamage;
    }
}
