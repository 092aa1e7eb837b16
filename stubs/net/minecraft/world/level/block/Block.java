// Stand-in for Minecraft's Block: a block kind with the few traits the stand-in world uses; not the game.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class Block implements ItemLike {
    /** How a block behaves in the stand-in world. */
    public record Properties(boolean air, boolean collision, boolean solidRender, int light, Set<TagKey<Block>> tags) {
        public static final Properties SOLID = new Properties(false, true, true, 0, Set.of());
        public static final Properties SEE_THROUGH = new Properties(false, true, false, 0, Set.of());
        public static final Properties PLANT = new Properties(false, false, false, 0, Set.of());

        public Properties light(int level) { return new Properties(air, collision, solidRender, level, tags); }

        public Properties tag(TagKey<Block> tag) { return new Properties(air, collision, solidRender, light, Set.of(tag)); }
    }

    private final Properties props;
    private final BlockState defaultState;

    public Block(Properties props) {
        this.props = props;
        this.defaultState = new BlockState(this, hasOpen() ? Map.of(BlockStateProperties.OPEN, false) : Map.<BooleanProperty, Boolean>of());
    }

    /** Doors, trapdoors and gates open and close. */
    protected boolean hasOpen() { return false; }

    public BlockState defaultBlockState() { return defaultState; }

    public boolean isAir() { return props.air(); }

    public boolean hasCollision() { return props.collision(); }

    public boolean isSolidRender() { return props.solidRender(); }

    public int lightEmission() { return props.light(); }

    public Set<TagKey<Block>> tags() { return props.tags(); }

    /**
     * Every block here, even air or fire, gives an item named by its registry id, as a new but
     * equal record on each call; the game gives the block's registered item, or air where the
     * block has none.
     */
    @Override
    public Item asItem() { return new Item(String.valueOf(BuiltInRegistries.BLOCK.getKey(this))); }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
