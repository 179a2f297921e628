// Stand-in for Minecraft's BlockBehaviour: block properties and the use hook.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import org.jspecify.annotations.Nullable;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public String getDescriptionId() {
        Identifier key = properties.id != null ? properties.id.identifier() : BuiltInRegistries.BLOCK.getKey((Block) this);
        return key == null ? "block.unregistered" : "block." + key.getNamespace() + "." + key.getPath();
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        @Nullable ResourceKey<Block> id;
        float destroyTime;
        boolean hasCollision = true;
        boolean canOcclude = true;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        /**
         * Ignored here: no map colour is kept.
         */
        public Properties mapColor(MapColor color) {
            return this;
        }

        /**
         * Explosion resistance is dropped; Minecraft stores it for explosions.
         */
        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }

        /**
         * Ignored: every block here gives off no light, unlike Minecraft.
         */
        public Properties lightLevel(ToIntFunction<BlockState> emission) {
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }
    }

    public abstract static class BlockStateBase {
        private final Block block;

        protected BlockStateBase(Block block) {
            this.block = block;
        }

        public Block getBlock() {
            return block;
        }

        public boolean is(Block other) {
            return block == other;
        }

        public boolean is(TagKey<Block> tag) {
            return block.builtInRegistryHolder().is(tag);
        }

        public boolean isAir() {
            return block == Blocks.AIR;
        }

        /** True for a solid full cube: what the host's collision and ray walks stop at. */
        public boolean blocksMotion() {
            return block.properties.hasCollision && !isAir();
        }

        public boolean isSuffocating(Level level, BlockPos pos) {
            return blocksMotion() && block.properties.canOcclude;
        }

        public float getDestroySpeed(Level level, BlockPos pos) {
            return block.properties.destroyTime;
        }

        /** Host-internal: a player uses this block with an empty hand. */
        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
            return block.useWithoutItem((BlockState) this, level, hit.getBlockPos(), player, hit);
        }
    }
}
