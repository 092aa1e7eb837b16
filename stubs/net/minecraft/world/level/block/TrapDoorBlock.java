// Stand-in for Minecraft's TrapDoorBlock: a Block kind with the OPEN property; not the game.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(Properties props) { super(props); }

    @Override
    protected boolean hasOpen() { return true; }
}
