package com.obbelor.mgabilities.ability;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForgeMod;

import org.jspecify.annotations.Nullable;

/**
 * Every ability and skill, in the order the screen shows them. Ids are saved in player data and
 * presets, and {@code RetiredIds} keeps the shipped list: add there what is added here.
 */
public final class MGRegistry {

    private MGRegistry() {}

    /**
     * A flat amount added to the value: 2.0 on max health is one more heart.
     */
    private static final Operation ADD = Operation.ADD_VALUE;
    /** A share of the attribute's base value: 0.1 is +10%. */
    private static final Operation BASE = Operation.ADD_MULTIPLIED_BASE;

    /** Read by the xp hook: 0.5 adds half of every gain. */
    public static final MGAbility XP_GAIN = new MGAbility("xp_gain", 5, 0.1, ADD, List.of());
    /** Read by the anvil hook: 0.5 halves a cost. */
    public static final MGAbility ANVIL = new MGAbility("anvil", 5, 0.1, ADD, List.of());
    /** Read by the potion hook: 1.0 doubles a drunk effect's time. */
    public static final MGAbility POTION_TIME = new MGAbility("potion_time", 4, 0.25, ADD, List.of());
    /** Luck points; the drop hooks give a quarter of it as extra-drop chance (0.8 gives 20%). */
    public static final MGAbility LUCK = new MGAbility("luck", 4, 0.2, ADD, List.of(Attributes.LUCK));

    /**
     * The constants above must be declared before this list. List.of rejects the null they would
     * still hold, and ability(id) returns these same objects.
     */
    private static final List<MGAbility> ABILITIES = List.of(
            new MGAbility("move_speed", 5, 0.1, BASE, List.of(Attributes.MOVEMENT_SPEED)),
            new MGAbility("jump", 5, 0.1, BASE, List.of(Attributes.JUMP_STRENGTH)),
            new MGAbility("safe_fall", 5, 2.0, ADD, List.of(Attributes.SAFE_FALL_DISTANCE)),
            new MGAbility("gravity", 5, -0.1, BASE, List.of(Attributes.GRAVITY)),
            // Ground that drags (soul sand, honey...) slows less.
            new MGAbility("friction", 4, 0.25, ADD, List.of(Attributes.MOVEMENT_EFFICIENCY)),
            // Level 1 steps up a full block.
            new MGAbility("footing", 2, 0.5, ADD, List.of(Attributes.STEP_HEIGHT)),
            new MGAbility("sneak_speed", 5, 0.1, ADD, List.of(Attributes.SNEAKING_SPEED)),
            new MGAbility("block_range", 4, 1.0, ADD, List.of(Attributes.BLOCK_INTERACTION_RANGE)),
            new MGAbility("entity_range", 4, 0.5, ADD, List.of(Attributes.ENTITY_INTERACTION_RANGE)),
            new MGAbility("mining", 5, 0.2, BASE, List.of(Attributes.BLOCK_BREAK_SPEED)),
            new MGAbility("mining_water", 4, 0.2, ADD, List.of(Attributes.SUBMERGED_MINING_SPEED)),
            new MGAbility("swim", 5, 0.2, ADD,
                    List.of(Attributes.WATER_MOVEMENT_EFFICIENCY, NeoForgeMod.SWIM_SPEED)),
            new MGAbility("health", 5, 2.0, ADD, List.of(Attributes.MAX_HEALTH)),
            new MGAbility("armor", 5, 2.0, ADD, List.of(Attributes.ARMOR)),
            new MGAbility("knockback", 5, 0.2, ADD, List.of(Attributes.KNOCKBACK_RESISTANCE)),
            new MGAbility("attack", 5, 1.0, ADD, List.of(Attributes.ATTACK_DAMAGE)),
            new MGAbility("attack_speed", 5, 0.1, BASE, List.of(Attributes.ATTACK_SPEED)),
            new MGAbility("sweep", 5, 0.2, ADD, List.of(Attributes.SWEEPING_DAMAGE_RATIO)),
            // Smaller: fits through gaps.
            new MGAbility("size", 5, -0.1, BASE, List.of(Attributes.SCALE)),
            XP_GAIN, ANVIL, POTION_TIME, LUCK);

    /**
     * The arguments to hooked are the id, the capacity held while on, and the crystals to unlock.
     */
    public static final MGSkill NO_POISON = hooked("no_poison", 2, 2);
    public static final MGSkill NO_DARKNESS = hooked("no_darkness", 1, 1);
    public static final MGSkill NO_PHANTOM = hooked("no_phantom", 1, 1);
    public static final MGSkill MAGNET = hooked("magnet", 2, 2);
    public static final MGSkill KEEP_XP = hooked("keep_xp", 3, 3);
    public static final MGSkill UNSEEN = hooked("unseen", 6, 5);
    public static final MGSkill NO_HUNGER = hooked("no_hunger", 4, 3);
    public static final MGSkill VOID_SAVE = hooked("void_save", 2, 2);
    public static final MGSkill HARVEST = hooked("harvest", 3, 3);
    public static final MGSkill BREEDER = hooked("breeder", 2, 2);
    public static final MGSkill IRON_STOMACH = hooked("iron_stomach", 1, 1);
    public static final MGSkill BLINK = hooked("blink", 5, 4);
    public static final MGSkill TIME_STOP = hooked("time_stop", 8, 6);
    public static final MGSkill TIME_LEAP = hooked("time_leap", 6, 5);

    /**
     * As with ABILITIES, the skill constants are declared above so they are set when this list is
     * built. climb and water_walk have no field and are found by id or through skills().
     */
    private static final List<MGSkill> SKILLS = List.of(
            new MGSkill("water_breathing", 3, 2, MobEffects.WATER_BREATHING, null, 0),
            new MGSkill("night_vision", 2, 1, MobEffects.NIGHT_VISION, null, 0),
            new MGSkill("fire_resistance", 4, 3, MobEffects.FIRE_RESISTANCE, null, 0),
            // Halves the pull of gravity (base 0.08).
            new MGSkill("glide", 3, 3, null, Attributes.GRAVITY, -0.04),
            NO_POISON, NO_DARKNESS, NO_PHANTOM, MAGNET, KEEP_XP, UNSEEN, NO_HUNGER, VOID_SAVE,
            HARVEST, BREEDER, hooked("climb", 3, 2), hooked("water_walk", 3, 2), IRON_STOMACH,
            BLINK, TIME_STOP, TIME_LEAP);

    /** A skill that acts only through its hooks. */
    private static MGSkill hooked(String id, int capacity, int crystals) {
        // A hooked skill has no effect, no attribute and an amount of 0, so the skill applies
        // nothing by itself.
        return new MGSkill(id, capacity, crystals, null, null, 0);
    }

    /**
     * Unmodifiable, and in screen order.
     */
    public static List<MGAbility> abilities() { return ABILITIES; }

    public static List<MGSkill> skills() { return SKILLS; }

    /**
     * A linear scan in list order. It returns null for an unknown id, so callers check the result
     * before using it.
     */
    public static @Nullable MGAbility ability(String id) {
        for (MGAbility ability : ABILITIES) if (ability.id().equals(id)) return ability;
        return null;
    }

    /**
     * Same as ability(id): null when no skill has the id.
     */
    public static @Nullable MGSkill skill(String id) {
        for (MGSkill skill : SKILLS) if (skill.id().equals(id)) return skill;
        return null;
    }
}
