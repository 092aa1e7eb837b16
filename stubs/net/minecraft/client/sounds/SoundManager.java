// Stand-in for Minecraft's SoundManager: the client's speakers; prints what it plays. Not the game.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    /** Every sound played so far, oldest first. */
    public final List<SimpleSoundInstance> played = new ArrayList<>();

    public void play(SimpleSoundInstance s) {
        played.add(s);
        Minecraft.getInstance().print(String.format("client sound %s volume %.2f pitch %.2f", s.sound(), s.volume(), s.pitch()));
    }
}
