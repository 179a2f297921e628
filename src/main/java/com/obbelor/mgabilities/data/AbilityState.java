/*
 * Holds one player's ability choices as an immutable record that is sent over the network:
 * unlocked and active levels per ability, unlocked and active skill ids, capacity, two currency
 * counts and the preset list. STREAM_CODEC writes the fields in declaration order, and the nested
 * Entry and AbilityPreset codecs handle the list elements. Lookups scan the ability list in order
 * and fall back to zero or the blank preset instead of failing.
 */
package com.obbelor.mgabilities.data;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * What one player has chosen, synced to the client so the HUD and the
 * screen can read it.
 */
public record AbilityState(
        List<Entry> abilities,
        List<String> unlockedSkills,
        List<String> activeSkills,
        int capacity,
        int drops,
        int crystals,
        List<AbilityPreset> presets) {

    /**
     * Pairs an ability id with its unlocked and active levels, stored exactly as given.
     */
    public record Entry(String id, int unlocked, int active) {

        /**
         * Goes on the wire as the id string, then unlocked and active as VarInts, so both ends
         * must read in this same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, Entry::id,
                        ByteBufCodecs.VAR_INT, Entry::unlocked,
                        ByteBufCodecs.VAR_INT, Entry::active,
                        Entry::new
                );
    }

    /** A blank state, before anything has been synced. */
    public static final AbilityState EMPTY = new AbilityState(List.of(), List.of(), List.of(), 0, 0, 0, List.of());

    /**
     * The argument order here fixes the byte layout, so adding or reordering a field changes the
     * layout for sender and receiver together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AbilityState> STREAM_CODEC =
            StreamCodec.composite(
                    Entry.STREAM_CODEC.apply(ByteBufCodecs.list()), AbilityState::abilities,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), AbilityState::unlockedSkills,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), AbilityState::activeSkills,
                    ByteBufCodecs.VAR_INT, AbilityState::capacity,
                    ByteBufCodecs.VAR_INT, AbilityState::drops,
                    ByteBufCodecs.VAR_INT, AbilityState::crystals,
                    AbilityPreset.STREAM_CODEC.apply(ByteBufCodecs.list()), AbilityState::presets,
                    AbilityState::new
            );

    /** The preset in this slot, or the blank one when the slot is out of range. */
    public AbilityPreset preset(int slot) {
        // A negative or too-large slot gets the blank preset; for example, slot 5 with five
        // presets returns EMPTY instead of throwing.
        return slot >= 0 && slot < presets.size() ? presets.get(slot) : AbilityPreset.EMPTY;
    }

    /**
     * Returns the first matching entry's active level; an id not in the list, including any id on
     * EMPTY, gives 0.
     */
    public int activeLevel(String abilityId) {
        for (Entry entry : abilities) {
            if (entry.id().equals(abilityId)) return entry.active();
        }
        return 0;
    }

    /**
     * Does the same scan as activeLevel but reads the unlocked level, so unknown ids count as
     * never unlocked.
     */
    public int unlockedLevel(String abilityId) {
        for (Entry entry : abilities) {
            if (entry.id().equals(abilityId)) return entry.unlocked();
        }
        return 0;
    }
}
