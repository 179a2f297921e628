package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.PlayerAbilities;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/** Third batch: iron stomach and longer potions. */
@EventBusSubscriber(modid = "mgabilities")
public final class SkillHooks3 {

    private SkillHooks3() {
    }

    // ---- iron stomach: immune to hunger and nausea ----

    @SubscribeEvent
    static void onEffectApplicable(MobEffectEvent.Applicable event) {
        MGErrors.guard("SkillHooks3.onEffectApplicable", () -> {
            if (!(event.getEntity() instanceof Player player)) {
                return;
            }
            Holder<MobEffect> effect = event.getEffectInstance().getEffect();
            if (PlayerAbilities.skillActive(player, MGRegistry.IRON_STOMACH)
                    && (effect == MobEffects.HUNGER || effect == MobEffects.NAUSEA)) {
                event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            }
        });
    }

    // ---- long potion: drunk effects last longer ----

    @SubscribeEvent
    static void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        MGErrors.guard("SkillHooks3.onUseFinish", () -> {
            if (!(event.getEntity() instanceof Player player)) {
                return;
            }
            int level = PlayerAbilities.active(player, MGRegistry.POTION_TIME);
            if (level <= 0) {
                return;
            }
            PotionContents contents = event.getItem().get(DataComponents.POTION_CONTENTS);
            if (contents == null || !contents.hasEffects()) {
                return;
            }
            double bonus = MGRegistry.POTION_TIME.amount(level);
            for (MobEffectInstance source : contents.getAllEffects()) {
                // Effects of 1 tick or less, such as instant ones, are left as the potion applied
                // them.
                if (source.getDuration() <= 1) {
                    continue;
                }
                // The effect is added again with the longer duration on top of the one the potion
                // already applied, and for the same effect the longer one wins.
                int longer = (int) Math.round(source.getDuration() * (1.0 + bonus));
                player.addEffect(new MobEffectInstance(source.getEffect(), longer, source.getAmplifier(),
                        source.isAmbient(), source.isVisible(), source.showIcon()));
            }
        });
    }

}
