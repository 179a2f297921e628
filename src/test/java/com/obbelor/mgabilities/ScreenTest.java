/*
 * Drives the mod's client screens end to end in a simulated game, acting as the player would:
 * using items, pressing keys, clicking widgets at screen coordinates and typing. After each
 * gesture the tests check which screen is open, what texts it draws, and what the player's stored
 * ability data now holds. The private helpers turn a label, tile or pip into a click point and run
 * one game tick after each gesture. Every text read passes through a check that fails on
 * untranslated keys. All tests share the `game` fixture from the base class, and its first
 * assertions show a player with no drops, crystals or unlocks and a capacity of 10.
 */
package com.obbelor.mgabilities;

import static org.junit.jupiter.api.Assertions.*;

import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.client.AbilityScreen;
import com.obbelor.mgabilities.client.PresetScreen;
import com.obbelor.mgabilities.client.widget.AbilityTile;
import com.obbelor.mgabilities.client.widget.SkillTile;
import com.obbelor.mgabilities.data.PlayerAbilities;
import com.obbelor.mgabilities.item.ModItems;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The client's screens and keys, each driven by the player's gesture: use, press, click, type, draw. */
class ScreenTest extends GameTest {

    /**
     * Covers both ways in: using the book, and the inventory's Abilities button, which must sit 4
     * pixels below the inventory panel and show a tooltip on hover.
     */
    @Test
    void bookAndInventoryButtonOpenTheAbilityScreen() {
        use(ModItems.ABILITY_BOOK.get(), 1);
        assertInstanceOf(AbilityScreen.class, screen());
        // The header shows a fresh player: nothing spent of 10 capacity and no currency; on
        // failure the message lists every drawn text.
        assertTrue(drawn().containsAll(List.of("Abilities", "Skills", "Capacity 0 / 10",
                "Ability Drops: 0   Skill Crystals: 0", "Presets", "Reset", "Done")), drawn()::toString);
        press("Done");
        assertNull(screen());

        // E opens the vanilla inventory; key() holds it across one tick so the press is seen.
        key(GLFW.GLFW_KEY_E);
        InventoryScreen inventory = assertInstanceOf(InventoryScreen.class, screen());
        AbstractWidget open = widget("Abilities", 0);
        assertEquals(inventory.getGuiTop() + inventory.getYSize() + 4, open.getY());
        // Drawing with the mouse one pixel inside the button's corner makes the frame include its
        // tooltip.
        assertTrue(drawn(open.getX() + 1, open.getY() + 1).contains("Open the ability screen"));
        click(open);
        assertInstanceOf(AbilityScreen.class, screen());
    }

    /**
     * Pips unlock one level at a time for Ability Drops, and clicking an unlocked pip sets the
     * active level, which is limited by free capacity.
     */
    @Test
    void pipsUnlockForDropsAndSetTheLevelWithinCapacity() {
        use(ModItems.ABILITY_BOOK.get(), 1);
        AbilityTile swift = abilityTile("move_speed");
        var ability = swift.ability();
        // With zero drops the first pip opens an alert rather than a confirmation, and OK returns
        // to the ability screen.
        pip(swift, 1);
        assertInstanceOf(AlertScreen.class, screen());
        assertTrue(drawn().contains("You need 1 more Ability Drops."), drawn()::toString);
        press("OK");
        assertInstanceOf(AbilityScreen.class, screen());

        // Using the drop item five times gives five drops; the tick lets the new count reach the
        // screen.
        use(ModItems.ABILITY_DROP.get(), 5);
        game.tick(1);
        assertTrue(drawn().contains("Ability Drops: 5   Skill Crystals: 0"));
        for (int level = 1; level <= 2; level++) {
            pip(swift, level);
            assertInstanceOf(ConfirmScreen.class, screen());
            assertTrue(String.join(" ", drawn()).contains("Swift Feet level " + level), drawn()::toString);
            press("Unlock");
            assertInstanceOf(AbilityScreen.class, screen());
        }
        assertEquals(2, PlayerAbilities.unlocked(game.player, ability));
        // Unlocking two levels has spent all five drops.
        assertEquals(0, PlayerAbilities.drops(game.player));
        // Hovering the tile's name shows active over unlocked levels: right after unlocking, 0 of
        // 2 are active.
        assertTrue(drawn(swift.getX() + 20, swift.getY() + 5).contains("Swift Feet  Lv 0 / 2"), drawn()::toString);

        // Pip 1 activates level 1, which takes one capacity point.
        pip(swift, 1);
        assertEquals(1, PlayerAbilities.active(game.player, ability));
        assertTrue(drawn().contains("Capacity 1 / 10"));
        // A click on the tile body toggles it: from level 1 it goes to 0, and from 0 back up to
        // the full unlocked level 2.
        click(swift);
        assertEquals(0, PlayerAbilities.active(game.player, ability));
        click(swift);
        assertEquals(2, PlayerAbilities.active(game.player, ability));
        pip(swift, 0);
        assertEquals(0, PlayerAbilities.active(game.player, ability));

        // With unseen and no_poison on, too little capacity is left for level 2, so the request
        // for pip 2 is lowered to level 1.
        game.command("/mgability skill unseen on");
        game.command("/mgability skill no_poison on");
        game.tick(1);
        pip(swift, 2);
        assertEquals(1, PlayerAbilities.active(game.player, ability), "held to the 2 capacity free");
    }

    /**
     * A skill tile first offers to unlock for 4 Skill Crystals, then each click toggles it;
     * switching on is checked against capacity, and Reset acts only after confirmation.
     */
    @Test
    void skillTileUnlocksThenSwitchesAndResetAsksFirst() {
        use(ModItems.ABILITY_BOOK.get(), 1);
        SkillTile blink = skillTile("blink");
        // With no crystals the click only shows the shortfall alert.
        click(blink);
        assertTrue(drawn().contains("You need 4 more Skill Crystals."), drawn()::toString);
        press("OK");

        use(ModItems.SKILL_CRYSTAL.get(), 4);
        game.tick(1);
        click(blink);
        // The confirmation is matched against all drawn strings joined by spaces, so it may be
        // split among several of them.
        assertTrue(String.join(" ", drawn()).contains("Unlock Blink for 4 Skill Crystals"), drawn()::toString);
        press("Unlock");
        assertTrue(PlayerAbilities.skillUnlocked(game.player, MGRegistry.BLINK));
        // Unlocking spends all four crystals.
        assertTrue(drawn().contains("Ability Drops: 0   Skill Crystals: 0"));
        click(blink);
        assertTrue(PlayerAbilities.skillActive(game.player, MGRegistry.BLINK));
        // Blink takes 5 capacity while active.
        assertTrue(drawn().contains("Capacity 5 / 10"));
        click(blink);
        assertFalse(PlayerAbilities.skillActive(game.player, MGRegistry.BLINK));

        game.command("/mgability skill unseen on");
        game.tick(1);
        // With unseen on, blink's 5 would pass 10 by 1, and the tile's hover text reports this.
        assertTrue(drawn(blink.getX() + 20, blink.getY() + 5).contains("1 over"));
        click(blink);
        assertFalse(PlayerAbilities.skillActive(game.player, MGRegistry.BLINK), "6 + 5 does not fit 10");

        // No leaves everything as it was; Yes turns all off but keeps unlocks and stays on the
        // ability screen.
        press("Reset");
        assertTrue(drawn().contains("Reset everything?"));
        press("No");
        assertTrue(PlayerAbilities.skillActive(game.player, MGRegistry.UNSEEN));
        press("Reset");
        press("Yes");
        assertInstanceOf(AbilityScreen.class, screen());
        assertFalse(PlayerAbilities.skillActive(game.player, MGRegistry.UNSEEN));
        assertTrue(PlayerAbilities.skillUnlocked(game.player, MGRegistry.UNSEEN));
        assertTrue(drawn().contains("Capacity 0 / 10"));
    }

    /**
     * Each preset slot holds a name and a list of active skills, and the preset list labels it
     * with the active count and the capacity it needs against the player's current capacity.
     */
    @Test
    void presetsSaveRenameMoveLoadAndDelete() {
        game.command("/mgability skill blink on");
        use(ModItems.ABILITY_BOOK.get(), 1);
        press("Presets");
        assertInstanceOf(PresetScreen.class, screen());
        assertTrue(drawn().contains("Preset 1: empty"), drawn()::toString);

        press("Save", 0);
        assertTrue(drawn().contains("Save preset as"));
        // The name field starts filled with "Preset 1", so it is erased one backspace per
        // character before typing.
        for (int i = 0; i < "Preset 1".length(); i++) key(GLFW.GLFW_KEY_BACKSPACE);
        game.client.type("Mine");
        key(GLFW.GLFW_KEY_ENTER);
        assertEquals("Mine", preset(0).name());
        assertEquals(List.of("blink"), preset(0).skills());
        assertTrue(drawn().contains("Mine (1 on, capacity 5 / 10)"), drawn()::toString);

        press("Rename", 0);
        assertTrue(drawn().contains("Rename preset"));
        // Rename opens with the current name, so the typed text is appended to it.
        game.client.type(" A");
        press("Done");
        assertEquals("Mine A", preset(0).name());
        assertEquals(List.of("blink"), preset(0).skills());

        // The arrows swap a preset with its neighbour: down moves slot 0 into empty slot 1, and up
        // moves it back.
        press("↓", 0);
        assertTrue(preset(0).isEmpty());
        assertEquals("Mine A", preset(1).name());
        press("↑", 1);
        assertEquals("Mine A", preset(0).name());

        // Capacity 20 lets blink (5) and unseen (6) both be on, so preset 2 is saved needing 11;
        // once capacity is back at 10 it is 1 short.
        game.command("/mgability capacity 20");
        game.command("/mgability skill unseen on");
        game.tick(1);
        press("Save", 1);
        key(GLFW.GLFW_KEY_ENTER);
        game.command("/mgability capacity 10");
        game.command("/mgability skill unseen off");
        game.command("/mgability skill blink off");
        game.tick(1);
        // Loading a preset that does not fit asks first, and Cancel leaves the skills unchanged.
        press("Preset 2 (2 on, capacity 11 / 10)");
        assertTrue(String.join(" ", drawn()).contains("(1 short)"), drawn()::toString);
        press("Cancel");
        assertInstanceOf(PresetScreen.class, screen());
        assertFalse(PlayerAbilities.skillActive(game.player, MGRegistry.UNSEEN));
        press("Preset 2 (2 on, capacity 11 / 10)");
        // Load anyway turns unseen on, leaves blink off, and reports in chat the one entry that
        // was left off.
        press("Load anyway");
        assertInstanceOf(AbilityScreen.class, screen());
        assertTrue(PlayerAbilities.skillActive(game.player, MGRegistry.UNSEEN));
        assertFalse(PlayerAbilities.skillActive(game.player, MGRegistry.BLINK));
        assertTrue(game.chat().contains("Loaded; 1 entries did not fit and were left off."), game.chat()::toString);

        press("Presets");
        // A preset that fits loads at once without a dialog and replaces the current set, turning
        // blink on and unseen off.
        press("Mine A (1 on, capacity 5 / 10)");
        assertInstanceOf(AbilityScreen.class, screen());
        assertTrue(PlayerAbilities.skillActive(game.player, MGRegistry.BLINK));
        assertFalse(PlayerAbilities.skillActive(game.player, MGRegistry.UNSEEN));

        press("Presets");
        // Delete asks first; Yes empties the slot and returns to the preset list.
        press("Delete", 0);
        assertTrue(drawn().containsAll(List.of("Delete preset?", "Mine A will be deleted.")), drawn()::toString);
        press("Yes");
        assertInstanceOf(PresetScreen.class, screen());
        assertTrue(preset(0).isEmpty());
    }

    /**
     * V blinks the player along their view; yaw 90 faces toward negative x, at the stone placed at
     * x -8.
     */
    @Test
    void blinkKeyTeleportsOnlyWithTheSkill() {
        game.player.level().setBlock(new BlockPos(-8, 1, 0), Blocks.STONE.defaultBlockState(), 3);
        game.player.setPos(0.5, 0, 0.5);
        game.client.player.setRot(90, 0);
        // This press comes before the skill is on, and it must not take effect once the skill is
        // enabled.
        key(GLFW.GLFW_KEY_V);
        game.command("/mgability skill blink on");
        game.tick(1);
        assertEquals(0.5, game.player.getX(), "the press without the skill is dropped");

        key(GLFW.GLFW_KEY_V);
        // The ray hits the stone at x -8, y 1; with air above it the player lands centred on its
        // top, at y 2.
        assertEquals(List.of(-7.5, 2.0, 0.5), List.of(game.player.getX(), game.player.getY(), game.player.getZ()));

        game.player.setPos(0.5, 0, 0.5);
        // Stone up to y 5 leaves no room on top, so the player stops one block short of the hit
        // face at x -7 and keeps y 0.
        for (int y = 2; y <= 5; y++) game.player.level().setBlock(new BlockPos(-8, y, 0), Blocks.STONE.defaultBlockState(), 3);
        key(GLFW.GLFW_KEY_V);
        assertEquals(-6.0, game.player.getX(), 1e-9, "no room on top: one block short of the hit");
        assertEquals(0.0, game.player.getY(), 1e-9);
    }

    private Screen screen() {
        return game.client.gui.screen();
    }

    /** Texts drawn by the open screen; none may be a raw translation key. */
    private List<String> drawn(int mouseX, int mouseY) {
        // Draws one frame with the mouse at the given point, so hover tooltips are included, and
        // collects every rendered string.
        List<String> texts = game.client.draw(mouseX, mouseY).texts;
        // A dotted word after screen, gui, key or message means a translation key was drawn raw,
        // and fails the test.
        for (String text : texts) assertFalse(text.matches(".*\\b(screen|gui|key|message)\\.[a-z_.]+.*"), text);
        return texts;
    }

    private List<String> drawn() {
        return drawn(0, 0);
    }

    /** Puts n of the item in the hand and uses it n times (once when n is 1). */
    private void use(Item item, int n) {
        // Overwrites the selected hotbar slot, so whatever was held before is lost.
        game.player.getInventory().setItem(game.player.getInventory().getSelectedSlot(), new ItemStack(item, n));
        for (int i = 0; i < n; i++) game.client.useItem();
    }

    private void key(int key) {
        // The key is held down across one game tick, then released.
        game.client.pressKey(key);
        game.tick(1);
        game.client.releaseKey(key);
    }

    private AbstractWidget widget(String text, int nth) {
        // Matches widgets by their exact label, in the screen's child order; nth picks among equal
        // labels such as the per-slot Save buttons, and a miss fails with the drawn texts.
        return screen().children().stream().filter(w -> w.getMessage().getString().equals(text)).skip(nth)
                .findFirst().orElseThrow(() -> new AssertionError("no " + text + " in " + drawn()));
    }

    private void press(String text, int nth) {
        click(widget(text, nth));
    }

    private void press(String text) {
        press(text, 0);
    }

    private void click(AbstractWidget widget) {
        // Clicks at the horizontal centre, 5 pixels below the top edge; the click must be handled,
        // and then one tick runs.
        assertTrue(game.client.click(widget.getX() + widget.getWidth() / 2, widget.getY() + 5));
        game.tick(1);
    }

    private void pip(AbilityTile tile, int level) {
        // Pips are clicked on a row 26 pixels below the tile top, 6 pixels apart starting 4 in:
        // pip 2 is clicked at x + 16.
        assertTrue(game.client.click(tile.getX() + 4 + 6 * level, tile.getY() + 26));
        game.tick(1);
    }

    private AbilityTile abilityTile(String id) {
        // Finds the open screen's tile for this ability id and throws if none is shown.
        return screen().children().stream().filter(w -> w instanceof AbilityTile t && t.ability().id().equals(id))
                .map(AbilityTile.class::cast).findFirst().orElseThrow();
    }

    private SkillTile skillTile(String id) {
        return screen().children().stream().filter(w -> w instanceof SkillTile t && t.skill().id().equals(id))
                .map(SkillTile.class::cast).findFirst().orElseThrow();
    }

    private com.obbelor.mgabilities.data.AbilityPreset preset(int slot) {
        return PlayerAbilities.preset(game.player, slot);
    }
}
