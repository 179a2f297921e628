package com.obbelor.mgabilities.ability;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.jspecify.annotations.Nullable;

/**
 * A levelled ability: each active level adds {@code step} to its attributes (or, with no
 * attributes, to what its hook reads through {@link #amount}).
 */
public final class MGAbility {

    private final String id;
    private final int maxLevel;
    private final double step;
    private final AttributeModifier.Operation operation;
    private final List<Holder<Attribute>> attributes;
    private final Identifier modifierId;

    MGAbility(String id, int maxLevel, double step, AttributeModifier.Operation operation,
              List<Holder<Attribute>> attributes) {
        this.id = id;
        this.maxLevel = maxLevel;
        this.step = step;
        this.operation = operation;
        this.attributes = attributes;
        // All of an ability's attributes share one id: "swim" gives mgabilities:ability/swim on
        // both water efficiency and swim speed.
        this.modifierId = Identifier.fromNamespaceAndPath("mgabilities", "ability/" + id);
    }

    public String id() { return id; }

    public int maxLevel() { return maxLevel; }

    /** The bonus at an active level: {@code step} per level, 0 at level 0. */
    public double amount(int level) {
        // Levels above maxLevel count as maxLevel. With step 0.1 and max 5, amount(7) = 0.5 and
        // amount(-1) = 0.
        return level <= 0 ? 0.0 : step * Math.min(level, maxLevel);
    }

    /** The attributes this ability modifies; empty for the abilities read by hooks. */
    public List<Holder<Attribute>> attributes() { return attributes; }

    /** One modifier id per ability, shared by all of its attributes. */
    public Identifier modifierId() { return modifierId; }

    public AttributeModifier.Operation operation() { return operation; }

    public Component label() { return Component.translatable("ability.mgabilities." + id); }

    public Component description() { return Component.translatable("ability.mgabilities." + id + ".desc"); }

    /**
     * The line for an active level, its one argument the amount as text: a percentage ("20%",
     * "-10%") for multipliers and hook ratios, else the plain number ("2", "0.5"). Null at 0.
     */
    public @Nullable Component current(int level) {
        if (level <= 0) return null;
        // Abilities without attributes always show as a percentage, even with ADD. Luck is an ADD
        // attribute and shows as a plain number.
        boolean percent = attributes.isEmpty() || operation != AttributeModifier.Operation.ADD_VALUE;
        double shown = percent ? amount(level) * 100 : amount(level);
        // The value is rounded to two places, then its zeros are trimmed: 0.1 × 3 × 100 =
        // 30.000000000000004 shows as "30". toPlainString keeps "3E+1" out.
        String text = BigDecimal.valueOf(shown).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        return Component.translatable("ability.mgabilities." + id + ".now", percent ? text + "%" : text);
    }
}
