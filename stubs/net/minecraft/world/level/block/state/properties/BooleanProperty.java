// Stand-in for Minecraft's BooleanProperty: a true/false block state property; not the game.
package net.minecraft.world.level.block.state.properties;

public record BooleanProperty(String name) {}
