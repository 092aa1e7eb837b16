// Stand-in for Minecraft's BlockTags: the block tags this mod names; not the game.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> FLOWERS = new TagKey<>(Identifier.withDefaultNamespace("flowers"));
    public static final TagKey<Block> CROPS = new TagKey<>(Identifier.withDefaultNamespace("crops"));
}
