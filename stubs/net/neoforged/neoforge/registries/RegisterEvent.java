// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once for each registry; not NeoForge.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final MappedRegistry<?> registry;

    public RegisterEvent(MappedRegistry<?> registry) { this.registry = registry; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registry.key(); }

    /** Registers the supplied value under the id when this event is for that registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, Identifier id, Supplier<T> value) {
        if (key.equals(registry.key())) ((MappedRegistry<T>) registry).register(id, value.get());
    }

    /** The host's part: one event for each built-in registry. */
    public static void postAll(net.neoforged.bus.api.IEventBus modBus) {
        for (Registry<?> r : BuiltInRegistries.all()) modBus.post(new RegisterEvent((MappedRegistry<?>) r));
    }
}
