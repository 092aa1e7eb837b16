// Stand-in for Minecraft's ParticleOptions: what a particle is; not the game.
package net.minecraft.core.particles;

public interface ParticleOptions {}
