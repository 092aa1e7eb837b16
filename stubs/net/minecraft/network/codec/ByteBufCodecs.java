// Stand-in for Minecraft's ByteBufCodecs: the codecs for plain values; not the game.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<ByteBuf, Byte> BYTE = new StreamCodec<>() {
        @Override public Byte decode(ByteBuf buf) { return buf.readByte(); }

        @Override public void encode(ByteBuf buf, Byte v) { buf.writeByte(v); }
    };

    public static final StreamCodec<ByteBuf, Double> DOUBLE = new StreamCodec<>() {
        @Override public Double decode(ByteBuf buf) { return buf.readDouble(); }

        @Override public void encode(ByteBuf buf, Double v) { buf.writeDouble(v); }
    };
}
