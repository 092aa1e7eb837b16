// Stand-in for Minecraft's TorchBlock: a Block kind this mod tests with instanceof; not the game.
package net.minecraft.world.level.block;

public class TorchBlock extends Block {
    public TorchBlock(Properties props) { super(props); }
}
