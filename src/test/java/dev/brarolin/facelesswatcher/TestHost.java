/*
 * Shared static fixtures: the static block runs once, the first time any test touches the class,
 * before any world exists. newWorld replaces the static server and player; every other helper
 * reads those statics, so each test must reach newWorld first, directly or through a helper such
 * as SchedulerTest.due. The private manager state that tests inspect is reached by field name
 * through the reflection helpers at the bottom. A renamed field therefore fails at run time, not
 * at compile time.
 */
package dev.brarolin.facelesswatcher;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import dev.brarolin.facelesswatcher.client.ClientFx;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mod once per JVM the way the host does, then gives each test a fresh flat world with
 * one survival player, default settings and seeded directors.
 */
final class TestHost {
    private TestHost() {}

    /**
     * Deleted before the mod loads, so each run starts without a saved config and the mod writes
     * its defaults.
     */
    static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("faceless_watcher.json");
    static final IEventBus MOD_BUS = BusBuilder.builder().build();

    static {
        try { Files.deleteIfExists(CONFIG); } catch (Exception e) { throw new RuntimeException(e); }
        new FacelessWatcher(MOD_BUS);
        RegisterEvent.postAll(MOD_BUS);
        MOD_BUS.post(new EntityAttributeCreationEvent());
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        // Subscribes ClientFx's static event handlers to the game bus so client ticks and
        // rendering reach it.
        NeoForge.EVENT_BUS.register(ClientFx.class);
    }

    /**
     * Overwritten by every newWorld call; a reference kept from an earlier world points at an old
     * server.
     */
    static MinecraftServer server;
    static ServerPlayer player;

    /** A new world and player, default settings (not saved), and both directors seeded. */
    static ServerPlayer newWorld(long seed) {
        // Drops any config tweaks an earlier test made, and reseeds both RNG fields so a given
        // seed replays the same choices.
        setStatic(WatcherConfig.class, "INSTANCE", new WatcherConfig());
        ((Random) getStatic(WatcherManager.class, "RNG")).setSeed(seed);
        ((Random) getStatic(TwinManager.class, "RNG")).setSeed(seed);
        server = new MinecraftServer();
        player = new ServerPlayer(server.overworld(), "Player");
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Moves the player into a new level, as a portal does, and returns that level. */
    static ServerLevel changeDimension(ServerPlayer p) {
        ServerLevel other = new ServerLevel(server);
        try {
            // Only the player's level field is changed; nothing else about a portal move is done
            // here.
            Field f = Entity.class.getDeclaredField("level");
            f.setAccessible(true);
            f.set(p, other);
        } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
        return other;
    }

    static WatcherConfig cfg() { return WatcherConfig.get(); }

    static ServerLevel level() { return server.overworld(); }

    /** One server tick, then one client tick, as the start does. */
    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            Minecraft.getInstance().tick();
        }
    }

    /** Ticks until the condition holds; false if it never did within max ticks. */
    static boolean tickUntil(BooleanSupplier cond, int max) {
        for (int i = 0; i < max; i++) {
            // Checks before each tick and once more after the last, so a condition already true
            // costs no tick and one met on the final tick still counts.
            if (cond.getAsBoolean()) return true;
            tick(1);
        }
        return cond.getAsBoolean();
    }

    /** The player's WatcherManager state. */
    static Object state(ServerPlayer p) {
        // STATES is keyed by UUID; the result is null until WatcherManager has made a state for
        // the player.
        return ((Map<?, ?>) getStatic(WatcherManager.class, "STATES")).get(p.getUUID());
    }

    static String mode(ServerPlayer p) {
        Object st = state(p);
        // A missing state reads as IDLE, so callers can compare modes before the first tick.
        return st == null ? "IDLE" : get(st, "mode").toString();
    }

    static FacelessWatcherEntity active(ServerPlayer p) {
        Object st = state(p);
        return st == null ? null : (FacelessWatcherEntity) get(st, "active");
    }

    /** The FX payloads the player's client received, oldest first. */
    static List<Network.FxPayload> fx(ServerPlayer p) {
        return p.received.stream().filter(Network.FxPayload.class::isInstance).map(Network.FxPayload.class::cast).toList();
    }

    static boolean gotFx(ServerPlayer p, byte mode, double intensity) {
        // Matches any payload received so far, not just the latest, with intensities compared
        // within 1e-9.
        return fx(p).stream().anyMatch(f -> f.mode() == mode && Math.abs(f.intensity() - intensity) < 1e-9);
    }

    static boolean heard(SoundEvent s) { return level().sounds().stream().anyMatch(ps -> ps.sound().equals(s)); }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own runtime class, so an inherited field
            // is not found and surfaces as a RuntimeException.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // The cast is unchecked; a wrong T shows up as a ClassCastException in the caller.
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }

    static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }

    static Object getStatic(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // A null receiver reads the static field.
            return f.get(null);
        } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }

    static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }
}
