package com.obbelor.mgabilities.ability;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;

import org.jspecify.annotations.Nullable;

/**
 * An on/off skill, bought once for crystals and holding capacity while on. It grants a potion
 * effect, or adds {@code amount} to one attribute, or (with neither) acts through its hooks.
 */
public final class MGSkill {

    private final String id;
    private final int capacity;
    private final int crystals;
    private final @Nullable Holder<MobEffect> effect;
    private final @Nullable Holder<Attribute> attribute;
    /**
     * This only matters when the skill has an attribute; effect and hooked skills carry 0.
     */
    private final double amount;

    /**
     * Package-private, so skills are built only in this package, as MGRegistry does.
     */
    MGSkill(String id, int capacity, int crystals, @Nullable Holder<MobEffect> effect,
            @Nullable Holder<Attribute> attribute, double amount) {
        this.id = id;
        this.capacity = capacity;
        this.crystals = crystals;
        this.effect = effect;
        this.attribute = attribute;
        this.amount = amount;
    }

    public String id() { return id; }

    /** Capacity held while the skill is on. */
    public int capacity() { return capacity; }

    /** Crystals to unlock it. */
    public int crystals() { return crystals; }

    /**
     * Null unless the skill grants a potion effect, as water_breathing does.
     */
    public @Nullable Holder<MobEffect> effect() { return effect; }

    /**
     * Null unless the skill adds to an attribute; glide adds -0.04 to gravity.
     */
    public @Nullable Holder<Attribute> attribute() { return attribute; }

    /** Added to {@link #attribute()} while on. */
    public double amount() { return amount; }

    public Component label() { return Component.translatable("skill.mgabilities." + id); }

    public Component description() { return Component.translatable("skill.mgabilities." + id + ".desc"); }
}
