// Stand-in for Minecraft's SoundEvents: the sounds this mod names, with their ids; not the game.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent AMETHYST_BLOCK_BREAK = of("block.amethyst_block.break");
    public static final SoundEvent ELDER_GUARDIAN_CURSE = of("entity.elder_guardian.curse");
    public static final SoundEvent ENDERMAN_STARE = of("entity.enderman.stare");
    public static final SoundEvent ENDERMAN_TELEPORT = of("entity.enderman.teleport");
    public static final SoundEvent FIRE_EXTINGUISH = of("block.fire.extinguish");
    public static final SoundEvent GRASS_BREAK = of("block.grass.break");
    public static final SoundEvent PLAYER_HURT_FREEZE = of("entity.player.hurt_freeze");
    public static final SoundEvent RAVAGER_ROAR = of("entity.ravager.roar");
    public static final SoundEvent SCULK_CLICKING = of("block.sculk_sensor.clicking");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = of("block.sculk_shrieker.shriek");
    public static final SoundEvent WARDEN_HEARTBEAT = of("entity.warden.heartbeat");
    public static final SoundEvent WARDEN_NEARBY_CLOSE = of("entity.warden.nearby_close");
    public static final SoundEvent WARDEN_NEARBY_CLOSEST = of("entity.warden.nearby_closest");
    public static final SoundEvent WARDEN_ROAR = of("entity.warden.roar");
    public static final SoundEvent WARDEN_SONIC_BOOM = of("entity.warden.sonic_boom");
    public static final SoundEvent WARDEN_STEP = of("entity.warden.step");
    public static final SoundEvent WARDEN_TENDRIL_CLICKS = of("entity.warden.tendril_clicks");
    public static final SoundEvent WOODEN_DOOR_OPEN = of("block.wooden_door.open");
    public static final SoundEvent WOOD_BREAK = of("block.wood.break");
    public static final Holder<SoundEvent> AMBIENT_CAVE = Holder.direct(of("ambient.cave"));
    public static final Holder<SoundEvent> SOUL_ESCAPE = Holder.direct(of("particle.soul_escape"));

    /**
     * Nothing is registered here; the game registers each sound in its sound registry, and its
     * holder constants are registry references rather than Holder.direct wrappers.
     */
    private static SoundEvent of(String path) { return new SoundEvent(Identifier.withDefaultNamespace(path)); }
}
