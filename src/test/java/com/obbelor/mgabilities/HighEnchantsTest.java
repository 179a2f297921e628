/*
 * Drives each high enchantment's server-side effect through the host event or tick that triggers
 * it, then checks the items, entities, effects or event fields it changes. Helpers build a stack
 * with one mod enchantment at level 1, post events and hand them back so a test can read what
 * listeners wrote, and spawn sheep, arrows or stone in the overworld of the fresh host each test
 * gets. Timing tests advance the host with game.tick, so splits such as 99 then 1 ticks show
 * exactly when a periodic effect fires.
 */
package com.obbelor.mgabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgabilities.feature.Undertow;
import com.obbelor.mgabilities.network.ElytraSlotPayload;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.VanillaGameEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J43: the high enchantments' server effects, each through its host event or tick. */
class HighEnchantsTest extends GameTest {

    /**
     * Looks the enchantment up in the mgabilities namespace of the host registry and writes it at
     * level 1 into the stack's enchantment component; getOrThrow makes a wrong id fail the test
     * here instead of yielding a plain item.
     */
    private static ItemStack ench(Item item, String id) {
        ItemStack stack = new ItemStack(item);
        Holder<Enchantment> holder = RegistryAccess.HOST.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(
                ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("mgabilities", id)));
        EnchantmentHelper.updateEnchantments(stack, m -> m.set(holder, 1));
        return stack;
    }

    /**
     * Hands back the same event object after the bus has run its listeners, so callers chain
     * getDuration, getProblem or isCanceled to read what the handlers changed.
     */
    private static <E extends Event> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    private ServerLevel level() {
        return game.server.overworld();
    }

    /**
     * Adds the sheep to the level so damage-driven and tick-driven handlers can find it.
     */
    private Sheep sheep(double x, double y, double z) {
        Sheep sheep = new Sheep(EntityType.SHEEP, level());
        sheep.setPos(x, y, z);
        level().addFreshEntity(sheep);
        return sheep;
    }

    /**
     * Only creates an arrow owned by the player and adds it to the level, so handlers reacting to
     * a new arrow from the held weapon run; crit matters because snipe leaves non-crit arrows
     * alone.
     */
    private Arrow shoot(boolean crit) {
        Arrow arrow = new Arrow(level(), game.player, new ItemStack(Items.ARROW));
        arrow.setCritArrow(crit);
        level().addFreshEntity(arrow);
        return arrow;
    }

    /**
     * Both corners are included in the stone box; flag 3 is the vanilla value for a block update
     * plus sending the change to clients.
     */
    private void fill(int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) level().setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
    }

    @Test
    void smeltTurnsRawOreDropsIntoIngotsAndLeavesTheRest() {
        game.player.setItemSlot(EquipmentSlot.MAINHAND, ench(Items.DIAMOND_PICKAXE, "high_smelt"));
        ItemEntity raw = new ItemEntity(level(), 3, 60, 3, new ItemStack(Items.RAW_IRON, 3));
        ItemEntity dirt = new ItemEntity(level(), 3, 60, 3, new ItemStack(Items.DIRT));
        // Raw iron turns into iron ingots, keeping its count of 3 and its entity, while dirt keeps
        // its item and stays at x 3.
        post(new BlockDropsEvent(level(), Blocks.IRON_ORE.defaultBlockState(), new ArrayList<>(List.of(raw, dirt)), game.player));
        assertTrue(raw.getItem().is(Items.IRON_INGOT));
        assertEquals(3, raw.getItem().getCount());
        assertTrue(dirt.getItem().is(Items.DIRT));
        assertEquals(3, dirt.getX());
        // Stone drops are mapped as well: cobblestone comes out as smooth stone.
        ItemEntity cobble = new ItemEntity(level(), 3, 60, 3, new ItemStack(Items.COBBLESTONE));
        post(new BlockDropsEvent(level(), Blocks.STONE.defaultBlockState(), new ArrayList<>(List.of(cobble)), game.player));
        assertTrue(cobble.getItem().is(Items.SMOOTH_STONE));
    }

    @Test
    void bundlePullsDropsOntoTheBreaker() {
        game.player.setPos(10, 64, -4);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, ench(Items.DIAMOND_PICKAXE, "high_bundle"));
        ItemEntity drop = new ItemEntity(level(), 0, 60, 0, new ItemStack(Items.RAW_IRON));
        drop.setDeltaMovement(0.2, 0.3, 0.1);
        // The drop starts at the origin with motion and the breaker stands at (10, 64, -4);
        // afterwards the drop sits exactly at the player's position with zero velocity, and
        // without smelt it is still raw iron.
        post(new BlockDropsEvent(level(), Blocks.IRON_ORE.defaultBlockState(), new ArrayList<>(List.of(drop)), game.player));
        assertEquals(game.player.position(), drop.position());
        assertEquals(0.0, drop.getDeltaMovement().lengthSqr());
        assertTrue(drop.getItem().is(Items.RAW_IRON));
    }

    @Test
    void restMendsEveryHundredTicksButNotTheHeldItem() {
        ServerPlayer p = game.player;
        ItemStack held = ench(Items.DIAMOND_PICKAXE, "high_rest"), bag = ench(Items.DIAMOND_PICKAXE, "high_rest");
        ItemStack plain = new ItemStack(Items.DIAMOND_PICKAXE), helmet = ench(Items.DIAMOND_HELMET, "high_rest");
        for (ItemStack s : List.of(held, bag, plain, helmet)) s.setDamageValue(100);
        p.getInventory().setItem(0, held);
        p.getInventory().setItem(5, bag);
        p.getInventory().setItem(6, plain);
        p.setItemSlot(EquipmentSlot.HEAD, helmet);
        // After 99 ticks nothing is mended; the 100th tick repairs each enchanted stack outside
        // the main hand by its max damage divided by 60, rounded down: the pickaxe in slot 5
        // (1561) by 26, the helmet (363) by 6. The held pickaxe in slot 0 and the unenchanted one
        // keep 100.
        game.tick(99);
        assertEquals(100, bag.getDamageValue());
        game.tick(1);
        assertEquals(100 - 1561 / 60, bag.getDamageValue());
        assertEquals(100 - 363 / 60, helmet.getDamageValue());
        assertEquals(100, held.getDamageValue());
        assertEquals(100, plain.getDamageValue());
    }

    @Test
    void fastEatShortensEatingAndDrinkingOnly() {
        ServerPlayer p = game.player;
        // Without the helmet the 32-tick eating time passes unchanged; with it both eating and
        // drinking drop to 2 ticks, while a bow's 72000-tick use is untouched.
        assertEquals(32, post(new LivingEntityUseItemEvent.Start(p, new ItemStack(Items.COOKED_BEEF), 32)).getDuration());
        p.setItemSlot(EquipmentSlot.HEAD, ench(Items.TURTLE_HELMET, "high_fast_eat"));
        assertEquals(2, post(new LivingEntityUseItemEvent.Start(p, new ItemStack(Items.COOKED_BEEF), 32)).getDuration());
        assertEquals(2, post(new LivingEntityUseItemEvent.Start(p, new ItemStack(Items.POTION), 32)).getDuration());
        assertEquals(72000, post(new LivingEntityUseItemEvent.Start(p, new ItemStack(Items.BOW), 72000)).getDuration());
    }

    @Test
    void sleepIgnoresNearbyMonstersOnly() {
        ServerPlayer p = game.player;
        assertEquals(Player.BedSleepingProblem.NOT_SAFE, post(new CanPlayerSleepEvent(p, Player.BedSleepingProblem.NOT_SAFE)).getProblem());
        p.setItemSlot(EquipmentSlot.HEAD, ench(Items.DIAMOND_HELMET, "high_sleep"));
        // A null problem lets the player sleep; only NOT_SAFE is cleared, and OTHER_PROBLEM passes
        // through.
        assertNull(post(new CanPlayerSleepEvent(p, Player.BedSleepingProblem.NOT_SAFE)).getProblem());
        assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM,
                post(new CanPlayerSleepEvent(p, Player.BedSleepingProblem.OTHER_PROBLEM)).getProblem());
    }

    @Test
    void fullKeepsHungerAndSaturationUp() {
        game.player.setItemSlot(EquipmentSlot.CHEST, ench(Items.DIAMOND_CHESTPLATE, "high_full"));
        game.player.getFoodData().setFoodLevel(3);
        game.player.getFoodData().setSaturation(0.0F);
        // Food level 3 and saturation 0 are raised to 20 and 5.0 within 20 ticks.
        game.tick(20);
        assertEquals(20, game.player.getFoodData().getFoodLevel());
        assertEquals(5.0F, game.player.getFoodData().getSaturationLevel());
    }

    @Test
    void silentCancelsMovementVibrations() {
        Holder<GameEvent> step = BuiltInRegistries.GAME_EVENT.getOrThrow(GameEvent.STEP);
        // The uncancelled step without boots shows the cancellation comes from the enchantment;
        // the elytra glide vibration is cancelled too.
        assertFalse(post(new VanillaGameEvent(game.player, step)).isCanceled());
        game.player.setItemSlot(EquipmentSlot.FEET, ench(Items.DIAMOND_BOOTS, "high_silent"));
        assertTrue(post(new VanillaGameEvent(game.player, step)).isCanceled());
        assertTrue(post(new VanillaGameEvent(game.player, BuiltInRegistries.GAME_EVENT.getOrThrow(GameEvent.ELYTRA_GLIDE))).isCanceled());
    }

    @Test
    void quickdrawTakesAnExtraDrawTick() {
        ItemStack bow = ench(Items.BOW, "high_quickdraw");
        // The Tick duration counts remaining use ticks down, so lowering 20 to 19 adds one tick of
        // draw per tick; a duration of 1 is not lowered further, and an unenchanted bow stays at
        // 20.
        assertEquals(19, post(new LivingEntityUseItemEvent.Tick(game.player, bow, 20)).getDuration());
        assertEquals(1, post(new LivingEntityUseItemEvent.Tick(game.player, bow, 1)).getDuration());
        assertEquals(20, post(new LivingEntityUseItemEvent.Tick(game.player, new ItemStack(Items.BOW), 20)).getDuration());
    }

    @Test
    void snipeArrowsFlyWithoutGravityUntilLandingOrSixtyTicks() {
        game.player.setItemSlot(EquipmentSlot.MAINHAND, ench(Items.BOW, "high_snipe"));
        // Only the two crit arrows lose gravity when spawned.
        Arrow flying = shoot(true), landed = shoot(true), weak = shoot(false);
        assertTrue(flying.isNoGravity());
        assertFalse(weak.isNoGravity());
        landed.setOnGround(true);
        // After 60 ticks the flying arrow still floats while the one marked on the ground has
        // gravity back; one more tick and the flying arrow falls too, so the limit falls between
        // tick 60 and 61.
        game.tick(60);
        assertTrue(flying.isNoGravity());
        assertFalse(landed.isNoGravity());
        game.tick(1);
        assertFalse(flying.isNoGravity());
    }

    @Test
    void pinSlowsWhatTheArrowHits() {
        game.player.setItemSlot(EquipmentSlot.MAINHAND, ench(Items.BOW, "high_pin"));
        Arrow pinned = shoot(false);
        // The plain bow is in hand when the pinned arrow's damage lands, so the slowness follows
        // the arrow rather than what is held at impact.
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        Arrow plain = shoot(false);
        Sheep hit = sheep(0, 64, 3), missed = sheep(3, 64, 3);
        hit.hurtServer(level(), game.player.damageSources().source(DamageTypes.ARROW, pinned, game.player), 2.0F);
        missed.hurtServer(level(), game.player.damageSources().source(DamageTypes.ARROW, plain, game.player), 2.0F);
        MobEffectInstance slow = hit.getEffect(MobEffects.SLOWNESS);
        // Amplifier 4 is Slowness V, lasting 60 ticks.
        assertEquals(4, slow.getAmplifier());
        assertEquals(60, slow.getDuration());
        assertFalse(missed.hasEffect(MobEffects.SLOWNESS));
    }

    @Test
    void autoloadReloadsTheCrossbowFromAmmoAtMostEveryTenTicks() {
        ItemStack crossbow = ench(Items.CROSSBOW, "high_autoload");
        game.player.setItemSlot(EquipmentSlot.MAINHAND, crossbow);
        ItemStack ammo = new ItemStack(Items.ARROW, 3);
        game.player.getInventory().setItem(5, ammo);
        // A shot from the enchanted crossbow charges it again from inventory ammo, taking one of
        // the three arrows.
        shoot(false);
        assertEquals(1, crossbow.get(DataComponents.CHARGED_PROJECTILES).getItems().size());
        assertEquals(2, ammo.getCount());
        crossbow.set(DataComponents.CHARGED_PROJECTILES, null);
        // With the charge cleared by hand, a shot 5 ticks after the last reload does not reload; 5
        // ticks later one does, using a second arrow.
        game.tick(5);
        shoot(false);
        assertNull(crossbow.get(DataComponents.CHARGED_PROJECTILES));
        game.tick(5);
        shoot(false);
        assertTrue(crossbow.get(DataComponents.CHARGED_PROJECTILES).getItems().get(0).is(Items.ARROW));
        assertEquals(1, ammo.getCount());
    }

    @Test
    void reflectSendsBlockedDamageBackButNotThorns() {
        Sheep attacker = sheep(0, 64, 2);
        game.player.setItemSlot(EquipmentSlot.OFFHAND, ench(Items.SHIELD, "high_reflect"));
        game.player.startUsingItem(InteractionHand.OFF_HAND);
        // The 5 blocked damage goes back to the sheep, leaving it at 15.
        post(new LivingShieldBlockEvent(game.player, game.player.damageSources().source(DamageTypes.MOB_ATTACK, attacker, attacker), 5.0F));
        assertEquals(15.0F, attacker.getHealth());
        // Clearing invulnerableTime lets a second hit land, so health staying at 15 shows thorns
        // damage is not sent back.
        attacker.invulnerableTime = 0;
        post(new LivingShieldBlockEvent(game.player, game.player.damageSources().thorns(attacker), 5.0F));
        assertEquals(15.0F, attacker.getHealth());
    }

    @Test
    void sootheHealsWhileBlockingAtTheShieldsCost() {
        ItemStack shield = ench(Items.SHIELD, "high_soothe");
        game.player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        game.player.startUsingItem(InteractionHand.OFF_HAND);
        game.player.setHealth(10.0F);
        // Twenty ticks of blocking heal 1 health and cost the shield 1 durability; once the use
        // stops, 20 more ticks heal nothing.
        game.tick(20);
        assertEquals(11.0F, game.player.getHealth());
        assertEquals(1, shield.getDamageValue());
        game.player.stopUsingItem();
        game.tick(20);
        assertEquals(11.0F, game.player.getHealth());
    }

    @Test
    void gazeKeepsNightVisionAndRefusesBlinding() {
        ServerPlayer p = game.player;
        p.setItemSlot(EquipmentSlot.HEAD, ench(Items.DIAMOND_HELMET, "high_gaze"));
        p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 200, 0, false, true));
        // Within 20 ticks the 200-tick night vision becomes infinite; blindness and darkness are
        // then refused at addEffect while poison still lands.
        game.tick(20);
        assertTrue(p.getEffect(MobEffects.NIGHT_VISION).isInfiniteDuration());
        assertFalse(p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0, false, true)));
        assertFalse(p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100, 0, false, true)));
        assertTrue(p.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0, false, true)));
        // Taking the helmet off ends the infinite night vision within the next 20 ticks.
        p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        game.tick(20);
        assertFalse(p.hasEffect(MobEffects.NIGHT_VISION), "the helmet's night vision ends with it");
    }

    @Test
    void wardRefusesHarmfulEffectsOnly() {
        ServerPlayer p = game.player;
        p.setItemSlot(EquipmentSlot.CHEST, ench(Items.DIAMOND_CHESTPLATE, "high_ward"));
        // addEffect returns false and no poison is applied, while beneficial resistance still goes
        // through.
        assertFalse(p.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0, false, true)));
        assertFalse(p.hasEffect(MobEffects.POISON));
        assertTrue(p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 0, false, true)));
    }

    @Test
    void waveCutsAlongTheLookUpToThreeStoppedByAWallWithCooldown() {
        ItemStack sword = ench(Items.DIAMOND_SWORD, "high_wave");
        game.player.setItemSlot(EquipmentSlot.MAINHAND, sword);
        // A stone wall at z 6, from x -1 to 1 and y 0 to 3, stands between the four sheep at z 2
        // to 5 and the one at z 8.
        fill(-1, 0, 6, 1, 3, 6);
        Sheep aside = sheep(5, 0, 0.5), behind = sheep(0, 0, 8);
        List<Sheep> front = List.of(sheep(0, 0, 2), sheep(0, 0, 3), sheep(0, 0, 4), sheep(0, 0, 5));
        // One cut harms only three of the four sheep in line and nothing past the wall, and costs
        // the sword one durability.
        slash();
        assertEquals(20.0F, behind.getHealth());
        assertEquals(3, front.stream().filter(s -> s.getHealth() < 20.0F).count());
        assertEquals(1, sword.getDamageValue());
        // A swing ten ticks later does nothing, not even durability wear, because the wave is
        // still cooling down.
        game.tick(10);
        slash();
        assertEquals(1, sword.getDamageValue());
        game.tick(10);
        // At yaw -45 the look runs between +x and +z, so the wave fires, costing durability, yet
        // the sheep at x 5 off that line stays whole.
        game.client.player.setRot(-45.0F, 0.0F);
        slash();
        assertEquals(2, sword.getDamageValue());
        assertEquals(20.0F, aside.getHealth());
        game.tick(20);
        // Yaw 180 faces the sheep at z -1, a target directly at the start of the look line.
        Sheep close = sheep(0, 0, -1);
        game.client.player.setRot(180.0F, 0.0F);
        slash();
        assertTrue(close.getHealth() < 20.0F, "a mob right in front of the eye is cut");
    }

    /**
     * Presses and releases the left button across two ticks on the simulated client, so the wave
     * starts from client input rather than a direct server call.
     */
    private void slash() {
        game.client.pressMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        game.tick(1);
        game.client.releaseMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        game.tick(1);
    }

    @Test
    void regrowRestoresWoolByHandAndFromADispenser() {
        Sheep woolly = sheep(0, 64, 2), bare = sheep(2, 64, 2);
        bare.setSheared(true);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, ench(Items.SHEARS, "high_regrow"));
        post(new PlayerInteractEvent.EntityInteract(game.player, InteractionHand.MAIN_HAND, woolly));
        woolly.setSheared(true); // the host's shearing follows the event
        post(new PlayerInteractEvent.EntityInteract(game.player, InteractionHand.MAIN_HAND, bare));
        // After a tick only the sheep sheared under the enchanted shears has its wool back; the
        // one already bare stays bare.
        game.tick(1);
        assertFalse(woolly.isSheared());
        assertTrue(bare.isSheared());

        BlockPos pos = new BlockPos(10, 64, 10);
        level().setBlock(pos, Blocks.DISPENSER.defaultBlockState(), 3);
        // Both sheep stand north of the dispenser, its default facing; the bare one is skipped and
        // the woolly one is sheared.
        Sheep shorn = sheep(10.5, 64, 9.5), front = sheep(10.5, 64, 9.5);
        shorn.setSheared(true);
        DispenserBlock.dispense(level(), pos, ench(Items.SHEARS, "high_regrow"));
        // Dispensed enchanted shears shear at once and the wool is back a tick later, while the
        // already bare sheep stays bare.
        assertTrue(front.isSheared());
        game.tick(1);
        assertFalse(front.isSheared());
        assertTrue(shorn.isSheared());
        // Plain shears shear the regrown sheep with no regrowth.
        DispenserBlock.dispense(level(), pos, new ItemStack(Items.SHEARS));
        game.tick(1);
        assertTrue(front.isSheared());
    }

    @Test
    void elytraSlotBridgeSendsPerchOnlyOnChange() {
        // Builds the stored elytra as NBT, an elytra carrying high_perch at level 1, under the
        // PlayerPersisted key in the player's persistent data.
        CompoundTag levels = new CompoundTag();
        levels.putInt("mgabilities:high_perch", 1);
        CompoundTag components = new CompoundTag();
        components.put("minecraft:enchantments", levels);
        CompoundTag elytra = new CompoundTag();
        elytra.putString("id", "minecraft:elytra");
        elytra.putInt("count", 1);
        elytra.put("components", components);
        CompoundTag persisted = new CompoundTag();
        persisted.put("mgcollection_elytra", elytra);
        game.player.getPersistentData().put("PlayerPersisted", persisted);
        game.tick(60);
        List<ElytraSlotPayload> sent = game.client.player.connection.received.stream()
                .filter(ElytraSlotPayload.class::isInstance).map(ElytraSlotPayload.class::cast).toList();
        // Exactly two payloads arrive in 60 ticks, flags 0 first and then 1, with no repeats while
        // the stored elytra stays the same.
        assertEquals(List.of(0, 1), sent.stream().map(ElytraSlotPayload::flags).toList());
        LocalPlayer client = game.client.player;
        // While fall flying with shift held, perch zeroes the client's x motion within one tick.
        client.startFallFlying();
        game.client.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        client.setDeltaMovement(1.0, 0.0, 1.0);
        game.tick(1);
        assertEquals(0.0, client.getDeltaMovement().x);
        game.client.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        // Emptying the stored tag changes the flags once more, bringing the total to three
        // payloads.
        game.player.getPersistentData().put("PlayerPersisted", new CompoundTag());
        game.tick(20);
        assertEquals(3, game.client.player.connection.received.stream().filter(ElytraSlotPayload.class::isInstance).count());
    }

    @Test
    void skyTridentOpensAFlightAreaAndRecallReturnsIt() {
        ServerPlayer p = game.player;
        ThrownTrident trident = new ThrownTrident(level(), p, ench(Items.TRIDENT, "high_sky"));
        trident.setPos(0, 64, 0);
        trident.setDeltaMovement(0.0, 0.0, 1.0);
        level().addFreshEntity(trident);
        p.setPos(5, 70, 0);
        // While the trident is still moving, the player 5 blocks away gets no flight.
        game.tick(2);
        assertFalse(p.getAbilities().mayfly);
        trident.setDeltaMovement(0.0, 0.0, 0.0);
        // Once it stops, the player within range gets mayfly.
        game.tick(2);
        assertTrue(p.getAbilities().mayfly);
        // Standing on the ground outside the area at x 30 removes flight with no slow falling.
        p.setPos(30, 64, 0);
        p.setOnGround(true);
        game.tick(2);
        assertFalse(p.getAbilities().mayfly || p.hasEffect(MobEffects.SLOW_FALLING));
        p.setPos(5, 70, 0);
        p.setOnGround(false);
        game.tick(2);
        // Leaving the area while airborne removes flight but gives slow falling instead.
        p.setPos(30, 70, 0);
        game.tick(2);
        assertFalse(p.getAbilities().mayfly);
        assertTrue(p.hasEffect(MobEffects.SLOW_FALLING));
        // Coming back into range restores flight.
        p.setPos(5, 70, 0);
        game.tick(2);
        assertTrue(p.getAbilities().mayfly);
        // Shift plus use recalls the trident: the entity is removed, a trident sits in inventory
        // slot 0 and flight ends.
        game.client.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        game.tick(1);
        game.client.useItem();
        game.client.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        game.tick(2);
        assertTrue(trident.isRemoved());
        assertTrue(p.getInventory().getItem(0).is(Items.TRIDENT));
        assertFalse(p.getAbilities().mayfly);
    }

    @Test
    void diveThroughBlocksEndsOnReleaseObsidianStopOutsideOrAirOut() {
        ServerPlayer p = game.player;
        // Fills x -2..2, y 0..12, z -2..2 with stone; the player starts inside it at y 0.
        fill(-2, 0, -2, 2, 12, 2);
        ItemStack trident = ench(Items.TRIDENT, "high_dive");
        p.setItemSlot(EquipmentSlot.MAINHAND, trident);
        p.setPos(0.5, 0, 0.5);
        // Without shift held, using the trident does not start the dive.
        dive(1);
        assertFalse(Undertow.isSwimming(p));
        // Both the client key and the server-side shift flag are set, since the test drives both
        // sides.
        game.client.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        p.setShiftKeyDown(true);
        // Three dive ticks turn on swimming, noclip and flying and use 3 air, taking the default
        // 300 down to 297.
        dive(3);
        assertTrue(Undertow.isSwimming(p));
        assertTrue(p.noPhysics);
        assertTrue(p.getAbilities().flying);
        assertEquals(297, p.getAirSupply());
        // Stopping the use is cancelled, the dive ends and the player is left in a spot free of
        // collision, still below y 10.
        assertTrue(post(new LivingEntityUseItemEvent.Stop(p, trident, 10)).isCanceled());
        assertFalse(Undertow.isSwimming(p));
        assertFalse(p.noPhysics || p.getAbilities().flying || p.isUsingItem());
        assertTrue(level().noCollision(p, p.getBoundingBox()));
        assertTrue(p.getY() < 10);

        // Moving the player into an obsidian block ends the dive, again leaving them free of
        // blocks.
        p.setPos(0.5, 0, 0.5);
        dive(1);
        level().setBlock(new BlockPos(1, 0, 0), Blocks.OBSIDIAN.defaultBlockState(), 3);
        p.setPos(1.5, 0, 0.5);
        dive(1);
        assertFalse(Undertow.isSwimming(p));
        assertTrue(level().noCollision(p, p.getBoundingBox()));

        // Ending the use with stopUsingItem stops the dive on the next tick.
        p.setPos(0.5, 0, 0.5);
        dive(1);
        p.stopUsingItem();
        game.tick(1);
        assertFalse(Undertow.isSwimming(p));

        // At x 20.5 the player is outside the stone; swimming holds through 20 dive ticks and ends
        // on the 21st.
        p.setPos(20.5, 0, 20.5);
        dive(20);
        assertTrue(Undertow.isSwimming(p));
        dive(1);
        assertFalse(Undertow.isSwimming(p));

        // With 3 air left, two dive ticks still swim and the third ends it.
        p.setPos(0.5, 0, 0.5);
        p.setAirSupply(3);
        dive(2);
        assertTrue(Undertow.isSwimming(p));
        dive(1);
        assertFalse(Undertow.isSwimming(p));
        game.client.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    /**
     * Each tick restarts the main-hand use and posts a use Tick whose remaining duration counts
     * down from 72000, so the handler sees a held use, then advances the host one tick.
     */
    private void dive(int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.player.startUsingItem(InteractionHand.MAIN_HAND);
            post(new LivingEntityUseItemEvent.Tick(game.player, game.player.getUseItem(), 72000 - i));
            game.tick(1);
        }
    }
}
