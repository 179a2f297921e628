package com.obbelor.mgabilities;

import static org.junit.jupiter.api.Assertions.*;

import com.obbelor.mgabilities.block.BreathGrindMenu;
import com.obbelor.mgabilities.block.HighTableMenu;
import com.obbelor.mgabilities.block.ModBlocks;
import com.obbelor.mgabilities.block.StarForgeMenu;
import com.obbelor.mgabilities.client.BreathGrindScreen;
import com.obbelor.mgabilities.client.HighTableScreen;
import com.obbelor.mgabilities.client.StarForgeScreen;
import com.obbelor.mgabilities.item.ModItems;
import com.obbelor.mgabilities.network.ActionPayload;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.GrindstoneEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Drives the three station menus through both the client screen and the server menu, and checks
 * the grindstone and tooltip hooks. Each test works on the player and client kept by GameTest.
 */
class StationTest extends GameTest {

    /**
     * Here, applying from the high table takes all 10 levels and all 3 diamonds, leaving 0 of
     * each. Removing costs 3 levels and no diamonds, so 4 levels leave 1.
     */
    @Test
    void highTableListsAppliesAndRemovesByClick() {
        ServerPlayer p = game.player;
        HighTableMenu menu = open(ModBlocks.HIGH_TABLE.get());
        assertInstanceOf(HighTableScreen.class, game.client.gui.screen());
        assertTrue(drawn().contains(t("screen.mgabilities.high_table.put")));
        // Slot 0 holds the item the table works on.
        menu.slots.get(0).set(new ItemStack(Items.DIAMOND_SWORD));
        p.experienceLevel = 10;
        p.getInventory().setItem(5, new ItemStack(Items.DIAMOND, 3));
        // One tick so the item, levels and diamonds reach the screen before it is drawn.
        game.tick(1);
        String add = t("screen.mgabilities.high_table.price_add", 3, 10);
        String shown = drawn();
        // All three offered enchantments carry the same add price, built from 3 and 10.
        assertTrue(shown.contains("Combo " + add) && shown.contains("Rest " + add) && shown.contains("Wave " + add), shown);
        assertTrue(shown.contains(t("screen.mgabilities.high_table.head_available")), shown);
        // Nothing is on the sword yet, so the heading for current enchantments must not be drawn.
        assertFalse(shown.contains(t("screen.mgabilities.high_table.head_current")), shown);

        click("Wave");
        assertEquals(1, level(menu.tableItem(), "high_wave"));
        assertEquals(0, p.experienceLevel);
        assertEquals(0, diamonds());
        shown = drawn();
        assertTrue(shown.contains(t("screen.mgabilities.high_table.head_current")), shown);
        // Once applied, the row offers removal instead, priced from 3 and 0.
        assertTrue(shown.contains("Wave " + t("screen.mgabilities.high_table.price_remove", 3, 0)), shown);

        // 4 levels rather than 3 show removal takes exactly its price: 4 - 3 leaves 1.
        p.experienceLevel = 4;
        click("Wave");
        assertEquals(0, level(menu.tableItem(), "high_wave"));
        assertEquals(1, p.experienceLevel);
        assertFalse(drawn().contains(t("screen.mgabilities.high_table.head_current")));

        // Closing must hand the sword back to the player's inventory.
        closeAndFind(Items.DIAMOND_SWORD);
    }

    /**
     * The action packet also works with no menu open, on the item held in slot 0. Each refusal
     * must send exactly one chat line and leave item, levels and diamonds unchanged.
     */
    @Test
    void highTableRefusesTakingNothingAndWorksOnHeldItem() {
        ServerPlayer p = game.player;
        p.experienceLevel = 10;
        p.getInventory().setItem(5, new ItemStack(Items.DIAMOND, 3));
        refused(new ItemStack(Items.BOW), 5, "high_wave", "not_supported");
        refused(enchanted(Items.DIAMOND_SWORD, "high_wave"), 5, "high_wave", "already");
        refused(enchanted(Items.TRIDENT, "high_sky"), 5, "high_dive", "conflicts");
        // One diamond short of the 3 the add price takes.
        p.getInventory().setItem(5, new ItemStack(Items.DIAMOND, 2));
        refused(new ItemStack(Items.DIAMOND_SWORD), 5, "high_wave", "cannot_afford");
        // Action 6 takes an enchantment off; 2 levels are below the 3 it costs.
        p.experienceLevel = 2;
        refused(enchanted(Items.DIAMOND_SWORD, "high_wave"), 6, "high_wave", "cannot_afford");

        p.experienceLevel = 10;
        p.getInventory().setItem(5, new ItemStack(Items.DIAMOND, 3));
        // A successful action sends no chat message, so the chat count must not move.
        int said = p.chat.size();
        send(5, "high_combo");
        assertEquals(1, level(p.getMainHandItem(), "high_combo"));
        assertEquals(0, p.experienceLevel);
        assertEquals(0, diamonds());
        assertEquals(said, p.chat.size());
    }

    /**
     * The handler's output keeps only the mod's enchantments and leaves the input stack as it was.
     * An empty output leaves the grindstone's own result in place.
     */
    @Test
    void grindstoneKeepsOnlyHighEnchantments() {
        ItemStack in = enchanted(Items.DIAMOND_SWORD, "high_wave", "minecraft:sharpness");
        ItemStack out = NeoForge.EVENT_BUS.post(new GrindstoneEvent.OnPlaceItem(ItemStack.EMPTY, in)).getOutput();
        assertTrue(out.is(Items.DIAMOND_SWORD));
        assertEquals(1, level(out, "high_wave"));
        assertEquals(0, level(out, "minecraft:sharpness"));
        // The input still has sharpness, so the output was not made by stripping the input itself.
        assertEquals(1, level(in, "minecraft:sharpness"));
        ItemStack plain = enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness");
        // With no high enchantment on the item the handler sets no output.
        assertTrue(NeoForge.EVENT_BUS.post(new GrindstoneEvent.OnPlaceItem(plain, ItemStack.EMPTY)).getOutput().isEmpty());
        assertTrue(NeoForge.EVENT_BUS.post(new GrindstoneEvent.OnPlaceItem(in, plain)).getOutput().isEmpty(), "a repair keeps the grindstone's own result");
        // Books hold stored enchantments, which level() and enchanted() read and write through the
        // crafting helpers.
        ItemStack book = enchanted(Items.ENCHANTED_BOOK, "high_wave", "minecraft:sharpness");
        out = NeoForge.EVENT_BUS.post(new GrindstoneEvent.OnPlaceItem(book, ItemStack.EMPTY)).getOutput();
        assertEquals(1, level(out, "high_wave"));
        assertEquals(0, level(out, "minecraft:sharpness"));
    }

    /**
     * A move costs 1 level and needs an item in the second slot that can take the enchantment. A
     * stack of books gives up only one book.
     */
    @Test
    void starForgeMovesClickedEnchantmentOntoBook() {
        ServerPlayer p = game.player;
        StarForgeMenu menu = open(ModBlocks.STAR_FORGE.get());
        assertInstanceOf(StarForgeScreen.class, game.client.gui.screen());
        menu.setFirst(enchanted(Items.DIAMOND_SWORD, "high_combo", "high_wave"));
        p.experienceLevel = 1;
        game.tick(1);
        AbstractWidget wave = row("Wave");
        // Drawing with the mouse on the row shows its hover text; while the second slot is empty,
        // that text includes the need line.
        assertTrue(String.join("|", game.client.draw(wave.getX() + 1, wave.getY() + 1).texts)
                .contains(t("screen.mgabilities.star_forge.need")));
        // With no target the click does nothing: no level is spent and no message is sent.
        game.client.click(wave.getX() + 1, wave.getY() + 1);
        game.tick(1);
        assertEquals(1, level(menu.first(), "high_wave"));
        assertEquals(1, p.experienceLevel);
        assertTrue(p.chat.isEmpty(), p.chat.toString());

        // A bow cannot take Wave, so the forge refuses and both items stay unchanged.
        menu.setSecond(new ItemStack(Items.BOW));
        game.tick(1);
        click("Wave");
        assertEquals(t("message.mgabilities.forge.refuse"), last());
        assertEquals(1, level(menu.first(), "high_wave"));
        assertEquals(0, level(menu.second(), "high_wave"));

        menu.setSecond(new ItemStack(Items.BOOK, 3));
        game.tick(1);
        click("Wave");
        assertTrue(menu.second().is(Items.ENCHANTED_BOOK));
        assertEquals(1, menu.second().getCount(), "one book takes the one enchantment");
        // The 2 books left over from the stack of 3 go back to the player's inventory.
        assertEquals(2, p.getInventory().getNonEquipmentItems().stream().filter(s -> s.is(Items.BOOK)).mapToInt(ItemStack::getCount).sum());
        assertEquals(1, level(menu.second(), "high_wave"));
        assertEquals(0, level(menu.first(), "high_wave"));
        assertEquals(1, level(menu.first(), "high_combo"));
        assertEquals(0, p.experienceLevel);

        // The player is at level 0 now, below the 1 level a move costs.
        click("Combo");
        assertEquals(t("message.mgabilities.forge.level"), last());
        assertEquals(1, level(menu.first(), "high_combo"));
        assertEquals(0, level(menu.second(), "high_combo"));

        p.experienceLevel = 1;
        // The sword goes to hotbar slot 8 so replacing the first slot does not lose it, and
        // closeAndFind can still find it.
        p.getInventory().setItem(8, menu.first());
        menu.setFirst(enchanted(Items.ENCHANTED_BOOK, "high_wave"));
        game.tick(1);
        // The enchanted book in the second slot already holds Wave, so a second copy is refused.
        click("Wave");
        assertEquals(t("message.mgabilities.forge.refuse"), last(), "the target book already holds it");
        assertEquals(1, level(menu.first(), "high_wave"));

        closeAndFind(Items.DIAMOND_SWORD, Items.ENCHANTED_BOOK);
    }

    /**
     * Stripping one enchantment uses one Dragon's Breath from the second slot. With none, the
     * station refuses and the book stays exactly as it was.
     */
    @Test
    void breathGrindStripsClickedEnchantmentForBreath() {
        ServerPlayer p = game.player;
        BreathGrindMenu menu = open(ModBlocks.BREATH_GRIND.get());
        assertInstanceOf(BreathGrindScreen.class, game.client.gui.screen());
        ItemStack book = enchanted(Items.ENCHANTED_BOOK, "high_combo", "high_wave");
        // A copy, so book stays the untouched reference for the match below.
        menu.setFirst(book.copy());
        game.tick(1);
        click("Wave");
        assertEquals(t("message.mgabilities.grind.fuel"), last());
        assertTrue(ItemStack.matches(book, menu.first()));

        menu.setSecond(new ItemStack(Items.DRAGON_BREATH, 2));
        game.tick(1);
        click("Wave");
        assertTrue(menu.first().is(Items.ENCHANTED_BOOK));
        assertEquals(0, level(menu.first(), "high_wave"));
        assertEquals(1, level(menu.first(), "high_combo"));
        // One of the 2 breaths is left.
        assertEquals(1, menu.second().getCount());
        click("Combo");
        // Stripping the last enchantment turns the enchanted book back into a plain book.
        assertTrue(menu.first().is(Items.BOOK));
        assertTrue(menu.second().isEmpty());
        // With both breaths used up, the hint line is drawn.
        assertTrue(drawn().contains(t("screen.mgabilities.breath_grind.hint")));

        closeAndFind(Items.BOOK);
    }

    /**
     * Shift-click moves stacks between the hotbar and the first slot in both directions. Moving 20
     * blocks away closes the menu and gives its contents back.
     */
    @Test
    void stationShiftClicksBothWaysAndClosesWhenThePlayerWalksAway() {
        StarForgeMenu menu = open(ModBlocks.STAR_FORGE.get());
        // The menu's last 9 slots are the hotbar; this is the first of them.
        int hotbar = menu.slots.size() - 9;
        menu.slots.get(hotbar).set(new ItemStack(Items.BOOK, 2));
        assertEquals(2, menu.quickMoveStack(game.player, hotbar).getCount());
        assertTrue(menu.first().is(Items.BOOK) && menu.slots.get(hotbar).getItem().isEmpty());
        menu.quickMoveStack(game.player, 0);
        assertTrue(menu.first().isEmpty());
        assertTrue(menu.slots.get(menu.slots.size() - 1).getItem().is(Items.BOOK), "hotbar filled from its end");
        menu.setFirst(new ItemStack(Items.DIAMOND_SWORD));
        game.tick(1);
        assertSame(menu, game.player.containerMenu);
        // 20 blocks along x is far enough that the menu no longer stays open.
        game.player.setPos(game.player.getX() + 20, game.player.getY(), game.player.getZ());
        game.tick(1);
        assertSame(game.player.inventoryMenu, game.player.containerMenu);
        assertTrue(game.player.getInventory().getNonEquipmentItems().stream().anyMatch(s -> s.is(Items.DIAMOND_SWORD)));
    }

    @Test
    void modItemsShowTheirDescLinesInGrey() {
        for (Item item : List.of(ModItems.ABILITY_BOOK.get(), ModItems.ABILITY_DROP.get(),
                ModItems.SKILL_CRYSTAL.get(), ModItems.CAPACITY_CORE.get())) {
            List<Component> lines = new ItemStack(item).getTooltipLines(
                    Item.TooltipContext.EMPTY, game.client.player, TooltipFlag.NORMAL);
            String[] want = t(item.getDescriptionId() + ".desc").split("\n");
            assertEquals(want.length + 1, lines.size(), item.toString());
            for (int i = 0; i < want.length; i++) {
                assertEquals(want[i], lines.get(i + 1).getString());
                assertEquals(ChatFormatting.GRAY, lines.get(i + 1).getStyle().getColor());
            }
        }
    }

    /**
     * Places the block 2 blocks along x from the player and uses it on the centre of its top face.
     * The unchecked cast returns whatever menu opened, so a wrong M fails with ClassCastException
     * at the caller.
     */
    @SuppressWarnings("unchecked")
    private <M> M open(Block block) {
        ServerLevel level = game.server.overworld();
        BlockPos pos = game.player.blockPosition().offset(2, 0, 0);
        // Flag 3 notifies neighbours and sends the change to clients.
        level.setBlock(pos, block.defaultBlockState(), 3);
        level.getBlockState(pos).useWithoutItem(level, game.player,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
        // The tick lets the menu and screen open before the menu is read.
        game.tick(1);
        return (M) game.player.containerMenu;
    }

    /**
     * Puts the item in slot 0 and sends the action. Checks for exactly one message,
     * mgabilities.high_table.<why>, and no change to item, levels or diamonds.
     */
    private void refused(ItemStack held, int action, String path, String why) {
        ServerPlayer p = game.player;
        p.getInventory().setItem(0, held.copy());
        int levels = p.experienceLevel, diamonds = diamonds(), said = p.chat.size();
        send(action, path);
        assertEquals(said + 1, p.chat.size());
        assertEquals(t("mgabilities.high_table." + why), last(), path + " on " + held);
        assertTrue(ItemStack.matches(held, p.getMainHandItem()));
        assertEquals(levels, p.experienceLevel);
        assertEquals(diamonds, diamonds());
    }

    /**
     * Selects slot 0 first, since the action works on the held item; the tick lets the server
     * handle the packet.
     */
    private void send(int action, String path) {
        game.player.getInventory().setSelectedSlot(0);
        ClientPacketDistributor.sendToServer(new ActionPayload(action, path, 0));
        game.tick(1);
    }

    /**
     * Escape must close the screen, return to the inventory menu and give back each listed item.
     */
    private void closeAndFind(Item... items) {
        game.client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(game.client.gui.screen());
        assertSame(game.player.inventoryMenu, game.player.containerMenu);
        for (Item item : items) {
            assertTrue(game.player.getInventory().getNonEquipmentItems().stream().anyMatch(s -> s.is(item)), item.toString());
        }
    }

    /**
     * Finds a screen widget by its exact label; a miss fails with everything drawn as the message.
     */
    private AbstractWidget row(String name) {
        return game.client.gui.screen().children().stream()
                .filter(w -> w.getMessage().getString().equals(name)).findFirst().orElseThrow(() -> new AssertionError(drawn()));
    }

    private void click(String name) {
        AbstractWidget row = row(name);
        // One pixel inside the widget's corner, so the click lands on it.
        assertTrue(game.client.click(row.getX() + 1, row.getY() + 1));
        game.tick(1);
    }

    private String drawn() {
        return String.join(" ", game.client.draw(0, 0).texts);
    }

    /**
     * Returns "" when the chat is empty, so assertions compare rather than throw.
     */
    private String last() {
        return game.player.chat.isEmpty() ? "" : game.player.chat.get(game.player.chat.size() - 1);
    }

    private int diamonds() {
        return game.player.getInventory().getNonEquipmentItems().stream().filter(s -> s.is(Items.DIAMOND))
                .mapToInt(ItemStack::getCount).sum();
    }

    private static String t(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /**
     * Ids without a namespace are the mod's enchantments; minecraft ones are given in full.
     */
    private static Holder<Enchantment> ench(String id) {
        return RegistryAccess.HOST.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(ResourceKey.create(
                Registries.ENCHANTMENT, id.contains(":") ? Identifier.parse(id) : Identifier.fromNamespaceAndPath("mgabilities", id)));
    }

    /**
     * The crafting helpers use stored enchantments on an enchanted book and regular ones on
     * anything else, so one helper serves both.
     */
    private static int level(ItemStack stack, String id) {
        return EnchantmentHelper.getEnchantmentsForCrafting(stack).getLevel(ench(id));
    }

    /**
     * Sets level 1 of each id.
     */
    private static ItemStack enchanted(Item item, String... ids) {
        ItemStack stack = new ItemStack(item);
        EnchantmentHelper.updateEnchantments(stack, m -> {
            for (String id : ids) m.set(ench(id), 1);
        });
        return stack;
    }
}
