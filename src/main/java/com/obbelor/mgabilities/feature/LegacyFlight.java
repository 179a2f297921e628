/*
 * Runs a one-time migration at login for three retired skill ids, each with its own refund size
 * and message key. For each id, migrate checks a per-player handled flag, removes the skill from
 * progress, strips it from saved presets and sets the flag. Only after that does it pay out Skill
 * Crystals, and only if the skill had been unlocked. Because the flag is set whether or not a
 * refund follows, later logins skip that id.
 */
package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.data.AbilityPreset;
import com.obbelor.mgabilities.data.PlayerAbilities;
import com.obbelor.mgabilities.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Retired skills (flight, village guard, carry): on login, each retired skill is removed from
 * the player's progress and presets once, and a player who had unlocked it is refunded in
 * Skill Crystals.
 */
@EventBusSubscriber(modid = "mgabilities")
public final class LegacyFlight {

    private LegacyFlight() {}

    private static final String FLIGHT = "flight";
    private static final String VILLAGE_GUARD = "village_guard";
    private static final String CARRY = "carry";
    private static final int FLIGHT_REFUND = 6;
    private static final int GUARD_REFUND = 2;
    private static final int CARRY_REFUND = 2;

    /**
     * Highest priority runs this ahead of lower-priority login handlers, so they see progress and
     * presets with the retired skills already gone.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MGErrors.guard("LegacyFlight.onLoggedIn", () -> {
            migrate(player, FLIGHT, FLIGHT_REFUND, "mgabilities.retired.flight");
            migrate(player, VILLAGE_GUARD, GUARD_REFUND, "mgabilities.retired.village_guard");
            migrate(player, CARRY, CARRY_REFUND, "mgabilities.retired.carry");
        });
    }

    private static void migrate(ServerPlayer player, String id, int refund, String message) {
        // A player whose flag is already set is skipped, so a completed migration does not refund
        // again on a later login.
        if (PlayerAbilities.retiredHandled(player, id)) return;

        // The returned boolean alone decides whether a refund follows; cleaning and marking happen
        // either way.
        boolean wasUnlocked = PlayerAbilities.removeRetiredSkill(player, id);
        cleanPresets(player, id);
        PlayerAbilities.markRetired(player, id);
        if (!wasUnlocked) return;

        refund(player, refund);
        player.sendSystemMessage(Component.translatable(message, refund));
    }

    /**
     * Presets that lack the id are copied unchanged, the rest are rebuilt with name and abilities
     * kept and the id dropped from skills; the list is written back only when a preset changed.
     */
    private static void cleanPresets(ServerPlayer player, String id) {
        List<AbilityPreset> presets = PlayerAbilities.presets(player);
        List<AbilityPreset> out = new ArrayList<>(presets.size());
        boolean changed = false;
        for (AbilityPreset preset : presets) {
            if (!preset.skills().contains(id)) {
                out.add(preset);
                continue;
            }
            changed = true;
            List<String> skills = new ArrayList<>(preset.skills());
            skills.remove(id);
            out.add(new AbilityPreset(preset.name(), preset.abilities(), skills));
        }
        if (changed) PlayerAbilities.setPresets(player, out);
    }

    private static void refund(ServerPlayer player, int amount) {
        ItemStack stack = new ItemStack(ModItems.SKILL_CRYSTAL.get(), amount);
        // When the inventory add reports failure, the crystals are dropped by the player instead,
        // so the refund is not lost.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }
}
