// Stand-in for Minecraft's SoundType: the sounds a block kind makes; not the game.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record SoundType(SoundEvent hitSound) {
    public static final SoundType GLASS = new SoundType(new SoundEvent(Identifier.withDefaultNamespace("block.glass.hit")));

    public SoundEvent getHitSound() { return hitSound; }
}
