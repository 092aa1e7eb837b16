// Stand-in for Minecraft's Component: chat text with a style; not the game.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, without style codes. */
    String getString();

    Style getStyle();

    static MutableComponent literal(String text) { return new MutableComponent(text, null); }

    /** No language files here, so the text is the key itself, as for a missing key. */
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args); }
}
