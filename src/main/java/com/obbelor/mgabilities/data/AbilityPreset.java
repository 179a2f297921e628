package com.obbelor.mgabilities.data;

import com.obbelor.mgabilities.ability.MGCost;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.ability.MGSkill;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A saved setup — the ability levels to turn on, and the skills that turn on
 * with them, stored by id.
 */
public record AbilityPreset(String name, List<Level> abilities, List<String> skills) {

    /**
     * An ability id with the level the preset turns on.
     */
    public record Level(String id, int level) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Level> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.STRING_UTF8, Level::id,
                        ByteBufCodecs.VAR_INT, Level::level, Level::new);
    }

    /** An empty slot. */
    public static final AbilityPreset EMPTY = new AbilityPreset("", List.of(), List.of());

    /**
     * Field order on the wire: name, abilities, skills; the reader and writer must agree.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AbilityPreset> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, AbilityPreset::name,
                    Level.STREAM_CODEC.apply(ByteBufCodecs.list()), AbilityPreset::abilities,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), AbilityPreset::skills,
                    AbilityPreset::new);

    /**
     * The name is not checked, so a named preset with nothing in it still counts as empty.
     */
    public boolean isEmpty() {
        return abilities.isEmpty() && skills.isEmpty();
    }

    /** How much capacity switching this setup on would spend. */
    public int capacityNeeded() {
        int total = 0;
        // Each saved level is costed as it is stored, with no clamp to what the player has
        // unlocked.
        for (Level saved : abilities) total += MGCost.capacity(saved.level());
        for (String id : skills) {
            // Unknown skill ids add nothing to the total.
            MGSkill skill = MGRegistry.skill(id);
            if (skill != null) total += skill.capacity();
        }
        return total;
    }

    /** How many abilities and skills this setup names. */
    public int count() {
        // Counts unknown skill ids too, unlike capacityNeeded.
        return abilities.size() + skills.size();
    }
}
