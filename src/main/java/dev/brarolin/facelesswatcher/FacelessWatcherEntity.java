/*
 * Defines the Watcher mob as a passive figure driven from outside. It keeps two values in synced
 * entity data, a roll angle and an animation-state byte; server code writes them through the
 * setters and clients read them back through the getters. It registers no goals, so any movement
 * or posing comes from other code, and its own tick only adds client-side smoke. Each instance
 * reports itself to CsBehavior and is marked persistent.
 */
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
 * The Faceless Watcher. It has no goals, makes no sounds, never despawns, is never pushed and
 * collides with nothing; any damage simply removes it.
 */
public class FacelessWatcherEntity extends Monster {
    /** Roll in degrees (0 = upright). */
    private static final EntityDataAccessor<Float> ROLL =
        SynchedEntityData.defineId(FacelessWatcherEntity.class, EntityDataSerializers.FLOAT);

    /** Current animation state, set on the server and synced to the client. */
    private static final EntityDataAccessor<Byte> ANIM =
        SynchedEntityData.defineId(FacelessWatcherEntity.class, EntityDataSerializers.BYTE);

    /** Default state. */
    public static final byte ANIM_IDLE   = 0;
    /**
     * States run from 0 to 12 and must stay distinct; CsBehavior round-trips every one of them.
     */
    public static final byte ANIM_WATCH  = 1;
    public static final byte ANIM_CHASE  = 2;
    public static final byte ANIM_LUNGE  = 3;
    public static final byte ANIM_REVEAL = 4;
    public static final byte ANIM_STALK  = 5;
    public static final byte ANIM_RETREAT = 6;
    public static final byte ANIM_CRAWL  = 7;
    public static final byte ANIM_EMERGE = 8;
    public static final byte ANIM_PEEK   = 9;
    public static final byte ANIM_POINT  = 10;
    public static final byte ANIM_HEADTWIST = 11;
    public static final byte ANIM_CONVULSE = 12;

    public FacelessWatcherEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Client-side copies are skipped there, so the self-test checks the server's entity.
        CsBehavior.born(this);
        // Keeps the entity from natural despawning, together with removeWhenFarAway always
        // returning false.
        this.setPersistenceRequired();
        this.setNoGravity(false);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults are upright roll and the idle state until the server sets other values.
        builder.define(ROLL, 0.0f);
        builder.define(ANIM, FacelessWatcherEntity.ANIM_IDLE);
    }

    /**
     * On the client this returns the last value synced from the server.
     */
    public float getRoll() { return this.entityData.get(ROLL); }

    public void setRoll(float degrees) { this.entityData.set(ROLL, degrees); }

    public byte getAnim() { return this.entityData.get(ANIM); }

    public void setAnim(byte state) { this.entityData.set(ANIM, state); }

    public static AttributeSupplier.Builder createAttributes() {
        // Knockback resistance of 1.0 blocks all knockback, and attack damage is 0.
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 200.0)
            .add(Attributes.MOVEMENT_SPEED, 0.30)
            .add(Attributes.FOLLOW_RANGE, 128.0)
            .add(Attributes.ATTACK_DAMAGE, 0.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        // No goals.
    }

    @Override
    public void tick() {
        super.tick();
        // Occasional faint smoke wisp on the client.
        if (this.level().isClientSide() && this.random.nextInt(4) == 0) {
            // Spread is plus or minus 0.7 blocks in x and z and anywhere up the box height, so up
            // to 7 blocks high, drifting upward by 0.012 per tick.
            double ex = this.getX() + (this.random.nextDouble() - 0.5) * 1.4;
            double ey = this.getY() + this.random.nextDouble() * this.getBbHeight();
            double ez = this.getZ() + (this.random.nextDouble() - 0.5) * 1.4;
            this.level().addParticle(ParticleTypes.SMOKE, ex, ey, ez, 0.0, 0.012, 0.0);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Any damage simply removes it.
        this.discard();
        // Returning false reports that no damage was applied.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // False at every distance, so range never causes removal.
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
