/*
 * Applies the universal skills through game event listeners: effect immunity, phantom and hunger
 * suppression, void rescue, extra ore and mob drops with optional pickup into the inventory, kept
 * and boosted experience, cheaper anvil work, mob target refusal and longer potion effects. Each
 * listener first finds the player involved. It then asks PlayerAbilities whether a skill is on
 * (skillActive) or at what level (active, where zero or less means off), and only then changes the
 * event. Every listener body runs inside MGErrors.guard under a label naming that listener. The
 * two server tick listeners run on their own intervals and walk every online player, and the drop
 * listeners run at lowest priority so they see the drop list other listeners produced.
 */
package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.PlayerAbilities;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Hooks for the universal skills. Every hook checks the player's own state, so only the owner
 * of a skill feels its effect.
 */
@EventBusSubscriber(modid = "mgabilities")
public final class SkillHooks {

    /**
     * Ticks between phantom statistic resets; at 20 ticks a second this is every five seconds.
     */
    private static final int REST_INTERVAL = 100;
    /**
     * Ticks between hunger refills and void checks, once a second at 20 ticks a second.
     */
    private static final int HUNGER_VOID_INTERVAL = 20;
    /**
     * Blocks below the level's minimum height at which the void rescue starts; in a level whose
     * minimum Y is -64 the player must be at -80 or lower.
     */
    private static final int VOID_BELOW = 16;
    private static final double VILLAGER_GUARD = 24.0;

    private SkillHooks() {
    }

    // ---- effects: poison, wither, darkness ----

    @SubscribeEvent
    static void onEffectApplicable(MobEffectEvent.Applicable event) {
        MGErrors.guard("SkillHooks.onEffectApplicable", () -> {
            // Only players are covered; other entities keep the normal effect rules.
            if (!(event.getEntity() instanceof Player player)) {
                return;
            }
            Holder<MobEffect> effect = event.getEffectInstance().getEffect();
            if (blocked(player, effect)) {
                // A DO_NOT_APPLY result stops the effect from being added at all.
                event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            }
        });
    }

    /**
     * Poison and wither share the NO_POISON skill, and darkness has its own NO_DARKNESS skill; no
     * other effect is blocked here.
     */
    private static boolean blocked(Player player, Holder<MobEffect> effect) {
        if ((effect == MobEffects.POISON || effect == MobEffects.WITHER)
                && PlayerAbilities.skillActive(player, MGRegistry.NO_POISON)) {
            return true;
        }
        return effect == MobEffects.DARKNESS && PlayerAbilities.skillActive(player, MGRegistry.NO_DARKNESS);
    }

    // ---- no insomnia: keep the phantom statistic at zero ----

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MGErrors.guard("SkillHooks.onServerTick", () -> {
            // Acts on one tick in every REST_INTERVAL, for example server ticks 0, 100 and 200.
            if (event.getServer().getTickCount() % REST_INTERVAL != 0) {
                return;
            }
            for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
                if (PlayerAbilities.skillActive(player, MGRegistry.NO_PHANTOM)) {
                    // Clearing the time since rest every five seconds keeps it far below the point
                    // at which phantoms start to spawn.
                    player.resetStat(Stats.CUSTOM.get(Stats.TIME_SINCE_REST));
                }
            }
        });
    }

    // ---- mining: fortune and auto pickup ----

    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onBlockDrops(BlockDropsEvent event) {
        MGErrors.guard("SkillHooks.onBlockDrops", () -> {
            if (!(event.getBreaker() instanceof Player player)) {
                return;
            }
            // The luck bonus and the high enchant drops change the list first, and the magnet runs
            // last so it also picks up those extra items.
            fortune(player, event);
            HighEnchants.applyDrops(event);
            if (PlayerAbilities.skillActive(player, MGRegistry.MAGNET)) {
                collect(player, event.getDrops());
            }
        });
    }

    /**
     * Adds at most one item to each ore drop stack, with probability LUCK.amount(level) * 0.25; an
     * amount of 0.4 gives a 10% chance per stack.
     */
    private static void fortune(Player player, BlockDropsEvent event) {
        int level = PlayerAbilities.active(player, MGRegistry.LUCK);
        if (level <= 0 || !event.getState().is(Tags.Blocks.ORES)) {
            return;
        }
        double chance = MGRegistry.LUCK.amount(level) * 0.25;
        for (ItemEntity entity : event.getDrops()) {
            ItemStack stack = entity.getItem();
            // Empty and full stacks are skipped, as are drops that are the ore block itself, such
            // as a silk touch drop, so only the mined product is multiplied.
            if (!stack.isEmpty() && stack.getCount() < stack.getMaxStackSize()
                    && stack.getItem() != event.getState().getBlock().asItem()
                    && event.getLevel().getRandom().nextDouble() < chance) {
                stack.grow(1);
                entity.setItem(stack);
            }
        }
    }

    // ---- luck: mob loot ----

    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onLivingDrops(LivingDropsEvent event) {
        MGErrors.guard("SkillHooks.onLivingDrops", () -> {
            // The source entity is the player even for projectile kills, since the damage source
            // reports the shooter rather than the arrow.
            if (!(event.getSource().getEntity() instanceof Player player)) {
                return;
            }
            lootBonus(player, event);
            if (PlayerAbilities.skillActive(player, MGRegistry.MAGNET)) {
                collect(player, event.getDrops());
            }
        });
    }

    /**
     * Uses the same chance as ore luck but applies to any mob drop, with no ore check.
     */
    private static void lootBonus(Player player, LivingDropsEvent event) {
        int level = PlayerAbilities.active(player, MGRegistry.LUCK);
        if (level <= 0) {
            return;
        }
        double chance = MGRegistry.LUCK.amount(level) * 0.25;
        for (ItemEntity entity : event.getDrops()) {
            ItemStack stack = entity.getItem();
            // Requiring a maximum stack size above one keeps unstackable loot such as armor or
            // tools from being duplicated.
            if (!stack.isEmpty() && stack.getMaxStackSize() > 1
                    && stack.getCount() < stack.getMaxStackSize()
                    && player.level().getRandom().nextDouble() < chance) {
                stack.grow(1);
                entity.setItem(stack);
            }
        }
    }

    // ---- magnet: pick drops straight into the inventory ----

    private static void collect(Player player, Collection<ItemEntity> drops) {
        // Inventory.add shrinks the stack by what fit. A true result means all of it fit, and the
        // entity is removed from the list so it never spawns; otherwise the remainder is written
        // back and only that count drops. Empty stacks stay in the list untouched.
        drops.removeIf(entity -> {
            ItemStack stack = entity.getItem();
            if (stack.isEmpty()) {
                return false;
            }
            boolean all = player.getInventory().add(stack);
            if (all) {
                return true;
            }
            entity.setItem(stack);
            return false;
        });
    }

    // ---- keep xp: save experience on death ----

    @SubscribeEvent
    static void onExperienceDrop(LivingExperienceDropEvent event) {
        MGErrors.guard("SkillHooks.onExperienceDrop", () -> {
            if (event.getEntity() instanceof Player player
                    && PlayerAbilities.skillActive(player, MGRegistry.KEEP_XP)) {
                // Cancelling means no orbs spawn at death; the levels are carried over in onClone
                // instead.
                event.setCanceled(true);
            }
        });
    }

    @SubscribeEvent
    static void onClone(PlayerEvent.Clone event) {
        MGErrors.guard("SkillHooks.onClone", () -> {
            // Only respawns after death need the copy, so other clones are skipped.
            if (!event.isWasDeath()) {
                return;
            }
            Player old = event.getOriginal();
            Player fresh = event.getEntity();
            // The skill is read from the original, dead player, whose level, progress and total
            // are copied to the new one.
            if (PlayerAbilities.skillActive(old, MGRegistry.KEEP_XP)) {
                fresh.experienceLevel = old.experienceLevel;
                fresh.totalExperience = old.totalExperience;
                fresh.experienceProgress = old.experienceProgress;
            }
        });
    }

    // ---- high xp: more experience per gain ----

    @SubscribeEvent
    static void onXpChange(PlayerXpEvent.XpChange event) {
        MGErrors.guard("SkillHooks.onXpChange", () -> {
            Player player = event.getEntity();
            int level = PlayerAbilities.active(player, MGRegistry.XP_GAIN);
            // Off at level zero or less; losses and zero changes pass through unscaled.
            if (level <= 0 || event.getAmount() <= 0) {
                return;
            }
            double bonus = MGRegistry.XP_GAIN.amount(level);
            // Multiplies the gain and rounds half up: a gain of 7 with a bonus of 0.5 becomes
            // round(10.5) = 11.
            event.setAmount((int) Math.round(event.getAmount() * (1.0 + bonus)));
        });
    }

    // ---- anvil: cheaper repairs and enchants ----

    @SubscribeEvent
    static void onAnvil(AnvilUpdateEvent event) {
        MGErrors.guard("SkillHooks.onAnvil", () -> {
            int level = PlayerAbilities.active(event.getPlayer(), MGRegistry.ANVIL);
            // A cost of one is already the floor and is left as is.
            if (level <= 0 || event.getXpCost() <= 1) {
                return;
            }
            double cut = 1.0 - MGRegistry.ANVIL.amount(level);
            // The factor is never below 0.2, and the result is rounded up with a minimum of one.
            // Cost 30 with amount 0.25 gives ceil(22.5) = 23, while amount 0.9 is held at 0.2 and
            // gives 6.
            event.setXpCost(Math.max(1, (int) Math.ceil(event.getXpCost() * Math.max(0.2, cut))));
        });
    }

    // ---- no aggro: mobs never target the player ----

    @SubscribeEvent
    static void onChangeTarget(LivingChangeTargetEvent event) {
        MGErrors.guard("SkillHooks.onChangeTarget", () -> {
            // Cancelling the change keeps the mob's previous target, so a player with UNSEEN is
            // never newly chosen.
            if (event.getNewAboutToBeSetTarget() instanceof Player player
                    && PlayerAbilities.skillActive(player, MGRegistry.UNSEEN)) {
                event.setCanceled(true);
            }
        });
    }

    // ---- no hunger and void save ----

    @SubscribeEvent
    static void onHungerVoidTick(ServerTickEvent.Post event) {
        MGErrors.guard("SkillHooks.onHungerVoidTick", () -> {
            // Both skills are checked for each player in the same pass, once every
            // HUNGER_VOID_INTERVAL ticks.
            if (event.getServer().getTickCount() % HUNGER_VOID_INTERVAL != 0) {
                return;
            }
            for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
                if (PlayerAbilities.skillActive(player, MGRegistry.NO_HUNGER)) {
                    fillFood(player);
                }
                if (PlayerAbilities.skillActive(player, MGRegistry.VOID_SAVE)) {
                    saveFromVoid(player);
                }
            }
        });
    }

    private static void fillFood(ServerPlayer player) {
        // Food is raised to 20, the full bar, and saturation to 5 only when they are lower; higher
        // saturation is left alone.
        if (player.getFoodData().getFoodLevel() < 20) {
            player.getFoodData().setFoodLevel(20);
        }
        if (player.getFoodData().getSaturationLevel() < 5.0F) {
            player.getFoodData().setSaturation(5.0F);
        }
    }

    private static void saveFromVoid(ServerPlayer player) {
        // Nothing happens outside a server level or while the player is above the trigger height.
        if (!(player.level() instanceof ServerLevel level) || player.getY() > level.getMinY() - VOID_BELOW) {
            return;
        }
        // The player is put on the top block of their column; a column with no block (the End's
        // void) sends them to the top of the world spawn's column.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(player.getX()), Mth.floor(player.getZ()));
        BlockPos spawn = level.getSharedSpawnPos();
        Vec3 back = top > level.getMinY() ? new Vec3(player.getX(), top, player.getZ())
                : new Vec3(spawn.getX() + 0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.getX(), spawn.getZ()), spawn.getZ() + 0.5);
        // Velocity and fall distance are cleared after the teleport so speed built up while
        // falling neither carries over nor causes fall damage on landing.
        player.teleportTo(back.x, back.y, back.z);
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
    }

    // ---- iron stomach: immune to hunger and nausea ----

    @SubscribeEvent
    static void onStomachEffectApplicable(MobEffectEvent.Applicable event) {
        // Both this listener and onEffectApplicable can only set DO_NOT_APPLY, so their order does
        // not change the outcome.
        MGErrors.guard("SkillHooks.onStomachEffectApplicable", () -> {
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
        MGErrors.guard("SkillHooks.onUseFinish", () -> {
            if (!(event.getEntity() instanceof Player player)) {
                return;
            }
            int level = PlayerAbilities.active(player, MGRegistry.POTION_TIME);
            if (level <= 0) {
                return;
            }
            PotionContents contents = event.getItem().get(DataComponents.POTION_CONTENTS);
            // Items without potion contents, or with no effects, are left alone.
            if (contents == null || !contents.hasEffects()) {
                return;
            }
            double bonus = MGRegistry.POTION_TIME.amount(level);
            for (MobEffectInstance source : contents.getAllEffects()) {
                // Effects of one tick or less are skipped, so only lasting effects are re-added.
                if (source.getDuration() <= 1) {
                    continue;
                }
                // Duration is scaled and rounded, so 3600 ticks with a bonus of 0.5 become 5400;
                // the effect is added again with the same amplifier and display flags.
                int longer = (int) Math.round(source.getDuration() * (1.0 + bonus));
                player.addEffect(new MobEffectInstance(source.getEffect(), longer, source.getAmplifier(),
                        source.isAmbient(), source.isVisible(), source.showIcon()));
            }
        });
    }
}
