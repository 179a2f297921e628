// Stand-in for Minecraft's ExperienceOrb: only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public ExperienceOrb(Level level, double x, double y, double z) {
        super(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
    }
}
