/*
 * Defines the single server-to-client packet, which carries an effect mode byte and an intensity
 * double. It is registered under protocol version "1". On receipt, ClientFx.onFx is queued on the
 * client's main thread. sendFx is the server-side way to send it to one player.
 */
package dev.brarolin.facelesswatcher;

import dev.brarolin.facelesswatcher.client.ClientFx;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Network {
    private Network() {}

    /** Server -> client screen effect. */
    public record FxPayload(byte mode, double intensity) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<FxPayload> TYPE =
            new CustomPacketPayload.Type<>(FacelessWatcher.rl("fx"));

        /**
         * Wire layout is one byte followed by one double; the field order here must match the
         * record constructor.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, FxPayload> CODEC =
            StreamCodec.composite(
                ByteBufCodecs.BYTE, FxPayload::mode,
                ByteBufCodecs.DOUBLE, FxPayload::intensity,
                FxPayload::new);

        @Override
        public CustomPacketPayload.Type<FxPayload> type() { return TYPE; }
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same version string for the connection to accept
        // this payload.
        PayloadRegistrar r = event.registrar("1");
        r.playToClient(FxPayload.TYPE, FxPayload.CODEC, Network::handle);
    }

    private static void handle(FxPayload p, IPayloadContext ctx) {
        // The handler runs on the network thread; enqueueWork moves the effect to the main thread.
        ctx.enqueueWork(() -> ClientFx.onFx(p.mode(), p.intensity()));
    }

    public static void sendFx(ServerPlayer player, byte mode, double intensity) {
        PacketDistributor.sendToPlayer(player, new FxPayload(mode, intensity));
    }
}
