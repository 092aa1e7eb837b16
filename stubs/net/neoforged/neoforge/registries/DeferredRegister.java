// Stand-in for NeoForge's DeferredRegister: entries named now, registered when the registry event
// fires on the mod bus. Not NeoForge.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registeredOnBus;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    /**
     * An entry added after the registry event has fired is never registered here, whereas NeoForge
     * throws.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(namespace, name)));
        // A repeated name adds a second entry here, since holders compare by identity, whereas
        // NeoForge rejects a duplicate registration.
        entries.put(holder, supplier);
        return holder;
    }

    /** Listens for the registry event on the mod bus; only one bus may be given. */
    @SuppressWarnings("unchecked")
    public void register(IEventBus modBus) {
        if (registeredOnBus) throw new IllegalStateException("DeferredRegister " + namespace + " already on a bus");
        registeredOnBus = true;
        modBus.addListener(RegisterEvent.class, e -> {
            if (!e.getRegistryKey().equals(registryKey)) return;
            entries.forEach((holder, supplier) -> e.register(registryKey, holder.getKey().location(), () -> {
                T v = supplier.get();
                ((DeferredHolder<T, T>) holder).bind(v);
                return v;
            }));
        });
    }
}
