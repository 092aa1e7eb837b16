// Stand-in for Minecraft's MusicManager: background music that starts again after a quiet spell
// of 600 ticks. Not the game.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;

public class MusicManager {
    /**
     * The game waits a varying delay instead.
     */
    private static final int QUIET_TICKS = 600;

    private boolean playing;
    private int quiet;

    public boolean isPlayingMusic() { return playing; }

    public void stopPlaying() {
        if (!playing) return;
        playing = false;
        quiet = 0;
        Minecraft.getInstance().print("music stopped");
    }

    public void tick() {
        if (!playing && ++quiet >= QUIET_TICKS) {
            playing = true;
            Minecraft.getInstance().print("music started");
        }
    }
}
