/*
 * Runs two periodic farm effects on the server for each online player whose skill is active. The
 * crop pass pushes unripe crops and nether wart inside a box around the player straight to their
 * final age. The animal pass steers nearby breedable animals toward the player and puts up to two
 * of them in love. onServerTick gates both passes on the server tick count and runs the whole tick
 * body inside MGErrors.guard. The crop pass walks loaded chunks and their sections and stops after
 * 256 blocks are grown for one player.
 */
package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.PlayerAbilities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Harvest (instant plant growth) and Breeder (pull & mate nearby animals), both
 *  driven by low-frequency server ticks around each active player. */
@EventBusSubscriber(modid = "mgabilities")
public final class FarmSkills {
    private FarmSkills() {}

    private static final int CROP_INTERVAL = 200;
    /**
     * The radius applies to X and Z and the height to Y, so the scanned box is 41 by 13 by 41
     * blocks around the player's block.
     */
    private static final int CROP_RADIUS = 20;
    private static final int CROP_HEIGHT = 6;
    /**
     * This cap on blocks grown applies to each player on each crop pass.
     */
    private static final int CROP_MAX = 256;

    private static final int BREED_INTERVAL = 100;
    private static final double BREED_RADIUS = 8.0;
    private static final int BREED_LIMIT = 30;
    private static final int BREED_PER_PASS = 2;
    private static final double COME_SPEED = 1.1;
    /**
     * Only animals farther than this many blocks are given a path toward the player.
     */
    private static final double COME_CLOSE = 3.0;

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MGErrors.guard("FarmSkills.onServerTick", () -> {
            int tick = event.getServer().getTickCount();
            // Tick 300 is a breed tick only, because 300 % 200 is 100, while tick 400 runs both
            // passes.
            boolean cropTick = tick % CROP_INTERVAL == 0;
            boolean breedTick = tick % BREED_INTERVAL == 0;
            if (!cropTick && !breedTick) return;

            for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
                // The pattern both filters out non-server levels and binds the level used by both
                // passes.
                if (!(player.level() instanceof ServerLevel level)) continue;
                if (cropTick && PlayerAbilities.skillActive(player, MGRegistry.HARVEST)) {
                    growAround(level, player);
                }
                if (breedTick && PlayerAbilities.skillActive(player, MGRegistry.BREEDER)) {
                    breedAround(level, player);
                }
            }
        });
    }

    /** Instantly age-out nearby farm crops. Scans via chunk sections so the typical
     *  empty-terrain case is a cheap bulk check rather than a full block read. */
    private static void growAround(ServerLevel level, ServerPlayer player) {
        BlockPos origin = player.blockPosition();
        int minX = origin.getX() - CROP_RADIUS, maxX = origin.getX() + CROP_RADIUS;
        int minZ = origin.getZ() - CROP_RADIUS, maxZ = origin.getZ() + CROP_RADIUS;
        int minY = origin.getY() - CROP_HEIGHT, maxY = origin.getY() + CROP_HEIGHT;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int grown = 0;
        outer:
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                // Chunks that are not loaded are skipped rather than fetched.
                if (!level.hasChunk(cx, cz)) continue;
                LevelChunk chunk = level.getChunk(cx, cz);
                for (int secY = minY >> 4; secY <= maxY >> 4; secY++) {
                    int idx = chunk.getSectionIndexFromSectionY(secY);
                    // The index falls outside the section array when the box reaches above or
                    // below the world's build range.
                    if (idx < 0 || idx >= chunk.getSections().length) continue;
                    LevelChunkSection section = chunk.getSection(idx);
                    // bulk reject: skip sections with no crops at all
                    if (section.hasOnlyAir() || !section.maybeHas(FarmSkills::isFarmCrop)) continue;

                    // Passing the remaining budget keeps the total at or below CROP_MAX; with 250
                    // already grown, this section may grow at most 6.
                    grown += growSection(level, pos, cx, secY, cz, minX, maxX, minY, maxY, minZ, maxZ, CROP_MAX - grown);
                    // The labeled break leaves all three loops at once.
                    if (grown >= CROP_MAX) break outer;
                }
            }
        }
    }

    /** Grow every farm crop inside one section, clipped to the player's radius. */
    private static int growSection(ServerLevel level, BlockPos.MutableBlockPos pos,
                                   int cx, int secY, int cz,
                                   int minX, int maxX, int minY, int maxY, int minZ, int maxZ, int budget) {
        int grown = 0;
        // The section's 16-block span is clipped to the box; for chunk -2, x runs from -32 to -17,
        // and with minX = -20 the loop covers -20 to -17.
        int x0 = Math.max(minX, cx << 4), x1 = Math.min(maxX, (cx << 4) + 15);
        int y0 = Math.max(minY, secY << 4), y1 = Math.min(maxY, (secY << 4) + 15);
        int z0 = Math.max(minZ, cz << 4), z1 = Math.min(maxZ, (cz << 4) + 15);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    // The budget is checked before each read, so the section stops exactly at the
                    // limit.
                    if (grown >= budget) return grown;
                    pos.set(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // grow returns false for non-crops and ripe crops, so only real changes use up
                    // the budget.
                    if (grow(level, pos, state)) grown++;
                }
            }
        }
        return grown;
    }

    private static boolean isFarmCrop(BlockState state) {
        return state.getBlock() instanceof CropBlock || state.getBlock() instanceof NetherWartBlock;
    }

    /** Advance one block to fully grown. Returns true if it was advanced. */
    private static boolean grow(ServerLevel level, BlockPos pos, BlockState state) {
        Block block = state.getBlock();
        if (block instanceof CropBlock crop) {
            if (crop.isMaxAge(state)) return false;
            // Flag 2 sends the change to clients without a neighbour update.
            level.setBlock(pos, crop.getStateForAge(crop.getMaxAge()), 2);
            return true;
        }
        if (block instanceof NetherWartBlock) {
            // The highest age is taken from the property's own values, falling back to 3 only if
            // the set is empty.
            int max = NetherWartBlock.AGE.getPossibleValues().stream()
                    .mapToInt(Integer::intValue).max().orElse(3);
            if (state.getValue(NetherWartBlock.AGE) >= max) return false;
            level.setBlock(pos,
                    state.setValue(NetherWartBlock.AGE, max), 2);
            return true;
        }
        return false;
    }

    /** Pull nearby adult animals toward the player and mate a couple of them. */
    private static void breedAround(ServerLevel level, ServerPlayer player) {
        AABB box = player.getBoundingBox().inflate(BREED_RADIUS);
        List<Animal> all = level.getEntitiesOfClass(Animal.class, box);
        // Only adults off their breeding cooldown (age 0) can be put in love.
        List<Animal> nearby = all.stream().filter(a -> a.getAge() == 0 && a.canFallInLove()).toList();
        if (nearby.isEmpty()) return;

        int bred = 0;
        for (Animal animal : nearby) {
            // Every eligible animal is pulled closer, including those left over after the breeding
            // limit is hit.
            if (animal.distanceTo(player) > COME_CLOSE) {
                animal.getNavigation().moveTo(player, COME_SPEED);
            }
            // continue is used here rather than break, so the movement step above still runs for
            // the remaining animals.
            if (bred >= BREED_PER_PASS) continue;
            if (animal.isInLove()) continue;
            // skip species already at the local population cap, babies and animals in love counted
            if (countSame(all, animal.getType()) >= BREED_LIMIT) continue;
            // The player is recorded as the one who caused the love state.
            animal.setInLove(player);
            bred++;
        }
    }

    private static int countSame(List<Animal> animals, EntityType<?> type) {
        int n = 0;
        for (Animal a : animals) if (a.getType() == type) n++;
        return n;
    }
}
