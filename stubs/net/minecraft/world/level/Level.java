// Stand-in for Minecraft's Level: only what this mod calls. A map of block states (full cubes) and a list of entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.jspecify.annotations.Nullable;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace("overworld"));
    private static final int MIN_Y = -64, HEIGHT = 384;

    /** Host-internal: the entities in this level. */
    public final List<Entity> entities = new ArrayList<>();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final RandomSource random = RandomSource.create(System.nanoTime());
    private final boolean clientSide;
    protected ResourceKey<Level> dimension = OVERWORLD;
    private long gameTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RandomSource getRandom() { return random; }
    /**
     * This base class gives null for every level; in Minecraft a server level returns its server.
     */
    public @Nullable MinecraftServer getServer() { return null; }
    public long getGameTime() { return gameTime; }
    /** Host-internal: game time advances one tick. */
    public void tickTime() { gameTime++; }
    public int getMinY() { return MIN_Y; }
    public int getMaxY() { return MIN_Y + HEIGHT - 1; }
    /** The world spawn: this host spawns players in the origin's column. */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, 0, 0); }

    // ---- blocks ----

    public boolean hasChunk(int x, int z) {
        return chunks.containsKey(new ChunkPos(x, z));
    }

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(new ChunkPos(x, z), c -> new LevelChunk(MIN_Y, HEIGHT));
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunks.get(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4));
        // Reading never creates a chunk: an absent one reads as air, where Minecraft's server
        // level would load the chunk first.
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /**
     * Flags are ignored here: no neighbour updates, client sync or block entity handling happen,
     * unlike Minecraft.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) return false;
        return !getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state).equals(state);
    }

    public FluidState getFluidState(BlockPos pos) {
        BlockState state = getBlockState(pos);
        // Water and lava always read as source fluid; Minecraft takes the fluid from the block
        // state, so flowing levels differ.
        if (state.is(Blocks.WATER)) return Fluids.WATER.defaultFluidState();
        if (state.is(Blocks.LAVA)) return Fluids.LAVA.defaultFluidState();
        return Fluids.EMPTY.defaultFluidState();
    }

    private boolean solid(BlockPos pos) {
        return getBlockState(pos).blocksMotion();
    }

    /**
     * Tests only whole-cube solid blocks; Minecraft also checks block shapes, colliding entities
     * and the world border.
     */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (solid(new BlockPos(x, y, z))) return false;
        return true;
    }

    /** Height of the column: one above its highest solid block, or the bottom of the world. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored: every type gives the top solid block, while Minecraft's
        // types differ on fluids and leaves.
        for (int y = getMaxY(); y >= getMinY(); y--) if (solid(new BlockPos(x, y, z))) return y + 1;
        return getMinY();
    }

    /** Walks the blocks the segment passes, in order, and stops at the first solid one (fluids are passed through). */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.from, to = ctx.to;
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double ix = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx);
        double iy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy);
        double iz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.x : from.x - x) * ix;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.y : from.y - y) * iy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.z : from.z - z) * iz;
        double t = 0;
        Direction face = null;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            if (solid(pos)) {
                Vec3 at = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
                return new BlockHitResult(at, face == null ? Direction.UP : face, pos, face == null);
            }
            if (tx <= ty && tx <= tz) { t = tx; tx += ix; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; ty += iy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; tz += iz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // Nothing stops the same entity being added twice, unlike Minecraft, which refuses an
        // entity whose UUID is already in the level.
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Spectators are included here; Minecraft's two-argument version filters them out.
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (!type.isInstance(e) || e.isRemoved() || !e.getBoundingBox().intersects(box)) continue;
            T t = type.cast(e);
            if (filter.test(t)) found.add(t);
        }
        return found;
    }

    // ---- sounds: nothing is played ----

    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch, boolean delayed) {
    }
}
