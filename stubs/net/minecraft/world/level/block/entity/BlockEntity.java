// Stand-in for Minecraft's BlockEntity: data kept at one block position; not the game.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BlockEntity {
    private final BlockPos pos;

    public BlockEntity(BlockPos pos) { this.pos = pos.immutable(); }

    public BlockPos getBlockPos() { return pos; }
}
