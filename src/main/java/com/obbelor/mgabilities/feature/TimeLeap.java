/*
 * Cancels a hit on a player who holds the Time leap skill when that hit would be lethal. The
 * handler estimates the damage after armor and Resistance and compares it with health plus
 * absorption. It then checks the per player cooldown stored in LAST by game time, cancels the hit,
 * restores the player and plays particles and a sound. cooldownLeft reads the same map, and
 * logging out removes the player's entry.
 */
package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.PlayerAbilities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Time leap: a hit that would kill the player is cancelled instead. The player is restored to
 * full health and briefly protected, and the leap then goes on cooldown. Damage that bypasses
 * invulnerability is not stopped.
 */
@EventBusSubscriber(modid = "mgabilities")
public final class TimeLeap {

    /**
     * Ticks between leaps, 60 seconds at 20 ticks a second.
     */
    private static final int COOLDOWN = 1200;
    /**
     * Ticks of invulnerability and Resistance granted after a leap, ten seconds.
     */
    private static final int MERCY = 200;

    /** Game time of each player's last leap. */
    private static final Map<UUID, Long> LAST = new HashMap<>();

    private TimeLeap() {
    }

    /**
     * Lowest priority runs after other listeners, so the amount seen here includes their changes.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MGErrors.guard("TimeLeap.onIncomingDamage", () -> {
            if (!PlayerAbilities.skillActive(player, MGRegistry.TIME_LEAP)) {
                return;
            }
            // Only a hit that would kill triggers the leap: the damage left after armor and
            // Resistance must reach health plus absorption.
            float amount = event.getSource().is(DamageTypeTags.BYPASSES_ARMOR) ? event.getAmount()
                    : CombatRules.getDamageAfterAbsorb(player, event.getAmount(), event.getSource(),
                            player.getArmorValue(), (float) player.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
            MobEffectInstance resistance = player.getEffect(MobEffects.RESISTANCE);
            // Each Resistance level removes 20%, clamped at zero: 20 damage under Resistance II
            // (amplifier 1) counts as 12.
            if (resistance != null) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
            if (amount < player.getHealth() + player.getAbsorptionAmount()) {
                return;
            }
            if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                return;
            }
            if (!(player.level() instanceof ServerLevel level)) {
                return;
            }
            long now = level.getGameTime();
            Long last = LAST.get(player.getUUID());
            // With no recorded leap the skill is ready; a leap at tick 5000 blocks another until
            // tick 6200.
            if (last != null && now - last < COOLDOWN) {
                return;
            }
            // The hit is dropped entirely, and the time is recorded before the player is restored.
            event.setCanceled(true);
            LAST.put(player.getUUID(), now);

            player.setHealth(player.getMaxHealth());
            player.clearFire();
            player.setAbsorptionAmount(0.0F);
            player.invulnerableTime = MERCY;
            // Amplifier 4 is Resistance V, which by the formula above removes all damage; its
            // particles are hidden but its icon is shown.
            player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, MERCY, 4, false, false, true));

            announce(level, player);
        });
    }

    private static void announce(ServerLevel level, ServerPlayer player) {
        level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0, player.getZ(),
                60, 0.4, 0.8, 0.4, 0.1);
        level.playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 0.8F, 1.4F);
    }

    /** Remaining cooldown in ticks. */
    public static long cooldownLeft(Player player) {
        Long last = LAST.get(player.getUUID());
        // Counts down from COOLDOWN using the level's game time: a last leap at 5000 with now at
        // 5600 leaves 600, and the result never goes below zero.
        return last == null ? 0 : Math.max(0, COOLDOWN - (player.level().getGameTime() - last));
    }

    /** Forget the cooldown when the player leaves. */
    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // A player who rejoins therefore starts with the leap ready.
        LAST.remove(event.getEntity().getUUID());
    }
}
