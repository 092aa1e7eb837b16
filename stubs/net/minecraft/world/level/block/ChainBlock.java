// Stand-in for Minecraft's ChainBlock: a Block kind this mod tests with instanceof; not the game.
package net.minecraft.world.level.block;

public class ChainBlock extends Block {
    public ChainBlock(Properties props) { super(props); }
}
