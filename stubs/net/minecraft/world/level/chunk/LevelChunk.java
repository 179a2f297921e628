// Stand-in for Minecraft's LevelChunk: only what this mod calls. A column of 16-block sections.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final LevelChunkSection[] sections;
    private final int minSection;

    /** Host-internal. */
    public LevelChunk(int minY, int height) {
        minSection = minY >> 4;
        sections = new LevelChunkSection[height >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public int getSectionIndexFromSectionY(int sectionY) {
        return sectionY - minSection;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    public BlockState getBlockState(BlockPos pos) {
        int i = getSectionIndexFromSectionY(pos.getY() >> 4);
        if (i < 0 || i >= sections.length) return Blocks.AIR.defaultBlockState();
        return sections[i].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    /** Host-internal: sets the state and returns the one it replaced. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        // Returns the old state even when it equals the new one, where Minecraft's LevelChunk
        // returns null.
        return getSection(getSectionIndexFromSectionY(pos.getY() >> 4)).setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
    }
}
