/*
 * Runs a one-shot self-test of the Watcher entity when the environment variable CS_BEHAVIOR is
 * exactly "1". Once the server tick count reaches 60 it summons a Watcher by command. The entity
 * constructor reports each server-side instance through born, which fills the shared static state.
 * Ten ticks after the summon, tick checks the newest instance, prints one line per check and a
 * total, then halts the JVM. tick expects to be called once per server tick.
 */
package dev.brarolin.facelesswatcher;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Engine self-test: set env {@code CS_BEHAVIOR=1}. Verifies the entity spawns and checks its attributes
 * and basic behaviour, then prints a PASS/FAIL report and halts. Never runs without the env var.
 */
public final class CsBehavior {
    private CsBehavior() {}

    /**
     * Read once at class load; an unset variable gives null, which never equals "1".
     */
    static final boolean ON = "1".equals(System.getenv("CS_BEHAVIOR"));
    private static final String ID = "faceless_watcher:faceless_watcher";

    private static boolean done = false;
    private static int pass = 0, total = 0;
    private static int phase = 0;
    /**
     * Starts at MAX_VALUE so the phase-1 check cannot fire before the summon stores a real tick.
     */
    private static int checkAtTick = Integer.MAX_VALUE;
    private static int bornCount = 0;
    /**
     * Only the most recently constructed server-side instance is kept, so the checks apply to the
     * newest one.
     */
    private static FacelessWatcherEntity last = null;

    /** called by the entity constructor; client-side copies are not counted */
    public static void born(FacelessWatcherEntity e) { if (!ON || e.level().isClientSide()) return; bornCount++; last = e; }

    /** called each server tick */
    public static void tick(MinecraftServer server) {
        if (done || !ON) return;
        int tc = server.getTickCount();

        if (phase == 0 && tc >= 60) {
            phase = 1;
            server.getCommands().performPrefixedCommand(
                    server.createCommandSourceStack(), "summon " + ID + " ~ ~ ~");
            // For example, a summon at tick 60 gives a check at tick 70; the return keeps phase 1
            // from running in the same call.
            checkAtTick = tc + 10;
            return;
        }
        if (phase == 1 && tc >= checkAtTick) {
            // Set before the checks so any later call returns at the first line.
            done = true;
            // Passes if any server-side Watcher was constructed, not only the one from this
            // summon.
            check("spawns", bornCount > 0);
            if (last != null) {
                FacelessWatcherEntity w = last;
                // Tolerances are 0.5 around 200 and 0.01 around 0.30, matching the values in
                // FacelessWatcherEntity.createAttributes.
                check("attr_health", Math.abs(w.getAttributeValue(Attributes.MAX_HEALTH) - 200.0) < 0.5);
                check("attr_speed",  Math.abs(w.getAttributeValue(Attributes.MOVEMENT_SPEED) - 0.30) < 0.01);
                byte[] anims = {FacelessWatcherEntity.ANIM_IDLE, FacelessWatcherEntity.ANIM_WATCH,
                        FacelessWatcherEntity.ANIM_CHASE, FacelessWatcherEntity.ANIM_LUNGE,
                        FacelessWatcherEntity.ANIM_REVEAL, FacelessWatcherEntity.ANIM_STALK,
                        FacelessWatcherEntity.ANIM_RETREAT, FacelessWatcherEntity.ANIM_CRAWL,
                        FacelessWatcherEntity.ANIM_EMERGE, FacelessWatcherEntity.ANIM_PEEK,
                        FacelessWatcherEntity.ANIM_POINT, FacelessWatcherEntity.ANIM_HEADTWIST,
                        FacelessWatcherEntity.ANIM_CONVULSE};
                boolean animOk = true;
                // Round-trips every state through the synced data and stops at the first mismatch;
                // on success the entity is left in ANIM_CONVULSE.
                for (byte a : anims) { w.setAnim(a); if (w.getAnim() != a) { animOk = false; break; } }
                check("anim_states", animOk);
                check("never_despawns", w.removeWhenFarAway(1.0e9) == false);
                check("not_pushable", w.isPushable() == false);
                boolean ticks = true;
                // Catching Throwable counts errors as well as exceptions from any of the ten
                // direct ticks as a failure.
                try { for (int i = 0; i < 10; i++) w.tick(); } catch (Throwable t) { ticks = false; }
                check("ticks_ok", ticks);
            }
            // With an entity there are seven checks, so a full pass prints "DONE 7/7"; without one
            // only "spawns" runs and the total is 1.
            System.out.println("CS-SELFTEST: DONE " + pass + "/" + total);
            System.out.flush();
            // halt skips shutdown hooks and exits with status 0 whatever the results, so the
            // printed lines are the only report.
            Runtime.getRuntime().halt(0);
        }
    }

    private static void check(String name, boolean ok) {
        total++; if (ok) pass++;
        System.out.println("CS-SELFTEST: " + name + " = " + (ok ? "PASS" : "FAIL"));
        System.out.flush();
    }
}
