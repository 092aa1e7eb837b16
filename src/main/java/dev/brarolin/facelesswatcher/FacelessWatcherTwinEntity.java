package dev.brarolin.facelesswatcher;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * The Watcher Twin — a second figure that may only ever exist while the player is NOT looking at it.
 * {@link TwinManager} keeps it behind the player and removes it the moment it comes into view.
 *
 * Like the Watcher it has no goals, makes no sounds, never despawns and is never pushed; any damage
 * simply removes it.
 */
public class FacelessWatcherTwinEntity extends Monster {
    /** Roll in degrees (0 = upright). */
    private static final EntityDataAccessor<Float> ROLL =
        SynchedEntityData.defineId(FacelessWatcherTwinEntity.class, EntityDataSerializers.FLOAT);

    /** Current animation state, set on the server and synced to the client. */
    private static final EntityDataAccessor<Byte> ANIM =
        SynchedEntityData.defineId(FacelessWatcherTwinEntity.class, EntityDataSerializers.BYTE);

    /** The default. */
    public static final byte ANIM_LURK   = 0;
    public static final byte ANIM_LOOM   = 1;
    /** Played when the player looks at it, just before it vanishes. */
    public static final byte ANIM_RECOIL = 2;
    public static final byte ANIM_TILT   = 3;
    public static final byte ANIM_REACH  = 4;
    public static final byte ANIM_TWITCH = 5;

    public FacelessWatcherTwinEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Persistent so it stays put between TwinManager repositionings; TwinManager alone removes
        // it.
        this.setPersistenceRequired();
        this.setNoGravity(false);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ROLL, 0.0f);
        // Must stay after super.defineSynchedData, as with the Watcher.
        builder.define(ANIM, FacelessWatcherTwinEntity.ANIM_LURK);
    }

    public float getRoll() { return this.entityData.get(ROLL); }

    public void setRoll(float degrees) { this.entityData.set(ROLL, degrees); }

    public byte getAnim() { return this.entityData.get(ANIM); }

    public void setAnim(byte state) { this.entityData.set(ANIM, state); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 200.0)
            .add(Attributes.MOVEMENT_SPEED, 0.30)
            .add(Attributes.FOLLOW_RANGE, 128.0)
            .add(Attributes.ATTACK_DAMAGE, 0.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        // No goals. Pure scripted behavior from TwinManager.
    }

    @Override
    public void tick() {
        super.tick();
        // Occasional pale speck of frost on the client — distinguishes it faintly from the Watcher's smoke.
        if (this.level().isClientSide() && this.random.nextInt(4) == 0) {
            double ex = this.getX() + (this.random.nextDouble() - 0.5) * 1.4;
            double ey = this.getY() + this.random.nextDouble() * this.getBbHeight();
            double ez = this.getZ() + (this.random.nextDouble() - 0.5) * 1.4;
            this.level().addParticle(ParticleTypes.SNOWFLAKE, ex, ey, ez, 0.0, 0.012, 0.0);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Same as the Watcher: any damage simply removes it.
        this.discard();
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() { return null; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return null; }

    @Override
    protected SoundEvent getDeathSound() { return null; }

    @Override
    public boolean canBeCollidedWith(Entity other) { return false; }

    @Override
    public boolean isPushable() { return false; }
}
