// Stand-in for Minecraft's BuiltInRegistries: the registries filled by code; not the game.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE);
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);

    /**
     * Only two registries here; the game has many more.
     */
    public static List<Registry<?>> all() { return List.of(ENTITY_TYPE, BLOCK); }
}
