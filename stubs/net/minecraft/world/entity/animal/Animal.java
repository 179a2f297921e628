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
    private int age;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (inLove > 0) inLove--;
        if (age != 0) inLove = 0;
        // Babies never age here, while Minecraft counts a negative age up each tick until
        // adulthood.
        if (age > 0) age--;
    }

    public PathNavigation getNavigation() { return navigation; }
    public boolean isBaby() { return age < 0; }
    /** Host-internal. */
    public void setBaby(boolean baby) { age = baby ? -24000 : 0; }
    /** Below 0 a baby; above 0 an adult's ticks left before it can breed again. */
    public int getAge() { return age; }
    /** Host-internal. */
    public void setAge(int age) { this.age = age; }
    public boolean canFallInLove() { return inLove <= 0; }
    public boolean isInLove() { return inLove > 0; }
    public void setInLove(@Nullable Player player) { inLove = 600; }
}
