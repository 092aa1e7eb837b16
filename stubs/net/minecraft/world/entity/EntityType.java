// Stand-in for Minecraft's EntityType: how to build an entity kind and its size; not the game.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /**
     * The stub's factory throws for players, while the game's player type is built with no factory
     * and its create gives null.
     */
    public static final EntityType<ServerPlayer> PLAYER = vanilla("player",
        Builder.<ServerPlayer>of((t, l) -> { throw new UnsupportedOperationException("players join, they aren't built"); }, MobCategory.MISC).sized(0.6f, 1.8f));
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f));
    public static final EntityType<Animal> PIG = vanilla("pig", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(0.9f, 0.9f));

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final ResourceKey<EntityType<?>> key;
    private final float width, height;

    private EntityType(EntityFactory<T> factory, ResourceKey<EntityType<?>> key, float width, float height) {
        this.factory = factory;
        this.key = key;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> b) {
        EntityType<T> type = b.build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name)));
        return BuiltInRegistries.ENTITY_TYPE.register(type.key.location(), type);
    }

    /** A new entity of this type at the origin, not yet added to the level. */
    public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }

    public Identifier id() { return key.location(); }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    @Override
    public String toString() { return key.location().toString(); }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped here; the game keeps it on the built type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }

        /** How far clients see it; the stand-in has no chunk tracking. */
        public Builder<T> clientTrackingRange(int chunks) { return this; }

        /** The stand-in has no fire damage, so there is nothing to mark. */
        public Builder<T> fireImmune() { return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(factory, key, width, height); }
    }
}
