// Stand-in for Minecraft's FenceGateBlock: a Block kind with the OPEN property; not the game.
package net.minecraft.world.level.block;

public class FenceGateBlock extends Block {
    public FenceGateBlock(Properties props) { super(props); }

    @Override
    protected boolean hasOpen() { return true; }
}
