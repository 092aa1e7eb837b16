// Stand-in for Minecraft's WorldClock: one clock of the world, counted in ticks; not the game.
package net.minecraft.world.clock;

public record WorldClock(String name) {}
