// Stand-in for Minecraft's Registry: id <-> value lookups; not the game.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** Null when the id is not registered. */
    T getValue(Identifier id);

    /** Null when the value is not registered. */
    Identifier getKey(T value);

    Holder<T> getOrThrow(ResourceKey<T> key);
}
