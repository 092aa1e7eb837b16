// Stand-in for Minecraft's client: the player's screen and speakers. Each tick posts
// ClientTickEvent.Post, then one frame: ViewportEvent.ComputeCameraAngles and RenderGuiEvent.Post.
// The last frame's camera angles and fills are kept for reading. Not the game.
package net.minecraft.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private int tickCount;
    /** The camera's own angles, before listeners change them. */
    public float cameraYaw, cameraPitch;
    /** The last frame. */
    public ViewportEvent.ComputeCameraAngles lastAngles = new ViewportEvent.ComputeCameraAngles(0, 0, 0);
    public GuiGraphics lastGui = new GuiGraphics(427, 240);

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return soundManager; }

    public MusicManager getMusicManager() { return musicManager; }

    public void print(String msg) { System.out.println("[client tick " + tickCount + "] " + msg); }

    public void tick() {
        tickCount++;
        musicManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        lastAngles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(cameraYaw, cameraPitch, 0));
        // The size is fixed here, unlike the game, where it follows the window and GUI scale.
        lastGui = NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics(427, 240))).getGuiGraphics();
    }
}
