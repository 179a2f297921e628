package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.PlayerAbilities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Blink — teleport straight to wherever the player is looking.
 *
 * <p>The maximum jump distance follows the server's view distance ({@code view-distance × 16}
 * blocks), clamped between {@link #RANGE_MIN} and {@link #RANGE_MAX}. Aiming at a block lands on
 * top of it if there is room; otherwise the landing spot steps back from the hit toward the
 * player until the player fits. If nowhere fits, Blink fails silently. Success puffs portal
 * particles at both ends and plays a teleport sound.
 */
@EventBusSubscriber(modid = "mgabilities")
public final class Blink {

    private Blink() {
    }

    private static final int RANGE_MIN = 32;
    private static final int RANGE_MAX = 512;

    /** How many blocks above a targeted block to check for room to stand. */
    private static final int TOP_SEARCH = 4;

    private static final Map<UUID, Long> LAST = new HashMap<>();
    private static final int COOLDOWN = 0;

    /** Try to teleport {@code player} to their crosshair target. */
    public static void blink(ServerPlayer player) {
        if (!PlayerAbilities.skillActive(player, MGRegistry.BLINK)) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        long now = level.getGameTime();
        Long last = LAST.get(player.getUUID());
        // With a zero cooldown this check only stops a blink when the stored time is ahead of the
        // current game time.
        if (last != null && (now - last) < COOLDOWN) {
            return;
        }

        // Range example: view distance 10 gives 160 blocks; 1 gives 32 and 40 gives 512 after
        // clamping.
        Vec3 dest = destination(player, level, range(level));
        if (dest == null) {
            return;
        }

        Vec3 origin = player.position();
        player.teleportTo(dest.x, dest.y, dest.z);
        // Resets fall distance so a blink out of a fall does not land with the fall damage it had
        // built up.
        player.resetFallDistance();
        // Stored per UUID and dropped on logout so the map does not grow with departed players.
        LAST.put(player.getUUID(), now);

        // A puff where you left, and one where you arrive.
        puff(level, origin);
        puff(level, dest);
        // Played at the destination, since the player has already moved.
        level.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6F, 1.2F);
    }

    /**
     * The foot position to land on, or {@code null} if there's nowhere to go.
     *
     * <p>Aiming <em>at a block</em> first tries a spot on top of it ({@link #onTop}). Otherwise
     * the search starts one block short of the hit (or at full range in open air) and steps back
     * toward the player one block at a time until the player's box fits.
     */
    private static Vec3 destination(ServerPlayer player, ServerLevel level, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();

        double reach = range;
        // Fluids are not picked (false), so water and lava surfaces are looked through.
        HitResult hit = player.pick(range, 1.0F, false);
        if (hit.getType() == HitResult.Type.BLOCK && hit instanceof BlockHitResult blockHit) {
            Vec3 top = onTop(player, level, blockHit.getBlockPos());
            if (top != null) {
                return top;
            }
            // Backs off one block from the hit so the first box tested is not inside the struck
            // block; clamped at zero for close hits.
            reach = Math.max(0.0, eye.distanceTo(hit.getLocation()) - 1.0);
        }

        // Steps in whole blocks down to 1; a reach below 1 skips the loop and yields null.
        for (double d = reach; d >= 1.0; d -= 1.0) {
            // A point on the look line at eye height, shifted down to the feet for teleportTo.
            Vec3 body = eye.add(look.scale(d));
            Vec3 feet = body.subtract(0.0, player.getEyeHeight(), 0.0);
            // Shifts the current bounding box by the move offset, keeping the player's present
            // size and pose.
            AABB box = player.getBoundingBox().move(feet.subtract(player.position()));
            if (level.noCollision(player, box)) {
                return feet;
            }
        }
        return null;
    }

    /**
     * The lowest foot position up to {@link #TOP_SEARCH} blocks above {@code block} where the
     * player fits, or {@code null}.
     */
    private static Vec3 onTop(ServerPlayer player, ServerLevel level, BlockPos block) {
        for (int up = 1; up <= TOP_SEARCH; up++) {
            // Centres the player on the block, trying heights 1 to 4 above it, lowest first.
            Vec3 feet = new Vec3(block.getX() + 0.5, block.getY() + up, block.getZ() + 0.5);
            AABB box = player.getBoundingBox().move(feet.subtract(player.position()));
            if (level.noCollision(player, box)) {
                return feet;
            }
        }
        return null;
    }


    private static double range(ServerLevel level) {
        int chunks = level.getServer().getPlayerList().getViewDistance();
        return Math.max(RANGE_MIN, Math.min(RANGE_MAX, chunks * 16));
    }

    private static void puff(ServerLevel level, Vec3 at) {
        level.sendParticles(ParticleTypes.PORTAL, at.x, at.y + 1.0, at.z, 24, 0.3, 0.6, 0.3, 0.3);
    }

    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST.remove(event.getEntity().getUUID());
    }

    /** Ticks until Blink next comes off cooldown, or 0 if it's ready. */
    public static long cooldownLeft(Player player) {
        Long last = LAST.get(player.getUUID());
        if (last == null) return 0;
        // Never negative; with COOLDOWN 0 this always returns 0.
        return Math.max(0, COOLDOWN - (player.level().getGameTime() - last));
    }
}
