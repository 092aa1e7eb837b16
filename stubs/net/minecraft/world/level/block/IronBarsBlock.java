// Stand-in for Minecraft's IronBarsBlock: a Block kind this mod tests with instanceof; not the game.
package net.minecraft.world.level.block;

public class IronBarsBlock extends Block {
    public IronBarsBlock(Properties props) { super(props); }
}
