// Stand-in for Minecraft's Heightmap: which blocks count for a column's height; not the game.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {}

    public enum Types {
        /** Any block that isn't air. */
        WORLD_SURFACE,
        /** Blocks that something collides with; the stand-in world has no leaves. */
        MOTION_BLOCKING_NO_LEAVES;

        public boolean counts(BlockState s) { return this == WORLD_SURFACE ? !s.isAir() : s.blocksMotion(); }
    }
}
