/*
 * Holds fixed id lists: shipped abilities, shipped skills and retired ids. check builds sets of
 * ids from MGRegistry and compares each kind against its shipped list in both directions. It then
 * flags any retired id found registered as either kind. Problems are only appended to the caller's
 * list; nothing is logged here. The three retired ids also sit in SHIPPED_SKILLS, so compare's
 * exemption is what keeps their absence from the registry from being reported.
 */
package com.obbelor.mgabilities.selftest;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 出荷したアビリティ・スキルの文字ID と、わざと引退させた文字ID の台帳。
 * 登録と突き合わせて、食い違いを問題として挙げる。
 */
final class RetiredIds {

    private RetiredIds() {}

    /** 出荷したアビリティの文字ID。 */
    private static final Set<String> SHIPPED_ABILITIES = new LinkedHashSet<>(List.of(
            "move_speed", "jump", "safe_fall", "gravity", "friction", "footing", "sneak_speed",
            "block_range", "entity_range", "mining", "mining_water", "swim", "health", "armor",
            "knockback", "attack", "attack_speed", "sweep", "size", "xp_gain", "anvil",
            "potion_time", "luck"));

    /** 出荷したスキルの文字ID。 */
    private static final Set<String> SHIPPED_SKILLS = new LinkedHashSet<>(List.of(
            "water_breathing", "night_vision", "fire_resistance", "glide", "no_poison",
            "no_darkness", "no_phantom", "magnet", "keep_xp", "unseen", "village_guard",
            "no_hunger", "void_save", "harvest", "breeder", "climb", "water_walk",
            "iron_stomach", "blink", "time_stop", "carry", "time_leap", "flight"));

    /**
     * わざと引退させた文字ID。登録から消えていても問題にせず、登録に戻っていれば問題にする。
     */
    private static final Set<String> RETIRED = new LinkedHashSet<>(List.of(
            "flight", "village_guard", "carry"));

    /** 3つの台帳の件数の合計。 */
    static int count() {
        // Currently 23 + 23 + 3 = 49, with the three retired ids counted twice because they also
        // appear in SHIPPED_SKILLS.
        return SHIPPED_ABILITIES.size() + SHIPPED_SKILLS.size() + RETIRED.size();
    }

    /**
     * 台帳と登録を突き合わせる。双方向（登録が台帳になく＝足し忘れ、台帳にあるが登録から消えた
     * ＝無断の下ろし）に加え、引退者が登録へ生き返っていないかを検出する。
     */
    static void check(java.util.List<String> problems) {
        // Collecting into sets drops repeated registry ids, so an id registered twice raises no
        // problem here.
        java.util.Set<String> abilities = new java.util.LinkedHashSet<>();
        for (com.obbelor.mgabilities.ability.MGAbility ability
                : com.obbelor.mgabilities.ability.MGRegistry.abilities()) {
            abilities.add(ability.id());
        }
        java.util.Set<String> skills = new java.util.LinkedHashSet<>();
        for (com.obbelor.mgabilities.ability.MGSkill skill
                : com.obbelor.mgabilities.ability.MGRegistry.skills()) {
            skills.add(skill.id());
        }
        compare("アビリティ", abilities, SHIPPED_ABILITIES, problems);
        compare("スキル", skills, SHIPPED_SKILLS, problems);
        // Both registered sets are checked, so a retired id that comes back as an ability is
        // caught as well as one that comes back as a skill.
        for (String id : RETIRED) {
            if (abilities.contains(id) || skills.contains(id)) {
                problems.add("引退させた " + id + " が登録に戻っている");
            }
        }
    }

    private static void compare(String what, java.util.Set<String> registered,
                                java.util.Set<String> shipped, java.util.List<String> problems) {
        // Each registered id missing from its shipped list is one problem; a registered retired id
        // passes this loop because it is in SHIPPED_SKILLS, and the loop in check reports it
        // instead.
        for (String id : registered) {
            if (!shipped.contains(id)) {
                problems.add(what + " " + id + " が台帳（RetiredIds）に無い。足したら1行足す");
            }
        }
        for (String id : shipped) {
            // Retired ids are exempt, so flight, village_guard and carry may be absent from the
            // registry without a problem, while any other shipped id that disappears is reported.
            if (!registered.contains(id) && !RETIRED.contains(id)) {
                problems.add(what + " " + id
                        + " が黙って登録から消えている。わざとなら RETIRED へ移し、後始末を書く");
            }
        }
    }
}
