// Stand-in for Minecraft's SoundEvent: a sound id; not the game.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
    @Override
    public String toString() { return location.toString(); }
}
