// Stand-in for Minecraft's PathNavigation: only what this mod calls; keeps the target, walks nowhere.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public class PathNavigation {
    private @Nullable BlockPos targetPos;

    /**
     * Always true and nothing moves, unlike Minecraft, which paths there.
     */
    public boolean moveTo(Entity entity, double speedModifier) {
        targetPos = entity.blockPosition();
        return true;
    }

    public @Nullable BlockPos getTargetPos() { return targetPos; }
}
