/*
 * Holds every tunable setting as a public field with a default value. get loads it once through
 * Gson from faceless_watcher.json in the config directory, and all callers share that instance.
 * After a successful load the file is written back so it lists every current field. A missing or
 * unreadable file is replaced with the defaults.
 */
package dev.brarolin.facelesswatcher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/** Tunable settings, loaded from and saved to {@code faceless_watcher.json} in the config directory. */
public final class WatcherConfig {
    // --- escalation pacing ---
    public boolean enabled = true;
    public double escalationSpeed = 1.0;
    public int aloneDaysForStage2 = 2;
    public int lethalDay = 7;

    // --- watching ---
    public boolean watchingEnabled = true;
    public int watchDistanceMin = 60;
    public int watchDistanceMax = 120;
    public boolean windowWatch = true;
    public int watchIntervalTicks = 600;

    // --- chase ---
    public boolean chaseEnabled = true;
    public int chaseIntervalTicks = 2400;
    public double chaseSpeed = 0.42;
    public double catchDistance = 1.6;

    // --- screen effects ---
    public double jumpscareShake = 1.0;
    public double jumpscareVolume = 1.0;

    // --- tells & atmosphere ---
    public boolean heartbeatTell = true;
    public boolean ambientSounds = true;
    public boolean darknessOnChase = true;

    // --- night ---
    public double nightAggression = 1.8;
    public boolean snuffTorches = true;

    // --- light ward ---
    public int lightWardDays = 3;

    // --- events ---
    public boolean eventsEnabled = true;
    public int eventIntervalTicks = 1200;
    public boolean eventStealItems = true;

    // --- apparitions ---
    public boolean apparitionsEnabled = true;
    public int apparitionIntervalTicks = 900;
    public boolean dreadBuildup = true;
    public int dreadBuildupTicks = 55;

    // --- consequences ---
    public double lethalDamage = 1000.0;
    public double cruelDamage = 0.0;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Created on the first call to get and reused after that.
     */
    private static WatcherConfig INSTANCE;

    public static WatcherConfig get() {
        // Later edits to the file have no effect until the instance is recreated.
        if (INSTANCE == null) INSTANCE = loadOrCreate();
        return INSTANCE;
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("faceless_watcher.json");
    }

    private static WatcherConfig loadOrCreate() {
        Path path = file();
        if (Files.exists(path)) {
            try (Reader r = Files.newBufferedReader(path)) {
                // Gson builds the object with the no-argument constructor, so fields absent from
                // the JSON keep their defaults.
                WatcherConfig cfg = GSON.fromJson(r, WatcherConfig.class);
                // fromJson returns null for an empty file, which falls through to the defaults.
                if (cfg != null) { cfg.save(); return cfg; } // rewrite to add any new fields
            } catch (Exception e) {
                // Any read or parse failure lands here, and the defaults written below then
                // overwrite the unreadable file.
                FacelessWatcher.LOG.warn("[Faceless Watcher] bad config, using defaults: {}", e.toString());
            }
        }
        WatcherConfig cfg = new WatcherConfig();
        cfg.save();
        return cfg;
    }

    public void save() {
        try {
            // createDirectories does nothing if the directory already exists.
            Files.createDirectories(file().getParent());
            try (Writer w = Files.newBufferedWriter(file())) {
                GSON.toJson(this, w);
            }
        } catch (IOException e) {
            // A failed save is only logged; the values in memory are still used.
            FacelessWatcher.LOG.warn("[Faceless Watcher] could not save config: {}", e.toString());
        }
    }
}
