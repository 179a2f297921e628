/*
 * Applies the mod's high enchantments by reacting to game events and running periodic upkeep.
 * Every enchantment check goes through has, which looks for an mgabilities enchantment on one
 * stack, usually the main hand item or a fixed armor slot. Event handlers change drops, use
 * durations, sleeping, vibrations, arrows, shield blocks, incoming damage and effects as they
 * happen. The server tick drives timed work every 20 ticks (feeding, night vision, shield healing)
 * and every 100 ticks (mending). Cooldowns and arrow flags live in entity persistent data under
 * the tag keys below, so separate events can read and write them.
 */
package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.PlayerAbilities;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.VanillaGameEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "mgabilities")
public final class HighEnchants {
    private HighEnchants() {}

    /**
     * Upkeep runs when the server tick count is a multiple of 20, and mending when it is a
     * multiple of 100. Every multiple of 100 is also a multiple of 20, so mending is reached
     * inside an upkeep pass. REST_STEPS divides an item's max durability into the repair done per
     * pass.
     */
    private static final int UPKEEP_INTERVAL = 20;
    private static final int REST_INTERVAL = 100;
    private static final int REST_STEPS = 60;
    private static final int FAST_EAT_TICKS = 2;
    private static final int SNIPE_TICKS = 60;
    private static final String SNIPE_TAG = "mgabilities_snipe";
    private static final float SOOTHE_HEAL = 1.0F;
    private static final int AUTOLOAD_DELAY = 10;
    private static final int PIN_TICKS = 60;
    private static final int PIN_LEVEL = 4;
    private static final String PIN_TAG = "mgabilities_pin";
    private static final String AUTOLOAD_TAG = "mgabilities_autoload";
    private static final double WAVE_MAX = 8.0;
    private static final double WAVE_POWER = 0.5;
    private static final int WAVE_LIMIT = 3;
    private static final double WAVE_WIDTH = 1.2;
    private static final int WAVE_COOLDOWN = 20;
    private static final String WAVE_TAG = "mgabilities_wave";
    /**
     * Sentinel for a cooldown stamp that was never written. Callers compare against it first, so
     * the first use is never blocked and now - last is never computed against it.
     */
    private static final long NEVER = Long.MIN_VALUE;

    /**
     * True only when the stack carries an enchantment whose key is mgabilities:<enchant>. The
     * level is ignored, and an empty stack or a holder without a key never matches.
     */
    public static boolean has(ItemStack stack, String enchant) {
        if (stack.isEmpty()) return false;
        Identifier want = Identifier.fromNamespaceAndPath("mgabilities", enchant);
        for (Holder<Enchantment> holder : stack.getEnchantments().keySet()) {
            if (holder.getKey() != null && holder.getKey().identifier().equals(want)) return true;
        }
        return false;
    }

    /**
     * Only a player breaker counts, and the tool is always the player's main hand item. With
     * high_smelt each drop is replaced by its smelting result. With high_bundle the drops are then
     * moved to the player.
     */
    public static void applyDrops(BlockDropsEvent event) {
        MGErrors.guard("HighEnchants.applyDrops", () -> {
            if (!(event.getBreaker() instanceof Player player)) return;
            ItemStack tool = player.getMainHandItem();
            Block block = event.getState().getBlock();
            if (has(tool, "high_smelt") && player.level() instanceof ServerLevel level) {
                for (ItemEntity entity : event.getDrops()) {
                    ItemStack smelted = smelt(level, entity.getItem());
                    // When the first result is the broken block's own item, it is smelted once
                    // more. It keeps the first result if that second smelt has no recipe.
                    if (!smelted.isEmpty() && smelted.is(block.asItem())) {
                        ItemStack again = smelt(level, smelted);
                        if (!again.isEmpty()) smelted = again;
                    }
                    // Drops with no smelting recipe are left as they were.
                    if (!smelted.isEmpty()) entity.setItem(smelted);
                }
            }
            if (has(tool, "high_bundle")) gather(player, event);
        });
    }

    /**
     * Returns EMPTY when the stack is empty, has no smelting recipe, or the recipe yields nothing,
     * so callers test isEmpty. The count scales with the input but is capped at one stack. For
     * example, 3 inputs with a result of 1 give 3, while 40 inputs with a result of 2 give min(80,
     * 64) = 64 for a 64-stack item.
     */
    private static ItemStack smelt(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        SingleRecipeInput input = new SingleRecipeInput(stack);
        Optional<RecipeHolder<SmeltingRecipe>> recipe = level.recipeAccess().getRecipeFor(RecipeType.SMELTING, input, level);
        if (recipe.isEmpty()) return ItemStack.EMPTY;
        ItemStack result = recipe.get().value().assemble(input);
        if (result.isEmpty()) return ItemStack.EMPTY;
        int count = Math.min(stack.getCount() * result.getCount(), result.getMaxStackSize());
        return result.copyWithCount(count);
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MGErrors.guard("HighEnchants.onServerTick", () -> {
            int now = event.getServer().getTickCount();
            // Most ticks exit here, and only every 20th tick does upkeep. At the normal 20 ticks
            // per second, per-pass amounts such as the soothe heal therefore apply about once a
            // second.
            if (now % UPKEEP_INTERVAL != 0) return;
            boolean healing = now % REST_INTERVAL == 0;
            for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
                ElytraSlotBridge.tick(player);
                if (healing) rest(player);
                keepFed(player);
                gaze(player);
                soothe(player);
            }
        });
    }

    /**
     * Mends every inventory slot except the selected hotbar slot, then every equipment slot except
     * the main hand. The held item is therefore never repaired by rest.
     */
    private static void rest(ServerPlayer player) {
        NonNullList<ItemStack> items = player.getInventory().getNonEquipmentItems();
        int selected = player.getInventory().getSelectedSlot();
        for (int slot = 0; slot < items.size(); slot++) {
            if (slot != selected) mend(items.get(slot));
        }
        for (EquipmentSlot where : EquipmentSlot.values()) {
            if (where != EquipmentSlot.MAINHAND) mend(player.getItemBySlot(where));
        }
    }

    private static void mend(ItemStack stack) {
        if (!stack.isDamaged() || !has(stack, "high_rest")) return;
        // Repair per pass is one sixtieth of max durability, at least 1. A 250-durability tool
        // regains 4 every 100 ticks, and a 30-durability item still regains 1. The damage value
        // never drops below 0.
        int amount = Math.max(1, stack.getMaxDamage() / REST_STEPS);
        stack.setDamageValue(Math.max(0, stack.getDamageValue() - amount));
    }

    /**
     * Moves each drop to the player's position and zeroes its motion, so the drops do not scatter
     * from the block.
     */
    private static void gather(Player player, BlockDropsEvent event) {
        for (ItemEntity entity : event.getDrops()) {
            entity.setPos(player.getX(), player.getY(), player.getZ());
            entity.setDeltaMovement(0.0, 0.0, 0.0);
        }
    }

    @SubscribeEvent
    static void onUseStart(LivingEntityUseItemEvent.Start event) {
        MGErrors.guard("HighEnchants.onUseStart", () -> {
            if (!(event.getEntity() instanceof Player player)) return;
            // Uses already 2 ticks or shorter are left alone, so the enchantment can only shorten
            // a use.
            if (event.getDuration() <= FAST_EAT_TICKS) return;
            ItemUseAnimation how = event.getItem().getUseAnimation();
            if (how != ItemUseAnimation.EAT && how != ItemUseAnimation.DRINK) return;
            // Eating and drinking finish in 2 ticks when the helmet has high_fast_eat. Other use
            // animations, such as blocking or drawing a bow, are untouched.
            if (has(player.getItemBySlot(EquipmentSlot.HEAD), "high_fast_eat")) event.setDuration(FAST_EAT_TICKS);
        });
    }

    @SubscribeEvent
    static void onCanSleep(CanPlayerSleepEvent event) {
        MGErrors.guard("HighEnchants.onCanSleep", () -> {
            // Only the not-safe problem, monsters nearby, is cleared by setting it to null. Other
            // reasons, such as time of day or a blocked bed, still stop sleep.
            if (event.getProblem() != Player.BedSleepingProblem.NOT_SAFE) return;
            if (has(event.getEntity().getItemBySlot(EquipmentSlot.HEAD), "high_sleep")) event.setProblem(null);
        });
    }

    private static void keepFed(ServerPlayer player) {
        if (!has(player.getItemBySlot(EquipmentSlot.CHEST), "high_full")) return;
        // Food and saturation are raised to floors of 20 and 5 but never lowered, so values
        // already above them stay.
        if (player.getFoodData().getFoodLevel() < 20) player.getFoodData().setFoodLevel(20);
        if (player.getFoodData().getSaturationLevel() < 5.0F) player.getFoodData().setSaturation(5.0F);
    }

    @SubscribeEvent
    static void onGameEvent(VanillaGameEvent event) {
        MGErrors.guard("HighEnchants.onGameEvent", () -> {
            if (!(event.getCause() instanceof Player player)) return;
            Holder<GameEvent> what = event.getVanillaEvent();
            // Only these movement events are cancelled. The player's steps, landings, swimming,
            // flapping and gliding emit no game event, while the same player's other actions still
            // do.
            boolean movement = what.is(GameEvent.STEP) || what.is(GameEvent.HIT_GROUND) || what.is(GameEvent.SWIM)
                    || what.is(GameEvent.FLAP) || what.is(GameEvent.ELYTRA_GLIDE);
            if (!movement) return;
            if (has(player.getItemBySlot(EquipmentSlot.FEET), "high_silent")) event.setCanceled(true);
        });
    }

    @SubscribeEvent
    static void onDrawTick(LivingEntityUseItemEvent.Tick event) {
        MGErrors.guard("HighEnchants.onDrawTick", () -> {
            ItemStack using = event.getItem();
            if (!using.is(Items.BOW) || !has(using, "high_quickdraw")) return;
            // The remaining use count drops one extra tick per tick, so a bow reaches full draw in
            // about half the time. The floor of 1 keeps this handler from ending the use itself.
            event.setDuration(Math.max(1, event.getDuration() - 1));
        });
    }

    @SubscribeEvent
    static void onArrowSpawn(EntityJoinLevelEvent event) {
        MGErrors.guard("HighEnchants.onArrowSpawn", () -> {
            if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
            if (!(arrow.getOwner() instanceof Player player)) return;
            // The enchantments are read from the owner's current main hand item at the moment the
            // arrow joins the level.
            ItemStack held = player.getMainHandItem();
            if (has(held, "high_pin")) arrow.getPersistentData().putBoolean(PIN_TAG, true);
            // Only critical arrows fly without gravity. The tag marks them so onArrowTick can
            // restore gravity later.
            if (has(held, "high_snipe") && arrow.isCritArrow()) {
                arrow.getPersistentData().putBoolean(SNIPE_TAG, true);
                arrow.setNoGravity(true);
            }
            // The ten-tick cooldown in autoload lets arrows that spawn together from one shot load
            // the held item only once.
            if (player instanceof ServerPlayer shooter && has(held, "high_autoload")) autoload(shooter, held);
        });
    }

    @SubscribeEvent
    static void onArrowTick(EntityTickEvent.Post event) {
        MGErrors.guard("HighEnchants.onArrowTick", () -> {
            if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
            // Client copies and untagged arrows are skipped, so only server-side snipe arrows are
            // handled.
            if (arrow.level().isClientSide() || !arrow.getPersistentData().getBooleanOr(SNIPE_TAG, false)) return;
            // Gravity returns once the arrow lands or after 60 ticks (3 seconds) of flight.
            // Clearing the tag makes this happen only once.
            if (arrow.onGround() || arrow.tickCount > SNIPE_TICKS) {
                arrow.getPersistentData().putBoolean(SNIPE_TAG, false);
                arrow.setNoGravity(false);
            }
        });
    }

    @SubscribeEvent
    static void onShieldBlock(LivingShieldBlockEvent event) {
        MGErrors.guard("HighEnchants.onShieldBlock", () -> {
            if (!(event.getEntity() instanceof ServerPlayer blocker)) return;
            ItemStack shield = blocker.getUseItem();
            if (!has(shield, "high_reflect")) return;
            DamageSource source = event.getDamageSource();
            // Reflected damage is itself thorns damage. Skipping thorns stops two reflecting
            // blockers from bouncing damage back and forth without end.
            if (source.is(DamageTypes.THORNS)) return;
            if (!(source.getEntity() instanceof LivingEntity attacker) || attacker == blocker) return;
            // The attacker takes exactly what the shield blocked, so a blocked 6-damage hit deals
            // 6 back. Self-damage, non-living sources and fully unblocked hits reflect nothing.
            float back = event.getBlockedDamage();
            if (back <= 0.0F) return;
            attacker.hurt(blocker.damageSources().thorns(blocker), back);
        });
    }

    /**
     * Runs on each upkeep pass. A blocking player below max health regains 1 health (half a heart)
     * per pass, and the shield loses 1 durability in whichever hand is using it.
     */
    private static void soothe(ServerPlayer player) {
        if (!player.isBlocking() || player.getHealth() >= player.getMaxHealth()) return;
        ItemStack shield = player.getUseItem();
        if (!has(shield, "high_soothe")) return;
        player.heal(SOOTHE_HEAL);
        shield.hurtAndBreak(1, player, player.getUsedItemHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /**
     * The cooldown stamp lives in the player's persistent data. After a load at game time 100, a
     * shot at 105 gives 5 < 10 and is skipped, while one at 110 loads again.
     */
    private static void autoload(ServerPlayer player, ItemStack crossbow) {
        long now = player.level().getGameTime();
        long last = player.getPersistentData().getLongOr(AUTOLOAD_TAG, NEVER);
        if (last != NEVER && now - last < AUTOLOAD_DELAY) return;
        // One ammo item is copied as the charge. It is removed from the found stack unless the
        // player has infinite materials.
        ItemStack ammo = player.getProjectile(crossbow);
        if (ammo.isEmpty()) return;
        ItemStack loaded = ammo.copyWithCount(1);
        if (!player.hasInfiniteMaterials()) ammo.shrink(1);
        // Replaces any charged projectiles with the single loaded item, then records the time.
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.ofNonEmpty(List.of(loaded)));
        player.getPersistentData().putLong(AUTOLOAD_TAG, now);
    }

    @SubscribeEvent
    static void onArrowHit(LivingIncomingDamageEvent event) {
        MGErrors.guard("HighEnchants.onArrowHit", () -> {
            // Only damage delivered directly by a pinned arrow counts.
            if (!(event.getSource().getDirectEntity() instanceof AbstractArrow arrow)) return;
            if (!arrow.getPersistentData().getBooleanOr(PIN_TAG, false)) return;
            // Amplifier 4 is Slowness V, held for 60 ticks (3 seconds), not ambient, with visible
            // particles.
            event.getEntity().addEffect(new MobEffectInstance(MobEffects.SLOWNESS, PIN_TICKS, PIN_LEVEL, false, true));
        });
    }

    @SubscribeEvent
    static void onEffect(MobEffectEvent.Applicable event) {
        MGErrors.guard("HighEnchants.onEffect", () -> {
            if (!(event.getEntity() instanceof Player player)) return;
            Holder<MobEffect> effect = event.getEffectInstance().getEffect();
            // isBeneficial is false for neutral effects as well as harmful ones, so a high_ward
            // chestplate rejects both. The return skips the gaze check.
            if (!effect.value().isBeneficial() && has(player.getItemBySlot(EquipmentSlot.CHEST), "high_ward")) {
                event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
                return;
            }
            boolean blinding = effect.is(MobEffects.BLINDNESS) || effect.is(MobEffects.DARKNESS);
            if (blinding && has(player.getItemBySlot(EquipmentSlot.HEAD), "high_gaze")) event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        });
    }

    /**
     * Called every upkeep pass, so the helmet's night vision is granted or removed within a second
     * of equipping or removing it.
     */
    private static void gaze(ServerPlayer player) {
        MobEffectInstance effect = player.getEffect(MobEffects.NIGHT_VISION);
        if (!has(player.getItemBySlot(EquipmentSlot.HEAD), "high_gaze")) {
            // Without the helmet the infinite night vision it gave ends, unless the night_vision
            // skill holds it.
            if (effect != null && effect.isInfiniteDuration()
                    && !PlayerAbilities.skillActive(player, MGRegistry.skill("night_vision"))) {
                player.removeEffect(MobEffects.NIGHT_VISION);
            }
            return;
        }
        // Any infinite night vision already present is kept. Otherwise an infinite one (-1
        // duration) is added, with no ambient flag, particles or icon.
        if (effect != null && effect.isInfiniteDuration()) return;
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, -1, 0, false, false, false));
    }

    /**
     * A public entry point with no event of its own. The 20-tick cooldown is stamped before any
     * damage, and each wave costs the main hand item 1 durability even if it hits nothing. The eye
     * position, look direction and wall distance are computed once, so damage and particles stop
     * at the same wall.
     */
    public static void wave(ServerPlayer player) {
        MGErrors.guard("HighEnchants.wave", () -> {
            if (!has(player.getMainHandItem(), "high_wave")) return;
            long now = player.level().getGameTime();
            long last = player.getPersistentData().getLongOr(WAVE_TAG, NEVER);
            if (last != NEVER && now - last < WAVE_COOLDOWN) return;
            player.getPersistentData().putLong(WAVE_TAG, now);
            player.getMainHandItem().hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
            Vec3 from = player.getEyePosition();
            Vec3 look = player.getLookAngle();
            double reach = wallDistance(player, from, look);
            damageAlong(player, from, look, reach);
            spray(player, from, look, reach);
        });
    }

    /**
     * Ray-traces up to 8 blocks along the look from the eyes against block collision shapes,
     * ignoring fluids. A miss returns the full 8; a hit returns the distance to the hit point, so
     * a wall 3.4 blocks ahead gives 3.4.
     */
    private static double wallDistance(ServerPlayer player, Vec3 from, Vec3 look) {
        Vec3 to = from.add(look.scale(WAVE_MAX));
        BlockHitResult hit = player.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.MISS ? WAVE_MAX : hit.getLocation().distanceTo(from);
    }

    private static void damageAlong(ServerPlayer player, Vec3 from, Vec3 look, double reach) {
        // Half the attack damage attribute, so 7 gives 3.5 per victim.
        double power = player.getAttributeValue(Attributes.ATTACK_DAMAGE) * WAVE_POWER;
        Vec3 to = from.add(look.scale(reach));
        AABB box = new AABB(from, to).inflate(WAVE_WIDTH);
        int cut = 0;
        for (LivingEntity victim : player.level().getEntitiesOfClass(LivingEntity.class, box)) {
            // At most 3 victims are hurt, in the order the level lists them; the list is not
            // sorted by distance.
            if (cut >= WAVE_LIMIT) break;
            if (victim == player || !victim.isAlive()) continue;
            // The box is only a broad filter. A victim must also have its widened hitbox cross the
            // actual ray, or hold the eye inside it.
            AABB hitbox = victim.getBoundingBox().inflate(WAVE_WIDTH);
            if (!hitbox.contains(from) && hitbox.clip(from, to).isEmpty()) continue;
            victim.hurtServer(player.level(), player.damageSources().playerAttack(player), (float) power);
            cut++;
        }
    }

    private static void spray(ServerPlayer player, Vec3 from, Vec3 look, double reach) {
        ServerLevel level = player.level();
        // One sweep particle at each whole block along the ray short of the reach. A reach of 8
        // gives 7 particles at 1 through 7, 3.4 gives 3, and 1 or less gives none.
        for (double step = 1.0; step < reach; step++) {
            Vec3 at = from.add(look.scale(step));
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
