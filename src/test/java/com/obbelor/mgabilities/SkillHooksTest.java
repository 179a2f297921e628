/*
 * Checks the server-side hooks behind skills and abilities by turning one on for the main player.
 * Each test then either posts the NeoForge event the hook listens to or ticks the server until its
 * periodic work runs. Most tests also join a second player with nothing enabled, to show that the
 * hook acts only for the owner. Skills are enabled through the command, which must report 1, while
 * abilities are written straight into player data and then applied. Periodic checks are lined up
 * with tickBefore, which stops one tick short of the interval so that a single further tick
 * crosses it.
 */
package com.obbelor.mgabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgabilities.ability.MGAbility;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.PlayerAbilities;
import com.obbelor.mgabilities.feature.AbilityEffects;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import org.junit.jupiter.api.Test;

class SkillHooksTest extends GameTest {

    /**
     * The command must return 1, or the test fails before the skill is relied on.
     */
    private void skill(String id) {
        assertEquals(1, game.command("/mgability skill " + id + " on"));
    }

    private void ability(MGAbility ability, int level) {
        // Writes the same level as unlocked and active, then applies effects, without spending
        // drops or checking capacity.
        PlayerAbilities.setUnlocked(game.player, ability, level);
        PlayerAbilities.setActive(game.player, ability, level);
        AbilityEffects.apply(game.player);
    }

    private static <E extends Event> E post(E event) {
        // Posting returns the same event object, so callers read results such as cancellation or
        // cost from it.
        return NeoForge.EVENT_BUS.post(event);
    }

    private ItemEntity drop(Item item, int count) {
        // The item entity is created in the overworld at 0, 64, 0 but never added to it; only the
        // event's list holds it.
        return new ItemEntity(game.server.overworld(), 0, 64, 0, new ItemStack(item, count));
    }

    /** Ticks up to one tick before the next multiple of interval. */
    private void tickBefore(int interval) {
        // With the tick count at 250 and an interval of 100, this runs 100 - 1 - 50 = 49 ticks,
        // ending at 299, so one more tick reaches 300.
        game.tick(interval - 1 - game.server.getTickCount() % interval);
    }

    private Sheep sheep(double x, double z) {
        // The sheep is placed at y 64 and added to the overworld so it ticks and is part of the
        // level.
        Sheep sheep = EntityType.SHEEP.create(game.server.overworld());
        sheep.setPos(x, 64, z);
        game.server.overworld().addFreshEntity(sheep);
        return sheep;
    }

    // J21
    @Test
    void effectSkillsRefuseTheirEffectsOnlyForTheOwner() {
        ServerPlayer other = game.join("Alex", false);
        Map<String, List<Holder<MobEffect>>> skills = Map.of("no_poison", List.of(MobEffects.POISON, MobEffects.WITHER),
                "no_darkness", List.of(MobEffects.DARKNESS), "iron_stomach", List.of(MobEffects.HUNGER, MobEffects.NAUSEA));
        skills.forEach((id, effects) -> {
            for (Holder<MobEffect> e : effects) {
                assertTrue(game.player.addEffect(new MobEffectInstance(e, 200, 0, false, true)), id + " before");
                game.player.removeEffect(e);
            }
            skill(id);
            for (Holder<MobEffect> e : effects) {
                assertFalse(game.player.addEffect(new MobEffectInstance(e, 200, 0, false, true)), id);
                assertFalse(game.player.hasEffect(e), id);
                assertTrue(other.addEffect(new MobEffectInstance(e, 200, 0, false, true)), id + " other");
            }
        });
        assertTrue(game.player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 200, 0, false, true)));
    }

    // J22
    @Test
    void noPhantomResetsTimeSinceRestEveryHundredTicks() {
        ServerPlayer other = game.join("Alex", false);
        skill("no_phantom");
        Stat<?> rest = Stats.CUSTOM.get(Stats.TIME_SINCE_REST);
        game.player.awardStat(rest, 5000);
        other.awardStat(rest, 5000);
        tickBefore(100);
        assertEquals(5000, game.player.getStats().getValue(rest));
        game.tick(1);
        assertEquals(0, game.player.getStats().getValue(rest));
        assertEquals(5000, other.getStats().getValue(rest));
    }

    // J23
    @Test
    void luckAddsOreDropsAndMobLoot() {
        ability(MGRegistry.LUCK, 4);
        ServerLevel level = game.server.overworld();
        // Seeding the level random makes the bonus rolls repeat from run to run; the bound accepts
        // 2 to 20 grown out of 40.
        level.getRandom().setSeed(7);
        List<ItemEntity> drops = new ArrayList<>();
        for (int i = 0; i < 40; i++) drops.add(drop(Items.RAW_IRON, 1));
        ItemEntity ore = drop(Items.IRON_ORE, 1), full = drop(Items.RAW_IRON, 64);
        drops.add(ore);
        drops.add(full);
        post(new BlockDropsEvent(level, Blocks.IRON_ORE.defaultBlockState(), drops, game.player));
        long grown = drops.stream().filter(d -> d.getItem().getCount() == 2).count();
        assertTrue(grown >= 2 && grown <= 20, "about 20% of 40 grow, got " + grown);
        // An ore block that drops itself is not grown, and a stack already at 64 is left as it is.
        assertEquals(1, ore.getItem().getCount());
        assertEquals(64, full.getItem().getCount());

        List<ItemEntity> stone = new ArrayList<>();
        for (int i = 0; i < 40; i++) stone.add(drop(Items.RAW_IRON, 1));
        post(new BlockDropsEvent(level, Blocks.STONE.defaultBlockState(), stone, game.player));
        assertTrue(stone.stream().allMatch(d -> d.getItem().getCount() == 1), "stone is no ore");

        Sheep victim = sheep(2, 0);
        List<ItemEntity> loot = new ArrayList<>(), unowned = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            loot.add(drop(Items.ROTTEN_FLESH, 1));
            unowned.add(drop(Items.ROTTEN_FLESH, 1));
        }
        post(new LivingDropsEvent(victim, game.player.damageSources().playerAttack(game.player), loot));
        grown = loot.stream().filter(d -> d.getItem().getCount() == 2).count();
        assertTrue(grown >= 2 && grown <= 20, "about 20% of 40 grow, got " + grown);
        // A generic damage source with no attacker counts as no player kill, so no drop grows.
        post(new LivingDropsEvent(victim, game.player.damageSources().source(DamageTypes.GENERIC, null, null), unowned));
        assertTrue(unowned.stream().allMatch(d -> d.getItem().getCount() == 1), "no player kill, no bonus");
    }

    // J23
    @Test
    void magnetPutsDropsInTheInventoryAndLeavesWhatDoesNotFit() {
        skill("magnet");
        ServerLevel level = game.server.overworld();
        List<ItemEntity> drops = new ArrayList<>(List.of(drop(Items.RAW_IRON, 3)));
        post(new BlockDropsEvent(level, Blocks.IRON_ORE.defaultBlockState(), drops, game.player));
        // All 3 raw iron fit, so the list empties and slot 0 holds them.
        assertTrue(drops.isEmpty());
        assertTrue(game.player.getInventory().getItem(0).is(Items.RAW_IRON));
        assertEquals(3, game.player.getInventory().getItem(0).getCount());

        // Slots 0 to 34 are filled with stone and slot 35 holds 60 diamonds. The 2 diamonds fit,
        // making 62; then 2 of the 10 fill the slot to 64, and the other 8 stay in the loot list.
        for (int i = 0; i < 35; i++) game.player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        game.player.getInventory().setItem(35, new ItemStack(Items.DIAMOND, 60));
        ItemEntity fits = drop(Items.DIAMOND, 2), partly = drop(Items.DIAMOND, 10);
        List<ItemEntity> loot = new ArrayList<>(List.of(fits, partly));
        post(new LivingDropsEvent(sheep(2, 0), game.player.damageSources().playerAttack(game.player), loot));
        assertEquals(List.of(partly), loot);
        assertEquals(8, partly.getItem().getCount());
        assertEquals(64, game.player.getInventory().getItem(35).getCount());
    }

    // J24
    @Test
    void keepXpDropsNoOrbsAndCopiesXpToTheRespawnedPlayer() {
        ServerPlayer other = game.join("Alex", false);
        skill("keep_xp");
        for (Player p : List.of(game.player, other)) {
            p.experienceLevel = 7;
            p.totalExperience = 100;
            p.experienceProgress = 0.5F;
        }
        // Cancelling the event is the result checked here.
        assertTrue(post(new LivingExperienceDropEvent(game.player)).isCanceled());
        assertFalse(post(new LivingExperienceDropEvent(other)).isCanceled());

        ServerPlayer fresh = respawned(game.player);
        post(new PlayerEvent.Clone(fresh, game.player, true));
        assertEquals(7, fresh.experienceLevel);
        assertEquals(100, fresh.totalExperience);
        assertEquals(0.5F, fresh.experienceProgress);

        ServerPlayer back = respawned(game.player), freshOther = respawned(other);
        // The third Clone argument marks a death. A clone that is not from a death, or one for the
        // player without the skill, copies nothing, so the new player keeps level 0.
        post(new PlayerEvent.Clone(back, game.player, false));
        post(new PlayerEvent.Clone(freshOther, other, true));
        assertEquals(0, back.experienceLevel, "only deaths are handled");
        assertEquals(0, freshOther.experienceLevel);
    }

    private ServerPlayer respawned(ServerPlayer old) {
        // Builds a new player with the old UUID and name and no experience, to receive the clone
        // event.
        return new ServerPlayer(game.server.overworld(), old.getUUID(), old.getName().getString());
    }

    // J25
    @Test
    void xpGainScalesOnlyGains() {
        ServerPlayer other = game.join("Alex", false);
        ability(MGRegistry.XP_GAIN, 5);
        game.player.giveExperiencePoints(3);
        assertEquals(5, game.player.totalExperience);
        game.player.giveExperiencePoints(-2);
        assertEquals(3, game.player.totalExperience);
        other.giveExperiencePoints(3);
        assertEquals(3, other.totalExperience);
    }

    // J26
    @Test
    void anvilCutsTheCostButNeverBelowOne() {
        ServerPlayer other = game.join("Alex", false);
        ability(MGRegistry.ANVIL, 5);
        assertEquals(15, post(new AnvilUpdateEvent(game.player, 30)).getXpCost());
        assertEquals(2, post(new AnvilUpdateEvent(game.player, 3)).getXpCost());
        assertEquals(1, post(new AnvilUpdateEvent(game.player, 1)).getXpCost());
        assertEquals(30, post(new AnvilUpdateEvent(other, 30)).getXpCost());
    }

    // J27
    @Test
    void unseenKeepsMobsFromTargetingTheOwner() {
        ServerPlayer other = game.join("Alex", false);
        skill("unseen");
        Sheep mob = sheep(3, 0);
        assertTrue(post(new LivingChangeTargetEvent(mob, game.player)).isCanceled());
        assertFalse(post(new LivingChangeTargetEvent(mob, other)).isCanceled());
        assertFalse(post(new LivingChangeTargetEvent(mob, null)).isCanceled());
    }

    // J28
    @Test
    void noHungerFillsFoodAndVoidSaveLiftsThePlayerBack() {
        skill("no_hunger");
        skill("void_save");
        ServerPlayer p = game.player;
        p.getFoodData().setFoodLevel(3);
        p.getFoodData().setSaturation(0.0F);
        p.setPos(10.5, -70, 5.5);
        tickBefore(20);
        game.tick(1);
        assertEquals(20, p.getFoodData().getFoodLevel());
        assertEquals(5.0F, p.getFoodData().getSaturationLevel());
        assertEquals(-70, p.getY(), "not yet 16 below the world");

        // The stone at 10, 62, 5 tops the player's own column, and the one at 0, 40, 0 tops the
        // column used when the player's column is empty.
        game.server.overworld().setBlock(new BlockPos(10, 62, 5), Blocks.STONE.defaultBlockState(), 2);
        game.server.overworld().setBlock(new BlockPos(0, 40, 0), Blocks.STONE.defaultBlockState(), 2);
        p.setPos(10.5, -81, 5.5);
        p.setDeltaMovement(0, -3, 0);
        p.fallDistance = 50;
        game.tick(20);
        // The player stands on the column's top block, at y 63, with motion and fall distance
        // reset so the fall does no damage.
        assertEquals(new Vec3(10.5, 63, 5.5), p.position(), "on the top block of the column");
        assertEquals(Vec3.ZERO, p.getDeltaMovement());
        assertEquals(0.0, p.fallDistance);
        p.setPos(30.5, -81, 30.5);
        game.tick(20);
        // At 30, 30 the column is empty, so the player goes to the column at 0, 0 and stands on
        // the stone there, at y 41.
        assertEquals(new Vec3(0.5, 41, 0.5), p.position(), "an empty column: on the spawn's column");
    }

    // J29
    @Test
    void potionTimeLengthensDrunkEffects() {
        // Level 4 doubles the 200-tick night vision to 400 for the owner. The 1-tick resistance
        // stays at 1, and the other player keeps 200.
        ServerPlayer other = game.join("Alex", false);
        ability(MGRegistry.POTION_TIME, 4);
        ItemStack potion = new ItemStack(Items.POTION);
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(List.of(
                new MobEffectInstance(MobEffects.NIGHT_VISION, 200, 0, false, true),
                new MobEffectInstance(MobEffects.RESISTANCE, 1, 1, false, true))));
        for (Player p : List.of(game.player, other)) {
            for (MobEffectInstance e : potion.get(DataComponents.POTION_CONTENTS).getAllEffects()) {
                // The potion's effects are added by hand first, as drinking would add them, and
                // the finish event then lets the hook lengthen them.
                p.addEffect(new MobEffectInstance(e.getEffect(), e.getDuration(), e.getAmplifier(), false, true));
            }
            post(new LivingEntityUseItemEvent.Finish(p, potion, 0));
        }
        assertEquals(400, game.player.getEffect(MobEffects.NIGHT_VISION).getDuration());
        assertEquals(1, game.player.getEffect(MobEffects.RESISTANCE).getDuration());
        assertEquals(200, other.getEffect(MobEffects.NIGHT_VISION).getDuration());
    }

    // J30
    @Test
    void harvestGrowsCropsAndWartInRangeEveryTwoHundredTicks() {
        skill("harvest");
        ServerLevel level = game.server.overworld();
        game.player.setPos(0.5, 64, 0.5);
        BlockPos near = new BlockPos(3, 64, 3), farSide = new BlockPos(-18, 66, 10), wart = new BlockPos(5, 63, -4);
        BlockPos wide = new BlockPos(25, 64, 0), high = new BlockPos(0, 72, 0);
        for (BlockPos pos : List.of(near, farSide, wide, high)) level.setBlock(pos, Blocks.WHEAT.defaultBlockState(), 2);
        level.setBlock(wart, Blocks.NETHER_WART.defaultBlockState(), 2);
        // One tick before the boundary nothing has grown.
        tickBefore(200);
        assertEquals(0, level.getBlockState(near).getValue(CropBlock.AGE));
        game.tick(1);
        for (BlockPos pos : List.of(near, farSide)) assertEquals(7, level.getBlockState(pos).getValue(CropBlock.AGE));
        assertEquals(3, level.getBlockState(wart).getValue(NetherWartBlock.AGE));
        for (BlockPos pos : List.of(wide, high)) assertEquals(0, level.getBlockState(pos).getValue(CropBlock.AGE), "" + pos);
    }

    // J30
    @Test
    void breederPullsAnimalsAndPutsTwoInLoveEachHundredTicks() {
        skill("breeder");
        game.player.setPos(0.5, 64, 0.5);
        Sheep bred = sheep(2.5, 0.5), a = sheep(5.5, 0.5), b = sheep(1.5, 0.5), c = sheep(6.5, 3.5), baby = sheep(4.5, 0.5), far = sheep(20.5, 0.5);
        baby.setBaby(true);
        // A positive age on an adult means a breeding cooldown, so this sheep is skipped for love.
        bred.setAge(6000);
        tickBefore(100);
        assertFalse(a.isInLove());
        game.tick(1);
        BlockPos target = game.player.blockPosition();
        assertTrue(a.isInLove() && b.isInLove(), "an adult still on its breeding cooldown takes no place");
        assertFalse(c.isInLove() || bred.isInLove(), "two a pass");
        // a and c are sent toward the player's block; b, already near, gets no path.
        assertEquals(target, a.getNavigation().getTargetPos());
        assertEquals(target, c.getNavigation().getTargetPos());
        assertNull(b.getNavigation().getTargetPos(), "close enough already");
        // The baby and the sheep 20 blocks away are neither pulled nor put in love.
        assertFalse(baby.isInLove() || far.isInLove());
        assertNull(baby.getNavigation().getTargetPos());
        assertNull(far.getNavigation().getTargetPos());
        // c was pulled but left out of the first pair, and it is put in love on the next boundary,
        // 100 ticks later.
        game.tick(100);
        assertTrue(c.isInLove());
    }
}
