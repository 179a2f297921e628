// Stand-in for Minecraft's EntityType: only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/** Size of an entity (for its box) and, where it can be made from a level alone, its factory. */
public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>(null, 0.6F, 1.8F, 1.62F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(null, 0.25F, 0.25F, 0.2125F);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = new EntityType<>(null, 0.5F, 0.5F, 0.425F);
    public static final EntityType<Arrow> ARROW = new EntityType<>(null, 0.5F, 0.5F, 0.13F);
    public static final EntityType<ThrownTrident> TRIDENT = new EntityType<>(null, 0.5F, 0.5F, 0.13F);
    public static final EntityType<Sheep> SHEEP = new EntityType<>(Sheep::new, 0.9F, 1.3F, 1.235F);

    private final @Nullable EntityFactory<T> factory;
    private final float width, height, eyeHeight;

    private EntityType(@Nullable EntityFactory<T> factory, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public float width() { return width; }
    public float height() { return height; }
    public float eyeHeight() { return eyeHeight; }

    /**
     * Only SHEEP has a factory here, so ITEM, EXPERIENCE_ORB, ARROW and TRIDENT give null, unlike
     * Minecraft, which can create each of them.
     */
    public @Nullable T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
