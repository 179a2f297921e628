/*
 * Drives the mod's world handlers through a running test game by posting NeoForge events, running
 * commands and advancing ticks, then checking the clock, weather, experience, damage, dropped
 * items, known recipes, chat and saved player data. Helpers at the top build damage sources, login
 * events, break events and kills. Counting helpers read back what those actions produced. Each
 * test works on the inherited `game` field. The time-stop test stops that game and starts a new
 * one partway through.
 */
package com.obbelor.mgabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.AbilityPreset;
import com.obbelor.mgabilities.data.PlayerAbilities;
import com.obbelor.mgabilities.feature.AbilityEffects;
import com.obbelor.mgabilities.item.ModItems;
import host.Game;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.WeatherData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import org.junit.jupiter.api.Test;

class WorldEventsTest extends GameTest {

    /**
     * Reads the overworld clock's total ticks through the host registry. The time-stop test
     * expects it to equal the ticks run so far (20 ticks gives 20), so a fresh game starts it at
     * 0.
     */
    private long clock() {
        return game.server.clockManager().getTotalTicks(
                RegistryAccess.HOST.lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD));
    }

    /**
     * Uses `by` as both the direct and the causing entity. Returns hurtServer's result, which the
     * tests read as false when a hit is refused or cancelled, as with a lethal hit that time leap
     * saves.
     */
    private boolean hurt(LivingEntity victim, ResourceKey<DamageType> type, Entity by, float amount) {
        ServerLevel level = game.server.overworld();
        DamageSource source = victim.damageSources().source(type, by, by);
        return victim.hurtServer(level, source, amount);
    }

    /**
     * Posts only the logged-in event without joining anyone, so login handlers can run again for a
     * player who is already online, as the news and retired-flight tests need.
     */
    private void login(Player player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Test
    void timeStopPinsClockAndWeatherWhileHeld() {
        WeatherData weather = game.server.overworld().getWeatherData();
        assertEquals(1, game.command("/mgability skill time_stop on"));
        // The freeze is taken on a once-a-second check, so after 20 ticks the clock reads 20 and
        // that becomes the frozen value.
        game.tick(20);
        assertEquals(20, clock(), "freeze captured on the once-a-second check");
        int rainTime = weather.getRainTime();
        // Between checks the clock runs freely to 39. The 40th tick reaches the next check, which
        // sets it back to 20.
        game.tick(19);
        assertEquals(39, clock(), "the clock drifts between restores");
        game.tick(1);
        assertEquals(20, clock(), "restored to its frozen value every 20 ticks");
        // Weather is held every tick, not once a second: rain and thunder set here are gone one
        // tick later, and the rain timer keeps its captured value.
        weather.setRaining(true);
        weather.setThundering(true);
        game.tick(1);
        assertFalse(weather.isRaining() || weather.isThundering(), "weather change undone on the next tick");
        assertEquals(rainTime, weather.getRainTime());

        ServerPlayer alex = game.join("Alex", false);
        // The holder gets 30 points and keeps 0, while Alex keeps 5, so the block applies only to
        // players with time_stop on.
        game.player.giveExperiencePoints(30);
        alex.giveExperiencePoints(5);
        assertEquals(0, game.player.totalExperience, "holder gains no xp");
        assertEquals(5, alex.totalExperience, "others still do");
        // The orb is added to the world so that its removal on a refused pickup can be seen.
        // Alex's pickup of a separate orb is not cancelled.
        ExperienceOrb orb = new ExperienceOrb(game.server.overworld(), 0, 64, 0);
        game.server.overworld().addFreshEntity(orb);
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(game.player, orb)).isCanceled());
        assertTrue(orb.isRemoved(), "refused orb is used up");
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(alex, new ExperienceOrb(game.server.overworld(), 0, 64, 0))).isCanceled());

        // Waits 20 ticks so a check runs after switching off. The clock must then advance by
        // exactly 20 over the next 20 ticks, and rain set afterwards must stay.
        game.command("/mgability skill time_stop off");
        game.tick(20);
        long free = clock();
        game.tick(20);
        assertEquals(free + 20, clock(), "switched off: the clock runs on");
        weather.setRaining(true);
        game.tick(1);
        assertTrue(weather.isRaining());
        game.player.giveExperiencePoints(30);
        assertTrue(game.player.totalExperience > 0);

        // Switching on while it rains captures the rain. After a restart, clearing rain in the new
        // world must stick, which shows that stopping the server dropped the old frozen weather.
        game.command("/mgability skill time_stop on");
        game.tick(20);
        assertTrue(weather.isRaining(), "a new freeze captures fresh weather");
        game.stop();
        game = Game.start();
        weather = game.server.overworld().getWeatherData();
        weather.setRaining(false);
        game.tick(1);
        assertFalse(weather.isRaining(), "server stop ended the freeze: no old weather forced on the next world");
    }

    @Test
    void timeLeapCancelsOneLethalHitPerMinute() {
        ServerPlayer dev = game.player;
        game.command("/mgability skill time_leap on");
        // Starting from 20 health, a 5-point hit leaves 15 and gives no Resistance.
        assertTrue(hurt(dev, DamageTypes.MOB_ATTACK, null, 5));
        assertEquals(15, dev.getHealth(), "a hit that is not lethal goes through");
        assertFalse(dev.hasEffect(MobEffects.RESISTANCE));
        // Waits 20 ticks between hits so the previous hit's damage-immunity window has passed.
        game.tick(20);
        // Applies the armor ability at level 5 before the next hit. Armor turns 15 damage into
        // 13.5, and 15 - 13.5 leaves 1.5 health, so the hit is not lethal and no leap fires.
        PlayerAbilities.setUnlocked(dev, MGRegistry.ability("armor"), 5);
        PlayerAbilities.setActive(dev, MGRegistry.ability("armor"), 5);
        AbilityEffects.apply(dev);
        assertTrue(hurt(dev, DamageTypes.MOB_ATTACK, null, 15));
        assertEquals(1.5F, dev.getHealth(), 1.0E-4F, "10 armor takes 15 down to 13.5: not lethal, no leap");
        assertFalse(dev.hasEffect(MobEffects.RESISTANCE));
        game.tick(20);

        // At 1.5 health, a 100-point hit is lethal and is cancelled. Health goes back to max and
        // Resistance is given at amplifier 4.
        assertFalse(hurt(dev, DamageTypes.MOB_ATTACK, null, 100), "lethal hit cancelled");
        assertEquals(dev.getMaxHealth(), dev.getHealth());
        assertEquals(4, dev.getEffect(MobEffects.RESISTANCE).getAmplifier());
        // Only 300 ticks later, still inside the cooldown, another lethal hit goes through.
        game.tick(300);
        assertTrue(hurt(dev, DamageTypes.MOB_ATTACK, null, 100));
        assertTrue(dev.isDeadOrDying(), "second lethal hit inside the cooldown kills");

        ServerPlayer alex = game.join("Alex", true);
        game.command(alex, "/mgability skill time_leap on");
        // Alex's first lethal hit is cancelled, and so is a second one 1200 ticks later, so the
        // cooldown lasts at most 1200 ticks.
        assertFalse(hurt(alex, DamageTypes.MOB_ATTACK, null, 100));
        game.tick(1200);
        assertFalse(hurt(alex, DamageTypes.MOB_ATTACK, null, 100), "cooldown over after 1200 ticks");
        ServerPlayer bo = game.join("Bo", true);
        game.command(bo, "/mgability skill time_leap on");
        // Out-of-world damage bypasses invulnerability, so it kills Bo even with the skill on.
        assertTrue(hurt(bo, DamageTypes.OUT_OF_WORLD, null, 100));
        assertTrue(bo.isDeadOrDying(), "damage that bypasses invulnerability is not stopped");
    }

    /**
     * Sums and discards every live dropped ability drop, skill crystal and capacity core. Each
     * mine or kill call therefore counts only its own drops, and stacks removed earlier are
     * skipped.
     */
    private int bottles() {
        int n = 0;
        for (Entity e : game.server.overworld().entities) {
            if (e instanceof ItemEntity item && !e.isRemoved()) {
                ItemStack stack = item.getItem();
                if (stack.is(ModItems.ABILITY_DROP.get()) || stack.is(ModItems.SKILL_CRYSTAL.get())
                        || stack.is(ModItems.CAPACITY_CORE.get())) {
                    n += stack.getCount();
                    e.discard();
                }
            }
        }
        return n;
    }

    /**
     * Reseeds the level random to 1234 before breaking `times` blocks at distinct positions, so
     * drop counts repeat from run to run and can be compared between block types.
     */
    private int mine(Block block, int times) {
        ServerLevel level = game.server.overworld();
        level.getRandom().setSeed(1234);
        for (int i = 0; i < times; i++) {
            NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, new BlockPos(i, 0, 0), block.defaultBlockState(), game.player));
        }
        return bottles();
    }

    /**
     * Spawns a fresh mob of `type` for each round, or reuses `victim`, then hits it with 1000
     * player-attack damage from the test player. `type` may be null only when a victim is given.
     */
    private int kill(EntityType<? extends LivingEntity> type, int times, LivingEntity victim) {
        ServerLevel level = game.server.overworld();
        level.getRandom().setSeed(1234);
        for (int i = 0; i < times; i++) {
            LivingEntity dead = victim != null ? victim : (LivingEntity) type.create(level);
            // Restoring health and clearing invulnerableTime lets a reused victim be killed again
            // in every round.
            dead.setHealth(dead.getMaxHealth());
            dead.invulnerableTime = 0;
            if (victim == null) level.addFreshEntity(dead);
            hurt(dead, DamageTypes.PLAYER_ATTACK, game.player, 1000);
            assertTrue(dead.isDeadOrDying());
        }
        return bottles();
    }

    @Test
    void bottlesDropFromMiningAndKillsButNotForCreativeOrPlayerKills() {
        // Of 500 breaks each, ore must drop more than three times as often as stone, and dirt must
        // drop nothing.
        int stone = mine(Blocks.STONE, 500), ore = mine(Blocks.IRON_ORE, 500), dirt = mine(Blocks.DIRT, 500);
        assertTrue(stone > 0 && ore > 3 * stone, "stone " + stone + " ore " + ore);
        assertEquals(0, dirt, "blocks a pickaxe does not mine never roll");
        int kills = kill(EntityType.SHEEP, 100, null);
        // 100 sheep kills must give 16 to 39 drops, roughly 1 in 4.
        assertTrue(kills > 15 && kills < 40, "about 1 in 4 kills: " + kills);

        // Luck at level 4 must raise both counts by more than half. For example, with ore at 40,
        // integer 40 * 3 / 2 = 60, so the lucky ore count must exceed 60.
        PlayerAbilities.setUnlocked(game.player, MGRegistry.LUCK, 4);
        PlayerAbilities.setActive(game.player, MGRegistry.LUCK, 4);
        int luckyOre = mine(Blocks.IRON_ORE, 500), luckyKills = kill(EntityType.SHEEP, 100, null);
        assertTrue(luckyOre > ore * 3 / 2 && luckyKills > kills * 3 / 2, "luck " + luckyOre + "/" + luckyKills);

        ServerPlayer alex = game.join("Alex", false);
        assertEquals(0, kill(null, 50, alex), "killing players never pays");
        // With instabuild set, neither mining nor kills drop anything.
        game.player.getAbilities().instabuild = true;
        assertEquals(0, mine(Blocks.IRON_ORE, 200) + kill(EntityType.SHEEP, 50, null), "infinite materials never drop");
    }

    private Set<String> recipes(ServerPlayer player) {
        // A TreeSet gives a stable order, and the equality checks against Set.of ignore order
        // anyway.
        Set<String> ids = new TreeSet<>();
        player.knownRecipes().forEach(key -> ids.add(key.identifier().toString()));
        return ids;
    }

    @Test
    void craftingATableUnlocksExactlyTheModsRecipes() {
        Set<String> mine = Set.of("mgabilities:ability_book", "mgabilities:breath_grind",
                "mgabilities:high_table", "mgabilities:star_forge");
        ServerPlayer dev = game.player;
        assertTrue(recipes(dev).isEmpty());
        // A crafted hopper unlocks nothing. A crafted table unlocks exactly the four ids above.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(dev, new ItemStack(Items.HOPPER)));
        assertTrue(recipes(dev).isEmpty(), "other crafted items unlock nothing");
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(dev, new ItemStack(Items.CRAFTING_TABLE)));
        assertEquals(mine, recipes(dev));

        ServerPlayer alex = game.join("Alex", false);
        assertTrue(recipes(alex).isEmpty(), "no table crafted, nothing on login");
        // For Alex, the crafted-table stat alone is enough to unlock the same four recipes when
        // the login handler runs.
        alex.awardStat(Stats.ITEM_CRAFTED.get(Items.CRAFTING_TABLE), 1);
        login(alex);
        assertEquals(mine, recipes(alex));
    }

    @Test
    void unreadNewsArrivesFortyTicksAfterLoginOnce() {
        game.tick(39);
        assertTrue(game.chat().isEmpty());
        game.tick(1);
        List<String> chat = game.chat();
        // The second line is taken from the chat itself and checked only for its fixed start and
        // end. Everything else must match line for line.
        assertEquals(List.of("", chat.get(1), "Added:", "  High enchantment Cargo (elytra)",
                "  High enchantment Perch: hover while gliding",
                "  High enchantment Regrow: sheared sheep grow their wool back",
                "  Star Forge: move an enchantment onto another item",
                "  Breath Grind: strip an enchantment with Dragon's Breath", "Removed:",
                "  High enchantment Soar", "  High enchantment Hover",
                "Removed enchantments no longer work on your items.",
                "Type /mgability news to read this again."), chat);
        assertTrue(chat.get(1).startsWith("MG Abilities ") && chat.get(1).endsWith(": what's new"), chat.get(1));

        // After the news has been read, a later login sends nothing. The news command replays the
        // same lines, which doubles the chat size.
        login(game.player);
        game.tick(60);
        assertEquals(chat, game.chat(), "read news is not sent again");
        game.command("/mgability news");
        assertEquals(chat.size() * 2, game.chat().size(), "replay on request");

        ServerPlayer alex = game.join("Alex", false);
        // Alex leaves before the 40-tick delay, so nothing is sent. The news stays unread and
        // arrives in full 40 ticks after the next join.
        alex.disconnect();
        game.tick(40);
        assertTrue(alex.chat.isEmpty(), "gone before the delay: nothing sent");
        ServerPlayer back = game.join("Alex", false);
        game.tick(40);
        assertEquals(chat.size(), back.chat.size(), "still unread, so sent on the next login");
    }

    /**
     * Builds string tags in the given order, the same form the test expects the skill lists to
     * have under PlayerPersisted/mgabilities.
     */
    private static ListTag ids(String... ids) {
        ListTag list = new ListTag();
        for (String id : ids) list.add(StringTag.valueOf(id));
        return list;
    }

    /**
     * Counts skill crystals across the non-equipment inventory slots only.
     */
    private int crystals(Player player) {
        int n = 0;
        for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
            if (stack.is(ModItems.SKILL_CRYSTAL.get())) n += stack.getCount();
        }
        return n;
    }

    @Test
    void retiredFlightIsRemovedAndRefundedOnce() {
        ServerPlayer dev = game.player;
        // Writes save data by hand with flight unlocked and active next to blink, plus a preset
        // naming both.
        CompoundTag saved = new CompoundTag();
        saved.put("skills_unlocked", ids("flight", "blink"));
        saved.put("skills_active", ids("flight", "blink"));
        CompoundTag persisted = new CompoundTag();
        persisted.put("mgabilities", saved);
        dev.getPersistentData().put("PlayerPersisted", persisted);
        PlayerAbilities.setPresets(dev, List.of(new AbilityPreset("old", List.of(), List.of("flight", "blink"))));
        int before = game.chat().size();

        // The first login strips flight from both lists and the preset, keeps blink active, pays 6
        // crystals and adds exactly one chat line.
        login(dev);
        CompoundTag root = dev.getPersistentData().getCompoundOrEmpty("PlayerPersisted").getCompoundOrEmpty("mgabilities");
        assertEquals(ids("blink"), root.getListOrEmpty("skills_unlocked"));
        assertEquals(ids("blink"), root.getListOrEmpty("skills_active"));
        assertEquals(List.of("blink"), PlayerAbilities.preset(dev, 0).skills());
        assertTrue(PlayerAbilities.skillActive(dev, MGRegistry.BLINK));
        assertEquals(6, crystals(dev));
        assertEquals(List.of("Flight has been retired; you got 6 Skill Crystals back."),
                game.chat().subList(before, game.chat().size()));

        // A second login pays nothing and adds no chat line, so the count stays at before + 1.
        login(dev);
        assertEquals(6, crystals(dev), "a second login pays nothing");
        assertEquals(before + 1, game.chat().size());
    }
}
