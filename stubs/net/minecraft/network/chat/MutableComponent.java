// Stand-in for Minecraft's MutableComponent: a Component whose style can be set; not the game.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Object> args;
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args == null ? List.of() : List.of(args);
    }

    /**
     * This replaces the style; the game merges the format into it.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        style = new Style(format);
        return this;
    }

    /** The arguments of a translatable text, in order. */
    public List<Object> getArgs() { return args; }

    @Override public String getString() { return text; }

    @Override public Style getStyle() { return style; }
}
