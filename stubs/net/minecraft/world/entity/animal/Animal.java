// Stand-in for Minecraft's Animal: only what this mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public abstract class Animal extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private int inLove;
    private boolean baby;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (inLove > 0) inLove--;
    }

    public PathNavigation getNavigation() { return navigation; }
    public boolean isBaby() { return baby; }
    /** Host-internal. */
    public void setBaby(boolean baby) { this.baby = baby; }
    public boolean canFallInLove() { return inLove <= 0; }
    public boolean isInLove() { return inLove > 0; }
    public void setInLove(@Nullable Player player) { inLove = 600; }
}
