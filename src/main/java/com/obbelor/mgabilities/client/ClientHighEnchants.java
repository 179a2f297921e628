package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.feature.HighEnchants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Client-side movement handling for the high enchants: the double jump,
 * closing the elytra on a jump press, and the High Perch hover.
 */
@EventBusSubscriber(modid = "mgabilities", value = Dist.CLIENT)
public final class ClientHighEnchants {

    private ClientHighEnchants() {}

    /** Vertical speed given by the double jump. */
    private static final double JUMP_POWER = 0.42;

    /** Ticks the player must be airborne before a double jump counts. */
    private static final int DOUBLE_JUMP_AIR = 2;

    /** Ticks after a double jump during which a fresh jump press is swallowed. */
    private static final int ELYTRA_AFTER = 1;

    /** Largest vertical correction per tick toward the perch height. */
    private static final double PERCH_PULL = 0.2;

    private static double perchY;
    private static boolean perching;
    /** Jump edge detection and the once-per-airtime double jump flag. */
    private static boolean jumpWasDown, doubleJumpUsed;
    /** Ticks spent airborne since the player was last on the ground. */
    private static int airTicks;

    /** Ticks since the double jump fired; starts satisfied so nothing is swallowed. */
    private static int sinceDoubleJump = ELYTRA_AFTER;
    /** Once a press is swallowed, jump stays swallowed until the key is released. */
    private static boolean swallowUntilRelease;

    @SubscribeEvent
    static void onInput(MovementInputUpdateEvent event) {
        MGErrors.guard("ClientHighEnchants.onInput", () -> {
        // Only the local player's input is handled; the static state below tracks a single player.
        if (!(event.getEntity() instanceof LocalPlayer player)) return;

        ClientInput clientInput = event.getInput();
        boolean jumpDown = clientInput.keyPresses.jump();
        // Read before anything else so the latch stays correct on every path.
        boolean jumpPressed = jumpDown && !jumpWasDown;
        // The latch updates before every early return, so a press begun while riding or flying is
        // not seen as a fresh press later.
        jumpWasDown = jumpDown;

        // Riding, creative flight or being allowed to fly leaves input untouched and freezes the
        // air and double-jump counters.
        if (player.isPassenger()
            || player.getAbilities().flying || player.mayFly()) return;

        // Landing restores the double jump and restarts the airtime count.
        if (player.onGround()) {
            doubleJumpUsed = false;
            airTicks = 0;
        } else {
            airTicks++;
        }
        // The counter stops at ELYTRA_AFTER; with ELYTRA_AFTER at 1 it is below the limit only on
        // the input update right after the double jump.
        if (sinceDoubleJump < ELYTRA_AFTER) sinceDoubleJump++;
        // Releasing jump ends the swallow.
        if (!jumpDown) swallowUntilRelease = false;

        // While perching, or after a swallow until release, jump is removed.
        if (perching) {
            // Jump is only stripped while held; perching ends through onPlayerTick, not here.
            if (jumpDown) takeJump(clientInput);
            return;
        }
        if (swallowUntilRelease) {
            takeJump(clientInput);
            return;
        }

        // Everything below branches on a press, so held jump goes no further.
        if (!jumpPressed) return;

        // Gliding is checked before the double jump, so a press while gliding never spends it.
        if (player.isFallFlying()) {
            // A jump press while gliding closes the elytra.
            closeElytra(player);
            swallow(clientInput);
            return;
        }
        // A successful double jump swallows the press so the vanilla jump does not act on the same
        // input.
        if (doubleJump(player)) {
            swallow(clientInput);
            return;
        }
        // Too early in the air: the press is swallowed rather than passed on.
        if (!player.onGround() && airTicks < DOUBLE_JUMP_AIR) {
            swallow(clientInput);
            return;
        }
        // A press right after a double jump is swallowed as well.
        if (sinceDoubleJump < ELYTRA_AFTER) {
            swallow(clientInput);
            return;
        }
        });
    }

    /** Removes this frame's jump and keeps removing it until release. */
    private static void swallow(ClientInput input) {
        takeJump(input);
        swallowUntilRelease = true;
    }

    /** Strips the frame's jump press by replacing the Input with a copy that has jump off. */
    private static void takeJump(ClientInput input) {
        Input k = input.keyPresses;
        // Input is replaced rather than edited; every other key keeps its state and only the fifth
        // argument, jump, is forced false.
        input.keyPresses = new Input(k.forward(), k.backward(), k.left(), k.right(), false, k.shift(), k.sprint());
    }

    /**
     * Sends the fall-flying command to the server and stops fall flying
     * locally.
     */
    private static void closeElytra(LocalPlayer player) {
        // The same START_FALL_FLYING command that opens the elytra is sent; the local
        // stopFallFlying call follows so the client does not wait for the server.
        player.connection.send(new ServerboundPlayerCommandPacket(
                player, ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
        player.stopFallFlying();
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientHighEnchants.onClientTick", () -> {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        // Besides the null and state checks this handler does no work.
        if (p == null || p.isPassenger() || p.getAbilities().flying) return;
        });
    }

    /**
     * High Perch: holding Shift while gliding holds the player near the height
     * where the hover began, with no horizontal movement.
     */
    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        MGErrors.guard("ClientHighEnchants.onPlayerTick", () -> {
        if (!(event.getEntity() instanceof LocalPlayer player)) return;

        // Perching needs gliding, Shift held and the perch from either source; losing any one ends
        // it on the next tick.
        boolean braking = player.isFallFlying()
            && player.input.keyPresses.shift()
            && hasPerch(player);

        if (!braking) {
            perching = false;
            return;
        }
        // perchY is taken only on the first perching tick, so the hold height stays fixed while
        // Shift stays down.
        if (!perching) {
            perching = true;
            perchY = player.getY();
        }
        // Pull back toward the hold height, capped at PERCH_PULL per tick.
        double dy = Math.max(-PERCH_PULL, Math.min(PERCH_PULL, perchY - player.getY()));
        // Horizontal speed is zeroed every perching tick, so the hover does not drift.
        player.setDeltaMovement(0.0, dy, 0.0);
        // Fall distance is cleared each tick so hovering builds up no fall damage.
        player.fallDistance = 0.0;
        });
    }

    /** Chestplate enchant, or the perch flag set through setSlotPerch. */
    private static boolean hasPerch(LocalPlayer p) {
        // The flag is checked first, so a perch set through setSlotPerch applies without the
        // chestplate enchant.
        return slotPerch
            || HighEnchants.has(p.getItemBySlot(EquipmentSlot.CHEST),
                "high_perch");
    }

    /** Perch granted from outside the chest slot. */
    private static boolean slotPerch;

    /**
     * The flag stays as set until called again; nothing here clears it.
     */
    public static void setSlotPerch(boolean active) {
        slotPerch = active;
    }

    /**
     * Fires the second jump and returns true, or false to let a normal jump
     * through. Needs the leggings enchant, enough airtime, not being in water
     * and no double jump used since the last landing.
     */
    private static boolean doubleJump(LocalPlayer player) {
        if (player.onGround() || player.isInWater() || doubleJumpUsed) return false;
        if (!HighEnchants.has(player.getItemBySlot(EquipmentSlot.LEGS), "high_double_jump")) return false;
        // This matches the swallow check in onInput, so a press below the airtime limit is held
        // back instead of leaking through as a normal jump.
        if (airTicks < DOUBLE_JUMP_AIR) return false;

        Vec3 move = player.getDeltaMovement();
        // Horizontal speed is kept and the vertical speed is set, not added, so a fall of any
        // speed becomes the same upward jump.
        player.setDeltaMovement(move.x, JUMP_POWER, move.z);
        player.fallDistance = 0.0;
        doubleJumpUsed = true;
        // Restarts the window in which the next fresh press is swallowed.
        sinceDoubleJump = 0;
        // The flap sound is played locally.
        player.level().playLocalSound(player.getX(), player.getY(), player.getZ(),
            SoundEvents.PHANTOM_FLAP, SoundSource.PLAYERS, 0.4f, 1.6f, false);

        return true;
    }
}
