package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.ability.MGAbility;
import com.obbelor.mgabilities.ability.MGCost;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.ability.MGSkill;
import com.obbelor.mgabilities.data.AbilityPreset;
import com.obbelor.mgabilities.data.PlayerAbilities;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * Applies and manages {@link AbilityPreset}s: puts the player in exactly the regimen a preset
 * describes, and saves, renames, moves and deletes preset slots.
 */
public final class Loadout {

    private Loadout() {}

    /** Switches every active ability and skill off, then refreshes the player's effects. */
    public static void clear(ServerPlayer player) {
        for (MGAbility ability : MGRegistry.abilities()) {
            PlayerAbilities.setActive(player, ability, 0);
        }
        for (MGSkill skill : MGRegistry.skills()) {
            // Only skills currently active are switched off, so removeEffect never strips an
            // effect from an inactive skill.
            if (!PlayerAbilities.skillActive(player, skill)) continue;
            PlayerAbilities.setSkillActive(player, skill, false);
            removeEffect(player, skill);
        }
        AbilityEffects.apply(player);
    }

    /**
     * Makes the player's active abilities and skills exactly those of preset {@code slot}.
     *
     * <p>Everything active is switched off first, then the preset's entries are switched on.
     * Unless {@code force} is set, a preset that needs more Capacity than the player has is not
     * applied at all.
     *
     * @return the number of entries the preset asked for that could not be granted.
     */
    public static int apply(ServerPlayer player, int slot, boolean force) {
        AbilityPreset preset = PlayerAbilities.preset(player, slot);
        // An empty slot changes nothing and reports zero dropped entries.
        if (preset.isEmpty()) return 0;

        if (!force && preset.capacityNeeded() > PlayerAbilities.capacity(player)) {
            // When refused for capacity, every entry counts as dropped and the current loadout is
            // left untouched.
            return preset.count();
        }

        // Clearing first lets free Capacity below start from zero use, so it reflects only what
        // this preset has granted so far.
        clear(player); // converge (drop everything first)

        int dropped = 0; // entries the preset asked for that could not be granted

        // Abilities are granted before skills, so when Capacity runs short it is the later skills
        // that get dropped.
        for (AbilityPreset.Level want : preset.abilities()) {
            MGAbility a = MGRegistry.ability(want.id());
            // Entries no longer registered are skipped without counting as dropped.
            if (a == null) continue;                  // no longer registered — skip
            int level = PlayerAbilities.unlocked(player, a);
            if (level < want.level()) {
                dropped++;
                continue; // preset targets an unbought tier
            }

            // Free Capacity is checked per entry after earlier grants, so the preset fills in list
            // order until Capacity runs out.
            if (MGCost.capacity(want.level()) > PlayerAbilities.free(player)) {
                dropped++;
                continue; // not enough free Capacity
            }
            PlayerAbilities.setActive(player, a, want.level());
        }
        for (String id : preset.skills()) {
            MGSkill s = MGRegistry.skill(id);
            if (s == null) continue;
            if (!PlayerAbilities.skillUnlocked(player, s) || s.capacity() > PlayerAbilities.free(player)) {
                dropped++;
                continue;
            }
            PlayerAbilities.setSkillActive(player, s, true);
        }
        AbilityEffects.apply(player); // one refresh for the whole preset
        AbilityEffects.grantAll(player);
        return dropped;
    }

    /**
     * Swaps slot {@code slot} with its neighbour {@code slot + direction}. Out-of-range moves are
     * a no-op.
     */
    public static void move(ServerPlayer player, int slot, int direction) {
        int target = slot + direction;
        // Slots are fixed at 0 to 4; for example moving slot 4 by +1 gives target 5 and does
        // nothing.
        if (slot < 0 || slot >= PlayerAbilities.PRESET_SLOTS
                || target < 0 || target >= PlayerAbilities.PRESET_SLOTS) return;
        List<AbilityPreset> presets = PlayerAbilities.presets(player);
        AbilityPreset moved = presets.get(slot);
        presets.set(slot, presets.get(target));
        presets.set(target, moved);
        PlayerAbilities.setPresets(player, presets);
    }

    /**
     * Saves the current regimen into slot {@code slot} under {@code name}. Out-of-range slots are
     * ignored.
     */
    public static void save(ServerPlayer player, int slot, String name) {
        if (slot < 0 || slot >= PlayerAbilities.PRESET_SLOTS) return;
        List<AbilityPreset> presets = PlayerAbilities.presets(player);
        // Saving overwrites the slot without checking whether it was empty or named.
        presets.set(slot, PlayerAbilities.capture(player, clean(name)));
        PlayerAbilities.setPresets(player, presets);
    }

    /**
     * Renames an existing saved slot without snapshotting the current loadout. Empty slots stay empty.
     */
    public static void rename(ServerPlayer player, int slot, String name) {
        if (slot < 0 || slot >= PlayerAbilities.PRESET_SLOTS) return;
        List<AbilityPreset> presets = PlayerAbilities.presets(player);
        AbilityPreset preset = presets.get(slot);
        if (preset.isEmpty()) return;
        presets.set(slot, new AbilityPreset(clean(name), preset.abilities(), preset.skills()));
        PlayerAbilities.setPresets(player, presets);
    }

    /** Clears {@code slot}. Bounds-checked like {@link #save}. */
    public static void delete(ServerPlayer player, int slot) {
        if (slot < 0 || slot >= PlayerAbilities.PRESET_SLOTS) return;
        List<AbilityPreset> presets = PlayerAbilities.presets(player);
        presets.set(slot, AbilityPreset.EMPTY);
        PlayerAbilities.setPresets(player, presets);
    }

    /** Trims the name and caps it at 24 characters; null becomes empty. */
    private static String clean(String name) {
        String n = name == null ? "" : name.trim();
        // For example "  My long preset name that keeps going " trims, then keeps only its first
        // 24 characters.
        return n.length() > 24 ? n.substring(0, 24) : n;
    }

    /** Removes the skill's effect from the player, if the skill has one. */
    public static void removeEffect(ServerPlayer player, MGSkill s) {
        if (s.effect() != null) player.removeEffect(s.effect());
    }
}
