// Stand-in for Minecraft's SoundSource: the volume category of a sound; not the game.
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, HOSTILE, PLAYERS }
