// Stand-in for NeoForge's PayloadRegistrar: keeps each payload type's codec and handler; not NeoForge.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Only playToClient exists; NeoForge also has playToServer and playBidirectional.
 */
public class PayloadRegistrar {
    /** A payload type's codec and its handler on the receiving side. */
    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                             IPayloadHandler<T> handler) {}

    private static final Map<Identifier, Registration<?>> TO_CLIENT = new HashMap<>();

    /** The protocol version is not checked: client and server are one process here. */
    public PayloadRegistrar(String version) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (TO_CLIENT.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null)
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        return this;
    }

    /** Null when nothing registered that type. */
    public static Registration<?> toClient(Identifier id) { return TO_CLIENT.get(id); }
}
