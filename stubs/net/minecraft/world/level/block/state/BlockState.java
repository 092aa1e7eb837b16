// Stand-in for Minecraft's BlockState: a block with its property values; not the game.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class BlockState {
    private final Block block;
    private final Map<BooleanProperty, Boolean> values;

    public BlockState(Block block, Map<BooleanProperty, Boolean> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() { return block; }

    public boolean is(Block b) { return block == b; }

    public boolean is(TagKey<Block> tag) { return block.tags().contains(tag); }

    public boolean isAir() { return block.isAir(); }

    /** A full opaque cube: stone, dirt, planks; not glass, panes, torches or plants. */
    public boolean isSolidRender() { return block.isSolidRender(); }

    /** Whether anything collides with it; plants, torches and fire don't. */
    public boolean blocksMotion() { return block.hasCollision(); }

    public int getLightEmission() { return block.lightEmission(); }

    public boolean hasProperty(BooleanProperty p) { return values.containsKey(p); }

    public Boolean getValue(BooleanProperty p) {
        Boolean v = values.get(p);
        if (v == null) throw new IllegalArgumentException(block + " has no property " + p.name());
        return v;
    }

    /**
     * Each call here builds a new state, so compare states with equals; the game hands back one
     * shared instance for each combination of values, so == works there.
     */
    public BlockState setValue(BooleanProperty p, boolean value) {
        getValue(p);
        Map<BooleanProperty, Boolean> m = new HashMap<>(values);
        m.put(p, value);
        return new BlockState(block, m);
    }

    @Override
    public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }

    @Override
    public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override
    public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
