// Stand-in for Minecraft's GameType: a player's game mode; not the game.
package net.minecraft.world.level;

/**
 * Minecraft also has ADVENTURE.
 */
public enum GameType { SURVIVAL, CREATIVE, SPECTATOR }
