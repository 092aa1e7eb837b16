/*
 * Mod entry point, built by the loader with the mod event bus. It declares the two entity types in
 * a deferred register and supplies their attribute sets. It registers the network payload and
 * hooks the server tick so WatcherManager and TwinManager advance once per tick. The config file
 * is also loaded or created at construction.
 */
package dev.brarolin.facelesswatcher;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(FacelessWatcher.MOD_ID)
public class FacelessWatcher {
    public static final String MOD_ID = "faceless_watcher";
    public static final Logger LOG = LoggerFactory.getLogger("Faceless Watcher");

    // FxPayload mode ids (server -> client)
    public static final byte FX_JUMPSCARE = 0;
    /**
     * Mode ids travel as the byte in FxPayload and are handed to ClientFx.onFx, so each must stay
     * unique and mean the same on both sides.
     */
    public static final byte FX_SHAKE = 1;
    public static final byte FX_HEARTBEAT = 2;
    public static final byte FX_MUSIC_KILL = 3;
    public static final byte FX_REVEAL = 4;
    public static final byte FX_DREAD = 5;
    public static final byte FX_ATMOSPHERE = 6;

    /**
     * Holders resolve only after this register is attached to the mod bus in the constructor.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);

    /**
     * Box is 0.9 blocks wide and 7 tall; the type's key must match the registered path
     * "faceless_watcher".
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FacelessWatcherEntity>> WATCHER =
        ENTITIES.register("faceless_watcher", () -> EntityType.Builder
            .of(FacelessWatcherEntity::new, MobCategory.MONSTER)
            .sized(0.9f, 7.0f)
            .clientTrackingRange(48)
            .fireImmune()
            .build(ResourceKey.create(Registries.ENTITY_TYPE, rl("faceless_watcher"))));

    // The Watcher Twin: a second Watcher that may only exist while the player is NOT looking at it.
    public static final DeferredHolder<EntityType<?>, EntityType<FacelessWatcherTwinEntity>> WATCHER_TWIN =
        ENTITIES.register("watcher_twin", () -> EntityType.Builder
            .of(FacelessWatcherTwinEntity::new, MobCategory.MONSTER)
            .sized(1.0f, 9.0f)
            .clientTrackingRange(48)
            .fireImmune()
            .build(ResourceKey.create(Registries.ENTITY_TYPE, rl("watcher_twin"))));

    /**
     * For example, rl("fx") yields the identifier faceless_watcher:fx.
     */
    public static Identifier rl(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    public FacelessWatcher(IEventBus modBus) {
        ENTITIES.register(modBus);
        // Every living entity type needs an attribute set, supplied here for both types.
        modBus.addListener(this::onAttributes);
        modBus.addListener(Network::register);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        // Calling get early writes the file with defaults if it does not exist yet.
        WatcherConfig.get(); // create / load config file
        LOG.info("[Faceless Watcher] initialized. It is already watching.");
    }

    private void onAttributes(EntityAttributeCreationEvent e) {
        e.put(WATCHER.get(), FacelessWatcherEntity.createAttributes().build());
        e.put(WATCHER_TWIN.get(), FacelessWatcherTwinEntity.createAttributes().build());
    }

    /**
     * Runs in the Post phase, after the server's own tick work; WatcherManager always advances
     * before TwinManager.
     */
    private void onServerTick(ServerTickEvent.Post e) {
        WatcherManager.tick(e.getServer());
        TwinManager.tick(e.getServer());
    }
}
