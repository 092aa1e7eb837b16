// Stand-in for Minecraft's LivingEntity: health, attributes, effects, hurt and death; not the game.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED)
            .add(Attributes.KNOCKBACK_RESISTANCE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public AttributeMap getAttributes() { return attributes; }

    public double getAttributeValue(net.minecraft.world.entity.ai.attributes.Attribute a) { return attributes.getValue(a); }

    public float getMaxHealth() { return (float) attributes.getValue(Attributes.MAX_HEALTH); }

    public float getHealth() { return health; }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    /** Nothing here reads the head rotation back, so none is kept. */
    public void setYHeadRot(float rot) {}

    public boolean addEffect(MobEffectInstance e) {
        // Always replaces any effect of the same kind and returns true; the game merges with an
        // existing effect and can refuse one.
        effects.put(e.getEffect(), e);
        level().print("effect " + e + " on " + getName().getString());
        return true;
    }

    public boolean hasEffect(MobEffect e) { return effects.containsKey(e); }

    public MobEffectInstance getEffect(MobEffect e) { return effects.get(e); }

    protected SoundEvent getAmbientSound() { return null; }

    protected SoundEvent getHurtSound(DamageSource source) { return null; }

    protected SoundEvent getDeathSound() { return null; }

    /** Refused during the hurt cooldown or once dead; otherwise takes health and starts the cooldown. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // A hit during the cooldown is refused whole and the cooldown is 10 ticks; the game sets
        // 20 and, in the cooldown's first half, still applies the part of a bigger hit above the
        // last one. Armor and resistance are not applied.
        if (isDeadOrDying() || invulnerableTime > 0) return false;
        health = Math.max(0, health - amount);
        invulnerableTime = 10;
        level.print("damage " + amount + " (" + source + ") to " + getName().getString() + ", health " + health);
        SoundEvent s = isDeadOrDying() ? getDeathSound() : getHurtSound(source);
        if (s != null) level.playSound(null, getX(), getY(), getZ(), s, SoundSource.HOSTILE, 1.0f, 1.0f);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** A dead mob leaves the level; a player stays until respawn. */
    protected void die(DamageSource source) {
        level().print(getName().getString() + " died (" + source + ")");
        // Discarded at once; the game keeps a dead mob about 20 ticks for its death animation.
        discard();
    }

    /** Effects count down and end. */
    @Override
    public void tick() {
        super.tick();
        List<MobEffect> over = new ArrayList<>();
        effects.forEach((k, e) -> { if (!e.tick()) over.add(k); });
        over.forEach(effects::remove);
    }
}
