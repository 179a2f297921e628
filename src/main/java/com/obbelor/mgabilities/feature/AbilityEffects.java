package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.ability.MGAbility;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.ability.MGSkill;
import com.obbelor.mgabilities.data.PlayerAbilities;
import com.obbelor.mgabilities.network.ModNetwork;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Realises a player's ability levels as real gameplay, in two ways:
 *
 * <ul>
 *   <li><b>Stat effects</b> — each ability level becomes a transient attribute modifier
 *       that vanilla applies natively.</li>
 *   <li><b>Skills</b> — a skill can grant an attribute bonus and/or a
 *       {@linkplain MGSkill#effect() permanent potion effect} (re-applied on login, respawn and
 *       dimension change, and topped up periodically).</li>
 * </ul>
 */
@EventBusSubscriber(modid = "mgabilities")
public final class AbilityEffects {

    /** How often passive potion effects are topped up, in ticks. */
    private static final int EFFECT_INTERVAL = 40;

    private AbilityEffects() {}

    /**
     * Re-derive every ability modifier. Cheap arithmetic; run whenever a level might have changed.
     */
    public static void apply(Player player) {
        for (MGAbility ability : MGRegistry.abilities()) {
            double total = ability.amount(PlayerAbilities.active(player, ability));
            for (Holder<Attribute> attr : ability.attributes()) {
                AttributeInstance instance = player.getAttribute(attr);
                // Not every entity type registers every attribute; missing ones are skipped rather
                // than created.
                if (instance == null) continue;
                // Removing before adding keeps the modifier from stacking on repeated calls and
                // clears it when the level drops to zero; addTransientModifier rejects a second
                // modifier with the same id.
                instance.removeModifier(ability.modifierId());
                // A zero total leaves no modifier at all, so an unlevelled ability costs nothing
                // on the attribute.
                if (total != 0.0) {
                    instance.addTransientModifier(
                            new AttributeModifier(ability.modifierId(), total, ability.operation()));
                }
            }
        }

        // Skill attribute grants, one modifier per skill under a "skill/" path.
        for (MGSkill skill : MGRegistry.skills()) {
            Holder<Attribute> attr = skill.attribute();
            // Skills with no attribute grant only a potion effect, handled by the tick and
            // grantAll paths.
            if (attr == null) continue;
            AttributeInstance instance = player.getAttribute(attr);
            if (instance == null) continue;
            // Skill modifiers use their own "skill/" id, so they never collide with an ability
            // modifier on the same attribute.
            instance.removeModifier(skillModifier(skill));
            if (PlayerAbilities.skillActive(player, skill)) {
                instance.addTransientModifier(
                        new AttributeModifier(skillModifier(skill), skill.amount(), AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    private static Identifier skillModifier(MGSkill skill) {
        return Identifier.fromNamespaceAndPath("mgabilities", "skill/" + skill.id());
    }

    /** Re-apply unlocked potion-effect skills every {@link #EFFECT_INTERVAL} ticks. */
    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MGErrors.guard("AbilityEffects.onServerTick", () -> runOnServerTick(event));
    }

    private static void runOnServerTick(ServerTickEvent.Post event) {
        // Runs on server ticks 0, 40, 80 and so on, roughly every two seconds at 20 ticks per
        // second.
        if (event.getServer().getTickCount() % EFFECT_INTERVAL != 0) return;
        for (Player player : event.getServer().getPlayerList().getPlayers()) {
            for (MGSkill skill : MGRegistry.skills()) {
                Holder<MobEffect> effect = skill.effect();
                // Locked skills are not revoked here; this loop only ever adds effects.
                if (effect == null || !PlayerAbilities.skillActive(player, skill)) continue;
                // Only grant when the effect is absent entirely.
                if (!player.hasEffect(effect)) {
                    // Skipping players who already have the effect keeps any existing instance,
                    // even a stronger or shorter one, untouched.
                    grant(player, effect);
                }
            }
        }
    }

    /**
     * Duration -1 makes the effect infinite, so the periodic top-up only matters after something
     * removes it.
     */
    private static void grant(Player player, Holder<MobEffect> effect) {
        // Infinite, ambient, no particles and no icon — a passive trait, not a buff to read.
        player.addEffect(new MobEffectInstance(effect, -1, 0, true, false, false));
    }

    /** Grant every unlocked potion-effect skill at once (login / respawn / dimension change). */
    public static void grantAll(Player player) {
        for (MGSkill skill : MGRegistry.skills()) {
            Holder<MobEffect> effect = skill.effect();
            // Same checks as the tick loop, so calling this on top of a tick grant adds nothing
            // twice.
            if (effect != null && PlayerAbilities.skillActive(player, skill) && !player.hasEffect(effect)) {
                grant(player, effect);
            }
        }
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Modifiers are transient and are lost with the old player entity, so respawn re-derives
        // them before granting effects.
        MGErrors.guard("AbilityEffects.onRespawn", () -> {
            apply(event.getEntity());
            grantAll(event.getEntity());
            // Sent after apply and grantAll so the client sees the rebuilt state.
            resend(event.getEntity());
        });
    }

    @SubscribeEvent
    static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        MGErrors.guard("AbilityEffects.onChangedDimension", () -> {
            apply(event.getEntity());
            grantAll(event.getEntity());
            resend(event.getEntity());
        });
    }

    /** Re-push the player's state to their client after respawn or a dimension change. */
    private static void resend(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            ModNetwork.sendState(serverPlayer);
        }
    }

    @SubscribeEvent
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        MGErrors.guard("AbilityEffects.onLoggedIn", () -> {
            apply(event.getEntity());
            grantAll(event.getEntity());
            resend(event.getEntity());
        });
    }
}
