// Stand-in for Minecraft's MappedRegistry: a writable Registry kept in insertion order; not the game.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Throws if the id is already taken, as a second registration of one id is a mod error. */
    public <V extends T> V register(Identifier id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public T getValue(Identifier id) { return byId.get(id); }

    @Override public Identifier getKey(T value) { return byValue.get(value); }

    @Override
    public Holder<T> getOrThrow(ResourceKey<T> k) {
        T v = byId.get(k.location());
        if (v == null) throw new IllegalStateException("Missing " + k);
        return Holder.direct(v);
    }

    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
