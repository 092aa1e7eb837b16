// Stand-in for Minecraft's DamageSource: the kind of a hit; not the game.
package net.minecraft.world.damagesource;

public record DamageSource(String type) {
    @Override
    public String toString() { return type; }
}
