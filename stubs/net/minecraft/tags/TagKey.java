// Stand-in for Minecraft's TagKey: a named group of registry entries; not the game.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {}
