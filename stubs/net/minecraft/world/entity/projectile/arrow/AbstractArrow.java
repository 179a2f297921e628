// Stand-in for Minecraft's AbstractArrow: only what this mod calls.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public abstract class AbstractArrow extends Entity {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup pickup = Pickup.DISALLOWED;
    private @Nullable Entity owner;
    private boolean crit;
    private final ItemStack pickupItem;

    /** Starts at the owner's eyes; a player owner may pick it up (creative players only in creative). */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, @Nullable Entity owner, ItemStack pickupItem) {
        super(type, level);
        this.pickupItem = pickupItem.copy();
        this.owner = owner;
        if (owner != null) setPos(owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ());
        if (owner instanceof Player player) pickup = player.hasInfiniteMaterials() ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED;
    }

    public @Nullable Entity getOwner() { return owner; }
    public boolean isCritArrow() { return crit; }
    public void setCritArrow(boolean crit) { this.crit = crit; }
    public ItemStack getPickupItemStackOrigin() { return pickupItem; }
}
