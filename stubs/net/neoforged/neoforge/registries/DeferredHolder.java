// Stand-in for NeoForge's DeferredHolder: an entry that is filled in when its registry event fires; not NeoForge.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public ResourceKey<R> getKey() { return key; }

    void bind(T value) { this.value = value; }

    /** Throws until the registry event has run, as the entry isn't registered before that. */
    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not present: " + key.location());
        return value;
    }
}
