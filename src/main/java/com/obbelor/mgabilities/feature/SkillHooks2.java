package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.PlayerAbilities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Second batch of universal skills: anvil discount, mob stealth, no hunger, and void safety. */
@EventBusSubscriber(modid = "mgabilities")
public final class SkillHooks2 {

    /**
     * Hunger and the void check run every 20 ticks, which is once per second at 20 ticks per
     * second.
     */
    private static final int INTERVAL = 20;
    /**
     * A player must fall 16 blocks below the world's minimum Y before being rescued.
     */
    private static final int VOID_BELOW = 16;
    private static final double VILLAGER_GUARD = 24.0;

    private SkillHooks2() {
    }

    // ---- anvil: cheaper repairs and enchants ----

    @SubscribeEvent
    static void onAnvil(AnvilUpdateEvent event) {
        MGErrors.guard("SkillHooks2.onAnvil", () -> {
            int level = PlayerAbilities.active(event.getPlayer(), MGRegistry.ANVIL);
            // A cost of 1 is already the lowest, so there is nothing to cut.
            if (level <= 0 || event.getXpCost() <= 1) {
                return;
            }
            double cut = 1.0 - MGRegistry.ANVIL.amount(level);
            // The multiplier never goes below 0.2 and the result never goes below 1; for example,
            // a cost of 30 with an amount of 0.5 gives ceil(15), which is 15.
            event.setXpCost(Math.max(1, (int) Math.ceil(event.getXpCost() * Math.max(0.2, cut))));
        });
    }

    // ---- no aggro: mobs never target the player ----

    @SubscribeEvent
    static void onChangeTarget(LivingChangeTargetEvent event) {
        MGErrors.guard("SkillHooks2.onChangeTarget", () -> {
            if (event.getNewAboutToBeSetTarget() instanceof Player player
                    && PlayerAbilities.skillActive(player, MGRegistry.UNSEEN)) {
                // Cancelling stops the mob from choosing this player as its target.
                event.setCanceled(true);
            }
        });
    }

    // ---- no hunger and void save ----

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MGErrors.guard("SkillHooks2.onServerTick", () -> {
            if (event.getServer().getTickCount() % INTERVAL != 0) {
                return;
            }
            for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
                if (PlayerAbilities.skillActive(player, MGRegistry.NO_HUNGER)) {
                    fillFood(player);
                }
                if (PlayerAbilities.skillActive(player, MGRegistry.VOID_SAVE)) {
                    saveFromVoid(player);
                }
            }
        });
    }

    private static void fillFood(ServerPlayer player) {
        if (player.getFoodData().getFoodLevel() < 20) {
            // The food level is raised to 20, the maximum, and is never lowered.
            player.getFoodData().setFoodLevel(20);
        }
        // Saturation is only raised up to 5 and is never reduced when it is already higher.
        if (player.getFoodData().getSaturationLevel() < 5.0F) {
            player.getFoodData().setSaturation(5.0F);
        }
    }

    private static void saveFromVoid(ServerPlayer player) {
        // Players above the threshold are left alone, and level.getMinY() sets the threshold for
        // each dimension.
        if (!(player.level() instanceof ServerLevel level) || player.getY() > level.getMinY() - VOID_BELOW) {
            return;
        }
        // The player is put on the top block of their column; a column with no block (the End's
        // void) sends them to the top of the world spawn's column.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(player.getX()), Mth.floor(player.getZ()));
        BlockPos spawn = level.getSharedSpawnPos();
        Vec3 back = top > level.getMinY() ? new Vec3(player.getX(), top, player.getZ())
                : new Vec3(spawn.getX() + 0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.getX(), spawn.getZ()), spawn.getZ() + 0.5);
        player.teleportTo(back.x, back.y, back.z);
        // Momentum and fall distance are cleared so the downward speed and the long fall do not
        // hurt or kill the player after the teleport.
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
    }

}
