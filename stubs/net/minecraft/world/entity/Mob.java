// Stand-in for Minecraft's Mob: goals, navigation, look control and despawning hooks; not the game.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private final LookControl lookControl = new LookControl();

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    protected void registerGoals() {}

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    /** The stand-in never despawns mobs, so there is nothing to keep. */
    public void setPersistenceRequired() {}

    /** Far from every player, an ordinary mob may despawn. */
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }

    public boolean isPushable() { return true; }

    /** Mobs count as solid to others; the stand-in itself never checks entity collisions. */
    public boolean canBeCollidedWith(Entity other) { return true; }
}
