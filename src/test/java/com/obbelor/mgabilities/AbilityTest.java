/*
 * Drives the ability system end to end in a running game. Client actions and preset operations go
 * to the server as packets. Each check reads the server's player data and asserts that the
 * client's synced copy equals it. The tests cover the items that add drops, crystals and capacity,
 * and buying levels and skills within capacity. They also cover presets, and reapplying after
 * login, respawn, dimension change and the periodic top-up.
 */
package com.obbelor.mgabilities;

import static org.junit.jupiter.api.Assertions.*;

import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.ability.MGSkill;
import com.obbelor.mgabilities.data.AbilityPreset;
import com.obbelor.mgabilities.data.AbilityState;
import com.obbelor.mgabilities.data.ClientAbilities;
import com.obbelor.mgabilities.data.PlayerAbilities;
import com.obbelor.mgabilities.item.ModItems;
import com.obbelor.mgabilities.network.ActionPayload;
import com.obbelor.mgabilities.network.PresetPayload;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class AbilityTest extends GameTest {

    /**
     * Sends an action as the client would. As these tests use it, value is the wanted level for
     * SET_ACTIVE and 1 or 0 for switching a skill on or off.
     */
    private void act(int action, String id, int value) {
        ClientPacketDistributor.sendToServer(new ActionPayload(action, id, value));
    }

    private void preset(int op, int slot, String name) {
        ClientPacketDistributor.sendToServer(new PresetPayload(op, slot, name));
    }

    /**
     * Fails unless the client's copy equals the server's, so every read of the state also checks
     * that it was synced.
     */
    private AbilityState state() {
        AbilityState server = PlayerAbilities.snapshot(game.player);
        assertEquals(server, ClientAbilities.get());
        return server;
    }

    /**
     * Puts a new stack of count items in the main hand and uses it. The same stack object is
     * returned, so its count afterwards shows how many were consumed.
     */
    private ItemStack use(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        game.client.useItem();
        return stack;
    }

    private double value(ServerPlayer player, Holder<Attribute> a) {
        return player.getAttribute(a).getValue();
    }

    @Test
    void bottlesAddOneAndCoreStopsAtForty() {
        // Each use takes one of the two items. Capacity ends at 11 after one core, so these
        // asserts expect a base capacity of 10.
        assertEquals(1, use(ModItems.ABILITY_DROP.get(), 2).getCount());
        assertEquals(1, use(ModItems.SKILL_CRYSTAL.get(), 2).getCount());
        assertEquals(1, use(ModItems.CAPACITY_CORE.get(), 2).getCount());
        AbilityState s = state();
        assertEquals(List.of(1, 1, 11), List.of(s.drops(), s.crystals(), s.capacity()));

        // 11 + 29 = 40, the limit. The next core is refused and not consumed, so the stack stays
        // at 2 and the last chat line names the limit.
        PlayerAbilities.addCapacity(game.player, 29);
        assertEquals(2, use(ModItems.CAPACITY_CORE.get(), 2).getCount());
        assertEquals(40, PlayerAbilities.capacity(game.player));
        assertEquals("Your capacity is already at the most (40).", game.chat().get(game.chat().size() - 1));
    }

    @Test
    void unlockAndActiveLevelsHeldToUnlockedAndCapacity() {
        // With no drops the unlock fails and the level stays 0.
        act(ActionPayload.UNLOCK_ABILITY, "health", 0);
        assertEquals(0, state().unlockedLevel("health"));

        PlayerAbilities.addDrops(game.player, 5); // levels 1 and 2 cost 1 + 4
        // Three tries with 5 drops: level 1 costs 1 and level 2 costs 4, then level 3 would need 9
        // and fails, leaving 0.
        for (int i = 0; i < 3; i++) act(ActionPayload.UNLOCK_ABILITY, "health", 0);
        assertEquals(2, state().unlockedLevel("health"));
        assertEquals(0, state().drops());

        // The requested 5 is held down to the unlocked 2. At 2 health per level, max health is 20
        // + 4 = 24.
        act(ActionPayload.SET_ACTIVE, "health", 5);
        assertEquals(2, state().activeLevel("health"));
        assertEquals(24.0, value(game.player, Attributes.MAX_HEALTH), 1e-9);

        // 10 capacity, 3 held by health: move_speed 5 (15) and 4 (10) do not fit, 3 (6) does
        PlayerAbilities.setUnlocked(game.player, MGRegistry.ability("move_speed"), 5);
        // The requested 5 is lowered to the highest level whose capacity fits in the 7 left free.
        act(ActionPayload.SET_ACTIVE, "move_speed", 5);
        assertEquals(3, state().activeLevel("move_speed"));

        // Level 0 takes the modifier off, so max health returns to its base of 20.
        act(ActionPayload.SET_ACTIVE, "health", 0);
        assertEquals(20.0, value(game.player, Attributes.MAX_HEALTH), 1e-9);
        assertEquals(0, state().activeLevel("health"));

        // Leaving the world resets the client's copy to EMPTY.
        game.client.leaveWorld();
        assertEquals(AbilityState.EMPTY, ClientAbilities.get());
    }

    @Test
    void skillsUnlockSwitchAndReset() {
        // With no crystals the skill is not unlocked.
        act(ActionPayload.UNLOCK_SKILL, "night_vision", 0);
        assertTrue(state().unlockedSkills().isEmpty());

        PlayerAbilities.addCrystals(game.player, 10);
        // The three unlocks cost 1 + 3 + 6 = 10, exactly the crystals given.
        for (String id : List.of("night_vision", "glide", "time_stop")) act(ActionPayload.UNLOCK_SKILL, id, 0);
        act(ActionPayload.UNLOCK_SKILL, "glide", 0); // already unlocked: not paid twice
        assertEquals(0, state().crystals());
        assertEquals(List.of("night_vision", "glide", "time_stop"), state().unlockedSkills());

        // Night vision holds 2 and glide holds 3, so 5 of the 10 capacity is used.
        act(ActionPayload.TOGGLE_SKILL, "night_vision", 1);
        act(ActionPayload.TOGGLE_SKILL, "glide", 1);
        act(ActionPayload.TOGGLE_SKILL, "time_stop", 1); // needs 8, 5 free
        assertEquals(List.of("night_vision", "glide"), state().activeSkills());
        assertTrue(game.player.hasEffect(MobEffects.NIGHT_VISION));
        // Glide adds -0.04 to the base gravity of 0.08, giving 0.04.
        assertEquals(0.04, value(game.player, Attributes.GRAVITY), 1e-9);

        act(ActionPayload.TOGGLE_SKILL, "night_vision", 0);
        assertFalse(game.player.hasEffect(MobEffects.NIGHT_VISION));
        assertEquals(List.of("glide"), state().activeSkills());

        act(ActionPayload.TOGGLE_SKILL, "night_vision", 1);
        PlayerAbilities.setUnlocked(game.player, MGRegistry.ability("health"), 1);
        act(ActionPayload.SET_ACTIVE, "health", 1);
        // Resetting turns off every level and skill. The effect goes, gravity returns to 0.08 and
        // max health to 20.
        act(ActionPayload.RESET_ALL, "", 0);
        assertTrue(state().activeSkills().isEmpty());
        assertEquals(0, state().activeLevel("health"));
        assertFalse(game.player.hasEffect(MobEffects.NIGHT_VISION));
        assertEquals(0.08, value(game.player, Attributes.GRAVITY), 1e-9);
        assertEquals(20.0, value(game.player, Attributes.MAX_HEALTH), 1e-9);
    }

    @Test
    void presetsSaveRenameMoveDeleteAndLoad() {
        PlayerAbilities.setUnlocked(game.player, MGRegistry.ability("health"), 4);
        MGSkill nv = MGRegistry.skill("night_vision");
        PlayerAbilities.setSkillUnlocked(game.player, nv, true);
        act(ActionPayload.SET_ACTIVE, "health", 2);
        act(ActionPayload.TOGGLE_SKILL, "night_vision", 1);
        // The saved name is trimmed. The preset records the active levels and the active skills.
        preset(PresetPayload.SAVE, 0, "  Mine  ");
        AbilityPreset mine = state().preset(0);
        assertEquals(new AbilityPreset("Mine", List.of(new AbilityPreset.Level("health", 2)), List.of("night_vision")), mine);
        preset(PresetPayload.RENAME, 0, "Tank");
        preset(PresetPayload.RENAME, 3, "Ghost"); // empty slots stay empty
        assertEquals("Tank", state().preset(0).name());
        assertEquals(AbilityPreset.EMPTY, state().preset(3));

        act(ActionPayload.TOGGLE_SKILL, "night_vision", 0);
        preset(PresetPayload.SAVE, 1, "Two");
        // Moving slot 0 down swaps it with slot 1.
        preset(PresetPayload.MOVE_DOWN, 0, "");
        assertEquals(List.of("Two", "Tank"), List.of(state().preset(0).name(), state().preset(1).name()));
        preset(PresetPayload.MOVE_UP, 1, "");
        preset(PresetPayload.MOVE_UP, 0, ""); // off the top: nothing
        assertEquals(List.of("Tank", "Two"), List.of(state().preset(0).name(), state().preset(1).name()));
        preset(PresetPayload.DELETE, 1, "");
        assertEquals(AbilityPreset.EMPTY, state().preset(1));

        // The reset comes first, so the load alone must bring back health 2 and night vision with
        // its effect.
        act(ActionPayload.RESET_ALL, "", 0);
        preset(PresetPayload.LOAD, 0, "");
        assertEquals(2, state().activeLevel("health"));
        assertEquals(List.of("night_vision"), state().activeSkills());
        assertTrue(game.player.hasEffect(MobEffects.NIGHT_VISION));

        // health 4 (10) + night vision (2) = 12 > 10
        PlayerAbilities.addCapacity(game.player, 10);
        // Capacity is 20 here, so health 4 (10) and night vision (2) are both active when slot 2
        // is saved.
        act(ActionPayload.SET_ACTIVE, "health", 4);
        preset(PresetPayload.SAVE, 2, "Big");
        // Capacity is back to 10. A plain LOAD refuses a preset that does not fit whole and
        // changes nothing, so health stays at 1 and night vision stays on.
        PlayerAbilities.addCapacity(game.player, -10);
        act(ActionPayload.SET_ACTIVE, "health", 1);
        preset(PresetPayload.LOAD, 2, "");
        assertEquals("That preset does not fit your capacity: none of its 2 entries were loaded.", game.chat().get(game.chat().size() - 1));
        assertEquals(1, state().activeLevel("health"));
        assertEquals(List.of("night_vision"), state().activeSkills());

        // The forced load puts health at 4, which holds all 10 capacity. Night vision's 2 then no
        // longer fits, so it is left off and its effect removed. Max health is 20 + 8 = 28.
        preset(PresetPayload.LOAD_FORCE, 2, "");
        assertEquals("Loaded; 1 entries did not fit and were left off.", game.chat().get(game.chat().size() - 1));
        assertEquals(4, state().activeLevel("health"));
        assertTrue(state().activeSkills().isEmpty());
        assertFalse(game.player.hasEffect(MobEffects.NIGHT_VISION));
        assertEquals(28.0, value(game.player, Attributes.MAX_HEALTH), 1e-9);
    }

    /** A new player object for the same saved player, as login and respawn make it. */
    private ServerPlayer reborn() {
        // Only the PlayerPersisted compound is copied. Whatever is kept there carries over, while
        // attributes and effects start fresh, and the events must rebuild them.
        ServerPlayer fresh = new ServerPlayer(game.server.overworld(), game.player.getUUID(), "Dev");
        fresh.getPersistentData().put("PlayerPersisted",
                game.player.getPersistentData().getCompoundOrEmpty("PlayerPersisted").copy());
        return fresh;
    }

    @Test
    void loginRespawnDimensionReapplyAndTopUp() {
        PlayerAbilities.setUnlocked(game.player, MGRegistry.ability("health"), 1);
        PlayerAbilities.setSkillUnlocked(game.player, MGRegistry.skill("night_vision"), true);
        act(ActionPayload.SET_ACTIVE, "health", 1);
        act(ActionPayload.TOGGLE_SKILL, "night_vision", 1);
        ServerPlayer in = reborn(), back = reborn();
        // Both events must reapply the saved state: health level 1 gives 22, and night vision
        // comes back.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(in));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(back));
        for (ServerPlayer p : List.of(in, back)) {
            assertEquals(22.0, value(p, Attributes.MAX_HEALTH), 1e-9);
            assertTrue(p.hasEffect(MobEffects.NIGHT_VISION));
        }
        // With the effect removed, the dimension change alone has to restore it.
        game.player.removeEffect(MobEffects.NIGHT_VISION);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(game.player));
        assertTrue(game.player.hasEffect(MobEffects.NIGHT_VISION));

        game.player.removeEffect(MobEffects.NIGHT_VISION);
        // This ticks to just before the next multiple of 40. For example, at tick 85, 85 % 40 = 5,
        // so it ticks 34 more. The effect is still missing, and the following tick crosses the
        // boundary where the top-up restores it.
        game.tick(39 - game.server.getTickCount() % 40);
        assertFalse(game.player.hasEffect(MobEffects.NIGHT_VISION));
        game.tick(1);
        assertTrue(game.player.hasEffect(MobEffects.NIGHT_VISION));
    }
}
