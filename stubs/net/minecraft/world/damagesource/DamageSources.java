// Stand-in for Minecraft's DamageSources: the damage kinds this mod uses; not the game.
package net.minecraft.world.damagesource;

public class DamageSources {
    private static final DamageSource MAGIC = new DamageSource("magic");

    public DamageSource magic() { return MAGIC; }
}
