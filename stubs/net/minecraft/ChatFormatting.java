// Stand-in for Minecraft's ChatFormatting: the colours this mod and the tests name; not the game.
package net.minecraft;

public enum ChatFormatting { DARK_GRAY, RED, DARK_RED }
