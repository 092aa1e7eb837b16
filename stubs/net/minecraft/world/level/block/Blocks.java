// Stand-in for Minecraft's Blocks: the blocks this mod and the tests name; not the game.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block.Properties;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = reg("air", new Block(new Properties(true, false, false, 0, Set.of())));
    public static final Block STONE = reg("stone", new Block(Properties.SOLID));
    public static final Block DIRT = reg("dirt", new Block(Properties.SOLID));
    public static final Block GRASS_BLOCK = reg("grass_block", new Block(Properties.SOLID));
    public static final Block OAK_PLANKS = reg("oak_planks", new Block(Properties.SOLID));
    public static final Block BLACKSTONE = reg("blackstone", new Block(Properties.SOLID));
    public static final Block GLASS = reg("glass", new Block(Properties.SEE_THROUGH));
    public static final Block GLASS_PANE = reg("glass_pane", new IronBarsBlock(Properties.SEE_THROUGH));
    public static final Block OAK_TRAPDOOR = reg("oak_trapdoor", new TrapDoorBlock(Properties.SEE_THROUGH));
    /**
     * Here the gate blocks motion whether open or closed; in the game an open fence gate has no
     * collision shape.
     */
    public static final Block OAK_FENCE_GATE = reg("oak_fence_gate", new FenceGateBlock(Properties.SEE_THROUGH));
    public static final Block TORCH = reg("torch", new TorchBlock(Properties.PLANT.light(14)));
    public static final Block SOUL_LANTERN = reg("soul_lantern", new Block(Properties.SEE_THROUGH.light(10)));
    public static final Block SOUL_FIRE = reg("soul_fire", new Block(Properties.PLANT.light(10)));
    public static final Block SHORT_GRASS = reg("short_grass", new Block(Properties.PLANT));
    public static final Block TALL_GRASS = reg("tall_grass", new Block(Properties.PLANT));
    public static final Block FERN = reg("fern", new Block(Properties.PLANT));
    public static final Block LARGE_FERN = reg("large_fern", new Block(Properties.PLANT));
    /**
     * Here poppy has only this one tag; the game's tag data gives it others too, such as
     * small_flowers.
     */
    public static final Block POPPY = reg("poppy", new Block(Properties.PLANT.tag(BlockTags.FLOWERS)));

    private static Block reg(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
    }
}
