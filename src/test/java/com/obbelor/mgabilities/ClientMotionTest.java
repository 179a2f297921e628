/*
 * Checks client-side motion and input by setting the local player's motion, ticking once and
 * reading the motion back. It covers climbing, water walking, lava swimming, the double jump, the
 * perch hover, the wave attack, steering a trident dive, the sky trident's drawn area and recall,
 * and clearing client state on leaving. Skills are switched with the mgability command, and high
 * enchantments are put straight onto items.
 */
package com.obbelor.mgabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgabilities.data.ClientAbilities;
import com.obbelor.mgabilities.feature.HighEnchants;
import host.Game;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The client's movement and key handling (J34, J43 client parts, J17 leaving), from the keys and the client tick. */
class ClientMotionTest extends GameTest {
    /**
     * Keys the tests hold down; releaseAll lets go of them and the left mouse button after every
     * test, so no press carries into the next.
     */
    private static final int W = GLFW.GLFW_KEY_W, SPACE = GLFW.GLFW_KEY_SPACE, SHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;

    @AfterEach
    void releaseAll() {
        for (int key : new int[] {W, SPACE, SHIFT}) game.client.releaseKey(key);
        game.client.releaseMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    @Test
    void climbWaterWalkAndLavaSwimChangeTheClientMotion() {
        LocalPlayer p = game.client.player;
        game.player.setPos(0.5, 70, 0.5);
        // Setting horizontal collision stands in for pushing against a wall, which climbing uses
        // together with the held forward key.
        p.horizontalCollision = true;
        game.client.pressKey(W);
        // move returns the motion after one tick, so an unchanged -0.3 shows that nothing acted on
        // it.
        assertEquals(-0.3, move(0, -0.3, 0).y, "no climb without the skill");
        game.command("mgability skill climb on");
        assertEquals(0.2, move(0, -0.3, 0).y, "pushing into the wall rises");
        game.client.pressKey(SHIFT);
        assertEquals(0.0, move(0, -0.3, 0).y, "sneaking holds on");
        game.client.releaseKey(SHIFT);
        game.client.releaseKey(W);
        p.horizontalCollision = false;

        // The water block sits directly under the player's feet at y 70, so the player stands on
        // its surface.
        game.server.overworld().setBlock(new BlockPos(0, 69, 0), Blocks.WATER.defaultBlockState(), 3);
        game.command("mgability skill water_walk on");
        assertEquals(0.0, move(0, -0.5, 0).y, "held on the water surface");
        assertTrue(p.onGround());
        // At 69.2 the player is inside the water block, where water walking no longer holds them
        // up.
        game.player.setPos(0.5, 69.2, 0.5);
        assertEquals(-0.5, move(0, -0.5, 0).y, "a player in the water sinks as usual");

        game.server.overworld().setBlock(new BlockPos(0, 60, 0), Blocks.LAVA.defaultBlockState(), 3);
        game.player.setPos(0.5, 60.2, 0.5);
        // Ground contact is cleared so it does not carry over from the water check into the lava
        // one.
        p.setOnGround(false);
        assertEquals(-0.5, move(0, -0.5, 0).y, "no lava swim without fire_resistance");
        game.command("mgability skill fire_resistance on");
        Vec3 swim = move(0.1, -0.5, 0.1);
        // With fire resistance on, horizontal motion in lava goes from 0.1 to 0.18, and the -0.5
        // fall is held to -0.06.
        assertEquals(0.18, swim.x, 1e-9);
        assertEquals(-0.06, swim.y, 1e-9, "sinking is capped");
        game.client.pressKey(SPACE);
        assertEquals(0.2, move(0, -0.5, 0).y, "holding jump rises");
    }

    @Test
    void doubleJumpOnceInTheAirAndJumpWhileGlidingClosesTheElytra() {
        LocalPlayer p = game.client.player;
        game.player.setItemSlot(EquipmentSlot.LEGS, enchanted(Items.DIAMOND_LEGGINGS, "high_double_jump"));
        p.setOnGround(false);
        // The player is in the air for three ticks before gliding starts, so the double jump
        // counts as available.
        game.tick(3);
        p.startFallFlying();
        // A jump press while gliding leaves the fall speed alone and ends the glide. The client
        // sends the START_FALL_FLYING command for this, as the next assert checks.
        assertEquals(-0.3, jump(-0.3), "a press while gliding is no double jump");
        assertFalse(p.isFallFlying());
        assertTrue(p.connection.sent.stream().anyMatch(s -> s instanceof ServerboundPlayerCommandPacket c
                && c.getAction() == ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));

        // 0.42 is the upward speed the double jump sets; a second press in the same airtime leaves
        // the fall untouched.
        assertEquals(0.42, jump(-0.3), "second jump in the air");
        assertEquals(-0.3, jump(-0.3), "only once per airtime");
        // One tick on the ground is enough to give the double jump back.
        p.setOnGround(true);
        game.tick(1);
        p.setOnGround(false);
        game.tick(3);
        assertEquals(0.42, jump(-0.3), "landing gives it back");
    }

    @Test
    void perchHoversFromTheChestplateOrTheParkedElytraFlag() {
        LocalPlayer p = game.client.player;
        game.player.setPos(0.5, 100, 0.5);
        p.startFallFlying();
        game.client.pressKey(SHIFT);
        assertEquals(1.0, move(1, -0.5, 1).x, "no perch: the glide goes on");
        game.player.setItemSlot(EquipmentSlot.CHEST, enchanted(Items.DIAMOND_CHESTPLATE, "high_perch"));
        // At y 100 the perch cancels all drift and fall. After dropping one block, the vertical
        // speed of 0.2 shows the hover pushes back up rather than holding at the lower spot.
        assertHover(move(1, -0.5, 1), 0.0);
        game.player.setPos(0.5, 99, 0.5);
        assertHover(move(1, -0.5, 1), 0.2);
        game.player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        assertEquals(1.0, move(1, -0.5, 1).x, "chestplate gone: the hover ends");

        // An elytra tag is built by hand, with its id and an enchantments component holding
        // high_perch at level 1. It is stored under mgcollection_elytra in PlayerPersisted while
        // no chestplate is worn.
        CompoundTag elytra = new CompoundTag();
        elytra.putString("id", "minecraft:elytra");
        CompoundTag components = new CompoundTag(), enchantments = new CompoundTag();
        enchantments.putInt("mgabilities:high_perch", 1);
        components.put("minecraft:enchantments", enchantments);
        elytra.put("components", components);
        CompoundTag persisted = new CompoundTag();
        persisted.put("mgcollection_elytra", elytra);
        game.player.getPersistentData().put("PlayerPersisted", persisted);
        // Twenty ticks pass before each check here, so the hover can follow the changed persisted
        // data.
        game.tick(20);
        assertHover(move(1, -0.5, 1), 0.0);
        game.player.getPersistentData().put("PlayerPersisted", new CompoundTag());
        game.tick(20);
        assertEquals(1.0, move(1, -0.5, 1).x, "the parked elytra left: the hover ends");
    }

    @Test
    void attackKeySendsTheWaveOncePerPress() {
        // Each wave costs the sword one point of durability, so its damage value counts the waves
        // sent.
        ItemStack sword = enchanted(Items.DIAMOND_SWORD, "high_wave");
        game.player.setItemSlot(EquipmentSlot.MAINHAND, sword);
        game.client.pressMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Holding the button for 30 ticks still sends only one wave.
        game.tick(30);
        assertEquals(1, sword.getDamageValue(), "one wave for a held press");
        game.client.releaseMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // One released tick comes before the next press, so that press is seen as new.
        game.tick(1);
        game.client.pressMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        game.tick(1);
        assertEquals(2, sword.getDamageValue(), "a fresh press waves again");
    }

    @Test
    void undertowSteersTheDiveFromTheMovementKeys() {
        LocalPlayer p = game.client.player;
        game.player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.TRIDENT, "high_dive"));
        // Sneaking while the trident's use begins starts the dive that the later ticks steer.
        game.client.pressKey(SHIFT);
        p.startUsingItem(InteractionHand.MAIN_HAND);
        game.tick(1);
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(p, p.getUseItem(), 72000)); // the client player's use tick
        game.client.releaseKey(SHIFT);
        game.client.pressKey(W);
        // Yaw 0 faces positive z, so the held forward key steers along z at 0.45 with no vertical
        // part.
        p.setRot(0, 0);
        Vec3 steer = move(0, 0, 0);
        assertEquals(0.45, steer.z, 1e-9, "forward follows the look");
        assertEquals(0.0, steer.y, 1e-9);
        // While steering, the movement keys are kept from vanilla input and smart culling is off.
        // Both come back once the trident is released.
        assertFalse(p.input.keyPresses.forward(), "vanilla movement gets no keys");
        assertFalse(game.client.smartCull);

        p.stopUsingItem();
        game.tick(1);
        assertEquals(0.0, move(0, 0, 0).z, "released: the steering ends");
        assertTrue(p.input.keyPresses.forward());
        assertTrue(game.client.smartCull);
    }

    @Test
    void skyTridentAreaIsDrawnAndShiftRightClickWithAnEmptyHandRecallsIt() {
        // Two ticks after the sky trident is spawned, its area is drawn as gizmo lines and
        // rectangles.
        ThrownTrident trident = throwSkyTrident();
        game.tick(2);
        assertTrue(Gizmos.lines > 0 && Gizmos.rects > 0, "the area is drawn");
        // A right-click without shift leaves the trident where it is.
        game.client.useItem();
        assertFalse(trident.isRemoved(), "no recall without shift");

        game.client.pressKey(SHIFT);
        game.tick(1);
        game.client.useItem();
        assertTrue(trident.isRemoved());
        assertTrue(HighEnchants.has(game.player.getMainHandItem(), "high_sky"), "the trident is back in hand");
        // Thirteen ticks after the recall, nothing is drawn any more.
        game.tick(13);
        assertEquals(0, Gizmos.lines + Gizmos.rects, "the area closed");
        // Slot 1 is empty as well, so a use with both hands empty sends exactly one packet.
        game.player.getInventory().setSelectedSlot(1);
        int sent = game.client.player.connection.sent.size();
        game.client.useItem();
        assertEquals(sent + 1, game.client.player.connection.sent.size(), "both hands empty: one action");
    }

    @Test
    void leavingTheServerForgetsTheClientsStateAndAreas() {
        game.command("mgability skill climb on");
        assertTrue(ClientAbilities.skillActive("climb"));
        throwSkyTrident();
        game.tick(2);
        assertTrue(Gizmos.lines > 0);

        // Leaving clears the client's skill state. A new game is then started, and its first tick
        // must draw nothing from the old server's trident.
        game.client.leaveWorld();
        assertFalse(ClientAbilities.skillActive("climb"));
        game = Game.start();
        game.tick(1);
        assertEquals(0, Gizmos.lines + Gizmos.rects, "no area left over from the old server");
    }

    /**
     * Sets the local player's motion, runs one tick, and returns the motion as the client's
     * handlers left it.
     */
    private Vec3 move(double x, double y, double z) {
        game.client.player.setDeltaMovement(x, y, z);
        game.tick(1);
        return game.client.player.getDeltaMovement();
    }

    /** Presses jump for one tick with the given fall speed; the vertical speed after it. */
    private double jump(double fall) {
        game.client.pressKey(SPACE);
        double y = move(0, fall, 0).y;
        // Releasing and ticking once more makes the next call a fresh press.
        game.client.releaseKey(SPACE);
        game.tick(1);
        return y;
    }

    private void assertHover(Vec3 motion, double dy) {
        assertEquals(0.0, motion.x, 1e-9, "no drift");
        assertEquals(0.0, motion.z, 1e-9, "no drift");
        assertEquals(dy, motion.y, 1e-9, "held at the perch height");
    }

    private ThrownTrident throwSkyTrident() {
        // The trident is spawned owned by the test player, with no throw motion given.
        ThrownTrident trident = new ThrownTrident(game.server.overworld(), game.player, enchanted(Items.TRIDENT, "high_sky"));
        game.server.overworld().addFreshEntity(trident);
        return trident;
    }

    /**
     * Puts level 1 of the named mgabilities enchantment on a new stack. The lookup throws if no
     * such enchantment is registered.
     */
    private static ItemStack enchanted(Item item, String id) {
        ItemStack stack = new ItemStack(item);
        var holder = RegistryAccess.HOST.lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("mgabilities", id)));
        EnchantmentHelper.updateEnchantments(stack, m -> m.set(holder, 1));
        return stack;
    }
}
