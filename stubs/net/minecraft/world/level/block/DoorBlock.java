// Stand-in for Minecraft's DoorBlock: a Block kind with the OPEN property; not the game.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock(Properties props) { super(props); }

    @Override
    protected boolean hasOpen() { return true; }
}
