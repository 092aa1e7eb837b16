// Stand-in for Minecraft's BlockStateProperties: the properties this mod reads; not the game.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    private BlockStateProperties() {}

    public static final BooleanProperty OPEN = new BooleanProperty("open");
}
