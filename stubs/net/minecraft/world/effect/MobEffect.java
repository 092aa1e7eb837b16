// Stand-in for Minecraft's MobEffect: an effect kind; not the game.
package net.minecraft.world.effect;

public record MobEffect(String name) {
    @Override
    public String toString() { return name; }
}
