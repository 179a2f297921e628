package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.data.ClientAbilities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client-side movement skills: climbing walls, walking on water and swimming in lava.
 * Each adjusts the local player's motion after the client tick.
 */
@EventBusSubscriber(modid = "mgabilities", value = Dist.CLIENT)
public final class ClientClimb {
  /** Upward motion applied per tick while pressed against a wall (blocks/tick). */
  private static final double CLIMB_SPEED = 0.2;

  private ClientClimb() {}

  /** Climb: push forward into a wall to go up, sneak to hold on. */
  @SubscribeEvent
  static void onClientTick(ClientTickEvent.Post event) {
    MGErrors.guard(
        "ClientClimb.onClientTick",
        () -> {
          LocalPlayer player = Minecraft.getInstance().player;
          if (player == null || !ClientAbilities.skillActive("climb")) return;

          // Only when pressed against a wall and not standing on the ground.
          if (!player.horizontalCollision || player.onGround()) return;
          // Mounts and flight bring their own movement.
          if (player.isPassenger() || player.getAbilities().flying) return;

          Vec3 move = player.getDeltaMovement();
          if (player.isShiftKeyDown()) {
            // Sneaking holds the player in place on the wall.
            player.setDeltaMovement(move.x, 0.0, move.z);
            // Clearing the fall distance stops fall damage from building up while the player
            // clings to or climbs the wall.
            player.resetFallDistance();
          } else if (player.zza > 0.0F) {
            // Pushing forward climbs.
            player.setDeltaMovement(move.x, CLIMB_SPEED, move.z);
            player.resetFallDistance();
          }
        });
  }

  /**
   * Walk on water: while standing above water without being in it, stop downward
   * motion so the player rides the surface. A player already in the water swims as usual.
   */
  @SubscribeEvent
  static void onWalkOnWater(ClientTickEvent.Post event) {
    MGErrors.guard(
        "ClientClimb.onWalkOnWater",
        () -> {
          LocalPlayer player = Minecraft.getInstance().player;
          if (player == null || !ClientAbilities.skillActive("water_walk")) return;
          if (player.isShiftKeyDown()) return; // crouch falls
          if (player.getAbilities().flying) return;
          if (player.isPassenger()) return;

          // Only a falling or resting player is held at the surface.
          Vec3 move = player.getDeltaMovement();
          if (move.y <= 0.0) {
            // The block 0.1 below the feet, so a player standing exactly on the water surface
            // still finds the water.
            BlockPos below = BlockPos.containing(
                player.getX(), player.getY() - 0.1, player.getZ());
            if (player.level().getFluidState(below).is(Fluids.WATER)
                && !player.isInWater()) {
              player.setDeltaMovement(move.x, 0.0, move.z);
              // Being marked on the ground lets the player jump and walk as if on a solid surface.
              player.setOnGround(true);
              player.resetFallDistance();
            }
          }
        });
  }

  /**
   * Swim in lava: with the fire resistance skill, horizontal motion in lava is sped up,
   * sinking is capped unless crouching, and holding jump rises.
   */
  @SubscribeEvent
  static void onSwimInLava(ClientTickEvent.Post event) {
    MGErrors.guard(
        "ClientClimb.onSwimInLava",
        () -> {
          LocalPlayer player = Minecraft.getInstance().player;
          if (player == null || !ClientAbilities.skillActive("fire_resistance")) return;
          if (!player.isInLava()) return;
          if (player.getAbilities().flying) return; // creative flight wins

          Vec3 move = player.getDeltaMovement();
          double vertical;
          if (player.isShiftKeyDown()) {
            // Crouch sinks at vanilla lava speed.
            vertical = move.y;
          } else {
            // Otherwise sinking is capped.
            vertical = Math.max(move.y, -0.06);
          }
          if (player.input.keyPresses.jump()) {
            // Holding jump rises.
            vertical = 0.2;
          }
          // Horizontal motion is multiplied by 1.8 every tick, on top of vanilla lava drag.
          double horizontal = 1.8;
          player.setDeltaMovement(move.x * horizontal, vertical, move.z * horizontal);
          player.resetFallDistance();
        });
  }
}
