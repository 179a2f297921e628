// Stand-in for Minecraft's Entity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final Level level;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private final CompoundTag persistentData = new CompoundTag();
    private boolean removed, onGround, shiftKeyDown, noGravity;
    private int airSupply = 300;
    public int tickCount;
    public int invulnerableTime;
    public boolean noPhysics;
    public boolean horizontalCollision;
    public double fallDistance;
    /** Host-internal: what this entity rides, if anything. */
    public Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    /** Generic so a ServerPlayer's level reads as ServerLevel while `instanceof ServerLevel` still compiles on Java 17. */
    @SuppressWarnings("unchecked")
    public <L extends Level> L level() { return (L) level; }
    public RegistryAccess registryAccess() { return RegistryAccess.HOST; }
    public DamageSources damageSources() { return new DamageSources(); }
    public CompoundTag getPersistentData() { return persistentData; }

    /** Host-internal: one game tick. */
    public void tick() { tickCount++; }

    public void discard() { removed = true; }
    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public AABB getBoundingBox() {
        double half = type.width() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    public float getEyeHeight() { return type.eyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    /** Host-internal: yaw and pitch in degrees. */
    public void setRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Walks the level's blocks along the look; the host's walk sees no fluids. */
    public HitResult pick(double range, float partialTick, boolean hitFluids) {
        Vec3 eye = getEyePosition();
        // Uses COLLIDER shapes and ignores partialTick, while Minecraft's pick walks OUTLINE
        // shapes from an eye interpolated by partialTick.
        return level.clip(new ClipContext(eye, eye.add(getLookAngle().scale(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void lerpMotion(Vec3 motion) { deltaMovement = motion; }

    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isPassenger() { return vehicle != null; }
    public void resetFallDistance() { fallDistance = 0.0; }
    /**
     * Empty because this stub keeps no fire state, while Minecraft's clearFire puts the entity
     * out.
     */
    public void clearFire() {}

    /**
     * Reads the fluid at the block position right now, while Minecraft reads a flag that its
     * entity tick works out from the fluids the bounding box touches.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(Fluids.WATER); }
    public boolean isInLava() { return level.getFluidState(blockPosition()).is(Fluids.LAVA); }

    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }
    public int getMaxAirSupply() { return 300; }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
}
