// Stand-in for Minecraft's ClipContext: a ray between two points; not the game.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
    /** Which block shapes stop the ray; the stand-in only knows collision shapes. */
    public enum Block { COLLIDER }

    /** Which fluids stop the ray; the stand-in world has none. */
    public enum Fluid { NONE }

    public Vec3 getFrom() { return from; }

    public Vec3 getTo() { return to; }
}
