package com.obbelor.mgabilities.data;

import com.obbelor.mgabilities.ability.MGAbility;
import com.obbelor.mgabilities.ability.MGCost;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.ability.MGSkill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

/**
 * What one player has chosen: how far each ability is unlocked and how far it
 * is active, which skills are unlocked and which are active, the currencies,
 * the capacity, and the saved presets.
 *
 * <p>Stored in the player's {@code PlayerPersisted} data.
 *
 * <p>Every read has a default: a player that was never touched owns nothing,
 * has every skill off, and has the starting capacity.
 */
public final class PlayerAbilities {

    /**
     * Everything lives under this key inside PlayerPersisted.
     */
    private static final String ROOT = "mgabilities";

    private static final String UNLOCKED = "unlocked";
    private static final String ACTIVE = "active";
    private static final String SKILLS_UNLOCKED = "skills_unlocked";
    private static final String SKILLS_ACTIVE = "skills_active";
    private static final String CAPACITY = "capacity";
    private static final String DROPS = "drops";
    private static final String CRYSTALS = "crystals";
    private static final String PRESETS = "presets";
    /**
     * Retired skill ids already handled for this player.
     */
    private static final String RETIRED = "retired";
    /**
     * The highest news serial the player has seen.
     */
    private static final String NEWS = "news";

    /** How many preset slots are remembered. */
    public static final int PRESET_SLOTS = 5;

    /**
     * Static helpers only.
     */
    private PlayerAbilities() {}

    /* =====================  plumbing  ===================== */

    private static CompoundTag persisted(Player player) {
        // Returns an empty tag when the player has none yet, so the caller must store the result
        // back.
        return player.getPersistentData().getCompoundOrEmpty("PlayerPersisted");
    }

    private static CompoundTag root(Player player) {
        // Changes to this tag only persist once save writes it back.
        return persisted(player).getCompoundOrEmpty(ROOT);
    }

    /**
     * Both levels are written back, because either may have been a fresh empty tag.
     */
    private static void save(Player player, CompoundTag data) {
        CompoundTag persisted = persisted(player);
        persisted.put(ROOT, data);
        player.getPersistentData().put("PlayerPersisted", persisted);
    }

    /* =====================  abilities  ===================== */

    /** How far it is unlocked, from 0 to the ability's own maximum. */
    public static int unlocked(Player player, MGAbility ability) {
        // Stored values outside 0..maxLevel are clamped when read.
        return clampLevel(ability, root(player).getCompoundOrEmpty(UNLOCKED).getIntOr(ability.id(), 0));
    }

    /** How far it is active. Never above {@link #unlocked}. */
    public static int active(Player player, MGAbility ability) {
        int unlocked = unlocked(player, ability);
        // Clamped twice: negatives become 0 and anything above unlocked drops to unlocked.
        return Math.min(unlocked, Math.max(0, root(player).getCompoundOrEmpty(ACTIVE).getIntOr(ability.id(), 0)));
    }

    private static int clampLevel(MGAbility ability, int level) {
        // If maxLevel is below 0, this gives 0.
        return Math.max(0, Math.min(ability.maxLevel(), level));
    }

    public static void setUnlocked(Player player, MGAbility ability, int level) {
        CompoundTag data = root(player);
        CompoundTag map = data.getCompoundOrEmpty(UNLOCKED);
        // Lowering the unlocked level leaves a higher stored active level, but active() reads it
        // clamped.
        map.putInt(ability.id(), clampLevel(ability, level));
        data.put(UNLOCKED, map);
        save(player, data);
    }

    /** Active is clamped between zero and the unlocked level. */
    public static void setActive(Player player, MGAbility ability, int level) {
        CompoundTag data = root(player);
        CompoundTag map = data.getCompoundOrEmpty(ACTIVE);
        // Clamped against the unlocked level at the time of writing.
        map.putInt(ability.id(), Math.max(0, Math.min(unlocked(player, ability), level)));
        data.put(ACTIVE, map);
        save(player, data);
    }

    /* =====================  skills  ===================== */

    public static boolean skillUnlocked(Player player, MGSkill skill) {
        // Matched as strings, so an id absent from the registry still counts if stored.
        return contains(root(player), SKILLS_UNLOCKED, skill.id());
    }

    public static boolean skillActive(Player player, MGSkill skill) {
        // A stored active entry for a skill that is not unlocked reads as off.
        return skillUnlocked(player, skill) && contains(root(player), SKILLS_ACTIVE, skill.id());
    }

    /**
     * Locking a skill leaves its active entry stored; skillActive reads it as off.
     */
    public static void setSkillUnlocked(Player player, MGSkill skill, boolean unlocked) {
        CompoundTag data = root(player);
        put(data, SKILLS_UNLOCKED, skill.id(), unlocked);
        save(player, data);
    }

    /** A skill that is not unlocked cannot be switched on; the call is ignored. */
    public static void setSkillActive(Player player, MGSkill skill, boolean active) {
        // Turning off is always written, even for a skill that is not unlocked.
        if (active && !skillUnlocked(player, skill)) return;
        CompoundTag data = root(player);
        put(data, SKILLS_ACTIVE, skill.id(), active);
        save(player, data);
    }

    private static boolean contains(CompoundTag data, String key, String id) {
        for (Tag tag : data.getListOrEmpty(key)) {
            // Tags that are not strings are skipped.
            if (tag.asString().filter(id::equals).isPresent()) return true;
        }
        return false;
    }

    /** Rewrites the string list under {@code key} without {@code id}, then adds it back if {@code present}. */
    private static void put(CompoundTag data, String key, String id, boolean present) {
        // Builds a new list, so duplicates of id and empty strings are dropped and id ends up
        // last.
        ListTag list = new ListTag();
        for (Tag tag : data.getListOrEmpty(key)) {
            String existing = tag.asString().orElse("");
            if (!existing.isEmpty() && !existing.equals(id)) list.add(StringTag.valueOf(existing));
        }
        if (present) list.add(StringTag.valueOf(id));
        data.put(key, list);
    }

    /**
     * Clears a skill id from both the unlocked and the active list. Returns
     * whether it had been unlocked.
     */
    public static boolean removeRetiredSkill(Player player, String id) {
        CompoundTag data = root(player);
        boolean held = contains(data, SKILLS_UNLOCKED, id);
        // Nothing is saved when neither list holds the id.
        if (!held && !contains(data, SKILLS_ACTIVE, id)) return false;
        put(data, SKILLS_UNLOCKED, id, false);
        put(data, SKILLS_ACTIVE, id, false);
        save(player, data);
        // True only if the id was unlocked; an id that was only active still gets cleared but
        // returns false.
        return held;
    }

    /** Whether this retired id has already been handled for this player. */
    public static boolean retiredHandled(Player player, String id) {
        return contains(root(player), RETIRED, id);
    }

    public static void markRetired(Player player, String id) {
        CompoundTag data = root(player);
        // put never duplicates the id, so marking twice is harmless.
        put(data, RETIRED, id, true);
        save(player, data);
    }

    public static int newsSeen(Player player) {
        return root(player).getIntOr(NEWS, 0);
    }

    /** The stored serial only ever goes up. */
    public static void setNewsSeen(Player player, int heard) {
        CompoundTag data = root(player);
        // A lower serial is ignored: stored 5, heard 3, stays 5.
        data.putInt(NEWS, Math.max(newsSeen(player), heard));
        save(player, data);
    }

    /* =====================  capacity  ===================== */

    /** What you have to spend, between 10 and 40. */
    public static int capacity(Player player) {
        // A missing value reads as the starting capacity, 10.
        int stored = root(player).getIntOr(CAPACITY, 10);
        // Stored values outside 10..40 are clamped: 50 reads as 40, 3 as 10.
        return Math.max(10, Math.min(40, stored));
    }

    public static void addCapacity(Player player, int amount) {
        CompoundTag data = root(player);
        // Clamped to 40 only at the top; a negative amount stays at 10 on read: 12 + (-5) stores
        // 7, read as 10.
        data.putInt(CAPACITY, Math.min(40, capacity(player) + amount));
        save(player, data);
    }

    /** What is spoken for right now: every active ability's spend, and every
     *  active skill's. */
    public static int used(Player player) {
        int used = 0;
        // Inactive abilities cost whatever MGCost.capacity(0) returns.
        for (MGAbility ability : MGRegistry.abilities()) used += MGCost.capacity(active(player, ability));
        // Only registered skills count; stored unknown ids cost nothing.
        for (MGSkill skill : MGRegistry.skills()) if (skillActive(player, skill)) used += skill.capacity();
        return used;
    }

    /** What is left to switch something on with. Can go below zero. */
    public static int free(Player player) {
        // Negative when capacity is lowered, or the used total grows, after things are switched
        // on.
        return capacity(player) - used(player);
    }

    /* =====================  currency  ===================== */

    public static int drops(Player player) {
        return root(player).getIntOr(DROPS, 0);
    }

    public static int crystals(Player player) {
        return root(player).getIntOr(CRYSTALS, 0);
    }

    public static void addDrops(Player player, int amount) {
        CompoundTag data = root(player);
        // Never stored below zero: 3 + (-5) stores 0.
        data.putInt(DROPS, Math.max(0, drops(player) + amount));
        save(player, data);
    }

    public static void addCrystals(Player player, int amount) {
        CompoundTag data = root(player);
        // Same floor at zero as drops.
        data.putInt(CRYSTALS, Math.max(0, crystals(player) + amount));
        save(player, data);
    }

    /* =====================  presets  ===================== */

    /** All {@value #PRESET_SLOTS} slots, always — a short stored list is
     *  padded with blanks. */
    public static List<AbilityPreset> presets(Player player) {
        // Stored slots past PRESET_SLOTS are ignored.
        ListTag stored = root(player).getListOrEmpty(PRESETS);
        List<AbilityPreset> out = new ArrayList<>(PRESET_SLOTS);
        for (int i = 0; i < PRESET_SLOTS; i++) {
            // A slot entry that is not a compound reads as an empty tag, giving a preset with no
            // name and nothing in it.
            out.add(i < stored.size() ? read(stored.getCompoundOrEmpty(i)) : AbilityPreset.EMPTY);
        }
        return out;
    }

    /** Blank for any slot out of range. */
    public static AbilityPreset preset(Player player, int slot) {
        List<AbilityPreset> all = presets(player);
        return slot >= 0 && slot < all.size() ? all.get(slot) : AbilityPreset.EMPTY;
    }

    public static void setPresets(Player player, List<AbilityPreset> presets) {
        ListTag stored = new ListTag();
        for (int i = 0; i < PRESET_SLOTS; i++) {
            // Always writes exactly PRESET_SLOTS slots: a longer list is cut short, a shorter one
            // padded with EMPTY.
            stored.add(write(i < presets.size() ? presets.get(i) : AbilityPreset.EMPTY));
        }
        CompoundTag data = root(player);
        data.put(PRESETS, stored);
        save(player, data);
    }

    /** What you have active right now, as a setup with the given name. */
    public static AbilityPreset capture(Player player, String name) {
        List<AbilityPreset.Level> abilities = new ArrayList<>();
        for (MGAbility ability : MGRegistry.abilities()) {
            int level = active(player, ability);
            // Only active levels above 0 are saved.
            if (level > 0) abilities.add(new AbilityPreset.Level(ability.id(), level));
        }
        List<String> skills = new ArrayList<>();
        for (MGSkill skill : MGRegistry.skills()) {
            if (skillActive(player, skill)) skills.add(skill.id());
        }
        return new AbilityPreset(name, abilities, skills);
    }

    private static AbilityPreset read(CompoundTag tag) {
        List<AbilityPreset.Level> abilities = new ArrayList<>();
        CompoundTag map = tag.getCompoundOrEmpty("ab");
        // Only registered abilities are read back; stored levels for unknown ids are dropped, as
        // are levels of 0 or below.
        for (MGAbility ability : MGRegistry.abilities()) {
            // Levels are not clamped to maxLevel here.
            int level = map.getIntOr(ability.id(), 0);
            if (level > 0) abilities.add(new AbilityPreset.Level(ability.id(), level));
        }
        List<String> skills = new ArrayList<>();
        // Skill ids are kept as stored, even unknown ones.
        for (Tag skill : tag.getListOrEmpty("sk")) skill.asString().ifPresent(skills::add);
        return new AbilityPreset(tag.getStringOr("name", ""), abilities, skills);
    }

    private static CompoundTag write(AbilityPreset preset) {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", preset.name());
        CompoundTag map = new CompoundTag();
        // A repeated ability id keeps its last level.
        for (AbilityPreset.Level level : preset.abilities()) map.putInt(level.id(), level.level());
        tag.put("ab", map);
        ListTag skills = new ListTag();
        for (String id : preset.skills()) skills.add(StringTag.valueOf(id));
        tag.put("sk", skills);
        return tag;
    }

    /* =====================  sync  ===================== */

    public static AbilityState snapshot(Player player) {
        // Lists every registered ability, even at level 0, in registry order.
        List<AbilityState.Entry> abilities = new ArrayList<>();
        for (MGAbility ability : MGRegistry.abilities()) {
            abilities.add(new AbilityState.Entry(ability.id(), unlocked(player, ability), active(player, ability)));
        }
        List<String> unlockedSkills = new ArrayList<>();
        List<String> activeSkills = new ArrayList<>();
        for (MGSkill skill : MGRegistry.skills()) {
            if (skillUnlocked(player, skill)) unlockedSkills.add(skill.id());
            if (skillActive(player, skill)) activeSkills.add(skill.id());
        }
        // Values pass through the clamping reads, so the client sees what the server enforces.
        return new AbilityState(abilities, unlockedSkills, activeSkills,
                capacity(player), drops(player), crystals(player), presets(player));
    }
}
