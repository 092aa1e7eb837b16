// Stand-in for NeoForge's PacketDistributor: a payload crosses its codec to the player's client,
// whose handler runs at once (one process here). Not NeoForge.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        deliver(player, payload);
        for (CustomPacketPayload p : more) deliver(player, p);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration reg = PayloadRegistrar.toClient(payload.type().id());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        reg.codec().encode(buf, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) reg.codec().decode(buf);
        player.received.add(decoded);
        reg.handler().handle(decoded, new IPayloadContext() {
            // Here the work runs on the calling thread before this returns; NeoForge queues it for
            // the receiving side's main thread.
            @Override public CompletableFuture<Void> enqueueWork(Runnable work) { work.run(); return CompletableFuture.completedFuture(null); }
        });
    }
}
