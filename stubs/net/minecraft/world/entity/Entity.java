// Stand-in for Minecraft's Entity: position, rotation, movement and removal; not the game.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    protected final Random random = new Random();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean noGravity;
    private boolean removed;
    /** Set once it has been added to a level. */
    public boolean inLevel;
    /** Moves through blocks and ignores gravity. */
    public boolean noPhysics;
    public double fallDistance;
    /** Hurt cooldown in ticks; damage is refused while it is above zero. */
    public int invulnerableTime;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public Component getName() { return Component.literal(type.id().getPath()); }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** Moves and turns it at once. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setXRot(float xRot) { this.xRot = Math.max(-90f, Math.min(90f, xRot)); }

    public void setYBodyRot(float rot) {}

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public AABB getBoundingBox() {
        double hw = getBbWidth() / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + getBbHeight(), z + hw);
    }

    public float getEyeHeight() { return getBbHeight() * 0.85f; }

    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    /**
     * partialTick is ignored; Minecraft interpolates from the previous tick's position.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }

    /** Yaw 0 faces +Z and forward is (-sin yaw, +cos yaw); pitch above 0 looks down. */
    public Vec3 getViewVector(float partialTick) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public double distanceToSqr(Entity o) { return position().distanceToSqr(o.position()); }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    /** Removes it without dying: no drops. The level drops it from its list. */
    public void discard() {
        if (removed) return;
        removed = true;
        if (inLevel) level.print("removed " + type + " at " + position());
    }

    public DamageSources damageSources() { return DAMAGE_SOURCES; }

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    /** The usual way to hurt: on the server it goes through hurtServer. */
    public boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel sl && hurtServer(sl, source, amount);
    }

    /** One game tick: the hurt cooldown counts down, then gravity and movement. */
    public void tick() {
        if (invulnerableTime > 0) invulnerableTime--;
        Vec3 v = deltaMovement;
        // Every entity falls 0.08 per tick here; in Minecraft subclasses move themselves, and
        // items fall 0.04.
        if (!noGravity && !noPhysics) v = v.add(0, -0.08, 0);
        double nx = x + v.x, ny = y + v.y, nz = z + v.z;
        // Only the landing block is checked, so sideways motion passes through walls, unlike
        // Minecraft's collision.
        if (!noPhysics && v.y < 0 && level.getBlockState(BlockPos.containing(nx, ny, nz)).blocksMotion()) {
            // lands on top of the block it would fall into
            ny = Math.floor(ny) + 1;
            v = new Vec3(v.x, 0, v.z);
            fallDistance = 0;
        } else if (v.y < 0) {
            fallDistance -= v.y;
        }
        setPos(nx, ny, nz);
        deltaMovement = new Vec3(v.x * 0.91, v.y * 0.98, v.z * 0.91);
    }

    @Override
    public String toString() { return type + " " + position(); }
}
