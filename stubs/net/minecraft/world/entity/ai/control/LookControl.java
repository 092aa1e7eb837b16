// Stand-in for Minecraft's LookControl: turns a mob's head toward a target; not the game.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private Entity target;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Entity target) { this.target = target; }

    /** Turns the head fully toward the target, then forgets it. */
    public void tick() {
        if (target == null) return;
        double dx = target.getX() - mob.getX(), dz = target.getZ() - mob.getZ();
        mob.setYHeadRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90));
        target = null;
    }
}
