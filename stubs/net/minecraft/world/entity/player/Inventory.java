// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), 4 armour, 1 offhand; not the game.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int MAIN_SIZE = 36;

    private final ItemStack[] slots = new ItemStack[MAIN_SIZE + 5];

    public Inventory() { Arrays.fill(slots, ItemStack.EMPTY); }

    public ItemStack getItem(int slot) { return slots[slot]; }

    public void setItem(int slot, ItemStack stack) { slots[slot] = stack == null ? ItemStack.EMPTY : stack; }

    /** Into the first empty main slot; false when they are all full. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < MAIN_SIZE; i++) {
            // Never merges into a matching stack, unlike Minecraft.
            if (slots[i].isEmpty()) { slots[i] = stack; return true; }
        }
        return false;
    }
}
