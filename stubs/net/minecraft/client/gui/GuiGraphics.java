// Stand-in for Minecraft's GuiGraphics: records the rectangles a frame fills; not the game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    /** One filled rectangle; color is ARGB. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
        public int alpha() { return color >>> 24; }
    }

    private final int width, height;
    public final List<Fill> fills = new ArrayList<>();

    public GuiGraphics(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color)); }
}
