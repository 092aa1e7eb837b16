// Stand-in for Minecraft's RegistryAccess: finds a registry by its key; not the game.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<Identifier, Registry<?>> registries = new HashMap<>();

    public RegistryAccess(Registry<?>... extra) {
        for (Registry<?> r : BuiltInRegistries.all()) registries.put(r.key().location(), r);
        for (Registry<?> r : extra) registries.put(r.key().location(), r);
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> r = registries.get(key.location());
        if (r == null) throw new IllegalStateException("Missing registry " + key.location());
        return (Registry<T>) r;
    }
}
