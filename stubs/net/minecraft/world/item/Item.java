// Stand-in for Minecraft's Item: an item kind, named by its id; not the game.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public record Item(String id) implements ItemLike {
    @Override public Item asItem() { return this; }

    @Override public String toString() { return id; }
}
