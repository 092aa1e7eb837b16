// Stand-in for Minecraft's MobEffects: the effects this mod names; not the game.
package net.minecraft.world.effect;

public final class MobEffects {
    private MobEffects() {}

    public static final MobEffect BLINDNESS = new MobEffect("blindness");
    public static final MobEffect DARKNESS = new MobEffect("darkness");
    public static final MobEffect NAUSEA = new MobEffect("nausea");
    public static final MobEffect SLOWNESS = new MobEffect("slowness");
}
