// Stand-in for Minecraft's Style: the colour of a Component; not the game.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color) {
    public static final Style EMPTY = new Style(null);

    public ChatFormatting getColor() { return color; }
}
