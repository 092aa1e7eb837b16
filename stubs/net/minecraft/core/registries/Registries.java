// Stand-in for Minecraft's Registries: the keys of the registries this mod names; not the game.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public final class Registries {
    private Registries() {}

    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE =
        ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("entity_type"));
    public static final ResourceKey<Registry<Block>> BLOCK =
        ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("block"));
    public static final ResourceKey<Registry<WorldClock>> WORLD_CLOCK =
        ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("world_clock"));
}
