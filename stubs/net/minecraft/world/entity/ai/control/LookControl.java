// Stand-in for Minecraft's LookControl: where a mob is told to turn its head; not the game.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    /** The stand-in keeps no head rotation, so there is nothing to turn. */
    public void setLookAt(Entity target) {}
}
