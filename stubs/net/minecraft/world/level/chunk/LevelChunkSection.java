// Stand-in for Minecraft's LevelChunkSection: only what this mod calls. 16x16x16 block states, null meaning air.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState[] states;
    private int nonAir;

    public boolean hasOnlyAir() {
        return nonAir == 0;
    }

    /**
     * Exact here; Minecraft checks the palette, which can answer true with no such block.
     */
    public boolean maybeHas(Predicate<BlockState> test) {
        if (states != null) for (BlockState s : states) if (s != null && test.test(s)) return true;
        return false;
    }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState s = states == null ? null : states[(y << 8) | (z << 4) | x];
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    /** Host-internal: sets the state and returns the one it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) states = new BlockState[4096];
        int i = (y << 8) | (z << 4) | x;
        BlockState old = states[i];
        states[i] = state.isAir() ? null : state;
        nonAir += (states[i] == null ? 0 : 1) - (old == null ? 0 : 1);
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }
}
