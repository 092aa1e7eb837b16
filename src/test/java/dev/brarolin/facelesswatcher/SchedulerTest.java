/*
 * Checks how WatcherManager's per-player countdowns run and fire by reading and writing its
 * private state through TestHost reflection. due() is the shared setup. It builds a seeded world
 * with only chases switched on and no light ward, ticks once, applies the test's tweak, then sets
 * the named countdown to 1 so the next tick fires it and returns the resulting mode. Tests vary
 * config switches, world time, torches, game mode and the alone counter. They assert on modes,
 * countdown values, FX payloads, sounds, effects and blocks.
 */
package dev.brarolin.facelesswatcher;

import static dev.brarolin.facelesswatcher.FacelessWatcher.*;
import static dev.brarolin.facelesswatcher.TestHost.*;
import static net.minecraft.sounds.SoundEvents.*;
import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class SchedulerTest {
    /**
     * Names of the four countdown fields in the state, in the same order as the chase, watching,
     * events and apparitions switches used in eachSwitchTurnsOffItsOwnPart.
     */
    static final String[] DUE = {"nextChase", "nextWatch", "nextEvent", "nextApparition"};

    /** Only chases, unwarded, no build-up; tweak, then f falls due. */
    static String due(long seed, String f, Consumer<WatcherConfig> tweak) {
        newWorld(seed);
        WatcherConfig c = cfg();
        c.watchingEnabled = c.eventsEnabled = c.apparitionsEnabled = c.dreadBuildup = false;
        c.lightWardDays = 0;
        // This first tick creates the player's state; put would fail on a missing one.
        tick(1);
        // The tweak runs after that tick, so config it changes and blocks it places are in effect
        // when the countdown fires.
        tweak.accept(c);
        put(f, 1);
        tick(1);
        return mode(player);
    }

    /**
     * Reads any numeric state field as a double, whatever its boxed type.
     */
    static double n(String f) { return ((Number) get(state(player), f)).doubleValue(); }

    static void put(String f, Object v) { set(state(player), f, v); }

    /**
     * Flag 3 makes the change notify neighbours and clients, as an ordinary block change does.
     */
    static void block(int x, int y, int z, Block b) { level().setBlock(new BlockPos(x, y, z), b.defaultBlockState(), 3); }

    static void time(long t) {
        // Moves the overworld clock to tick t; in these tests 1000 is daytime and 14000 is night.
        level().clockManager().setTotalTicks(level().registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD), t);
    }

    @Test
    void idlePaceIsEscalationFlooredAtPoint2TimesNightTimesStage2() {
        // escalationSpeed, nightAggression, time, stage 2, steps per tick
        for (double[] k : new double[][] {{2, 1.8, 1000, 0, 2}, {-3, 1.8, 1000, 0, 0.2}, {0.5, 3, 1000, 0, 0.5},
                {1, 3, 14000, 0, 3}, {2, 0.5, 14000, 0, 2}, {1, 1.8, 1000, 1, 2}, {0, 3, 14000, 1, 1.2}}) {
            newWorld(31);
            cfg().escalationSpeed = k[0];
            cfg().nightAggression = k[1];
            time((long) k[2]);
            tick(1);
            // 48000 alone ticks put the rows with a 1 in the fourth column into stage 2; 0 keeps
            // the player out of it.
            put("aloneTicks", (int) k[3] * 48000);
            for (String f : DUE) put(f, 1000);
            tick(5);
            // Worked row {0, 3, 14000, 1, 1.2}: escalation 0 is floored to 0.2, night triples it
            // to 0.6 and stage 2 doubles it to 1.2, so each countdown falls from 1000 to 994 in
            // five ticks. Row {2, 0.5, 14000} still steps 2, so a night factor below 1 does not
            // slow it here, and by day row {0.5, 3, 1000} ignores nightAggression.
            for (String f : DUE) assertEquals(1000 - 5 * k[4], n(f), 1e-9);
        }
    }

    @Test
    void stage2AfterDaysAloneKillsMusicOnceAndBringsStingers() {
        due(29, "nextEvent", c -> c.chaseEnabled = false);
        // The second player joins only after 3000 ticks, so the test can see its arrival reset the
        // alone counter.
        var o = new ServerPlayer(level(), "Other");
        cfg().aloneDaysForStage2 = 1;
        tick(3000);
        server.getPlayerList().placeNewPlayer(o);
        o.setPos(64.5, 64, 0.5);
        tick(1);
        // Another player at x 64.5 counts as company and zeroes aloneTicks; moved to x 65, it no
        // longer does.
        assertEquals(0, n("aloneTicks"));
        o.setPos(65, 64, 0.5);
        // With aloneDaysForStage2 = 1, stage 2 starts at 24000 alone ticks; from 23998 the first
        // tick sends nothing and the second sends the music kill.
        put("aloneTicks", 24000 - 2);
        tick(1);
        assertTrue(fx(player).isEmpty());
        tick(1);
        assertTrue(gotFx(player, FX_MUSIC_KILL, 1.0));
        // Once in stage 2, a jumpscare FX together with a warden roar arrives within 6000 ticks.
        assertTrue(tickUntil(() -> gotFx(player, FX_JUMPSCARE, 1.0) && heard(WARDEN_ROAR), 6000));
        put("aloneTicks", 0);
        tick(1);
        put("aloneTicks", 24000);
        tick(1);
        // Leaving stage 2 and reaching it again does not send a second music kill.
        assertEquals(1, fx(player).stream().filter(f -> f.mode() == FX_MUSIC_KILL).count());
    }

    static String chaseAt(int t, int torchX) {
        return due(11, "nextChase", c -> {
            c.lightWardDays = 3;
            c.nightAggression = 1;
            time(t);
            // Puts a torch at (torchX, 64, 0); a torchX of 0 places none.
            if (torchX > 0) block(torchX, 64, 0, TORCH);
        });
    }

    @Test
    void lightWardDefersChases100TicksWhileBrightAndNew() {
        // light 15 by day, 13 or 9 from a torch; not: 4 at night, 8, day 3
        for (int[] k : new int[][] {{1000, 0}, {14000, 1}, {14000, 5}}) {
            // Each warded case keeps the mode IDLE and pushes nextChase to 100 instead of firing.
            assertEquals("IDLE", chaseAt(k[0], k[1]));
            assertEquals(100, n("nextChase"));
        }
        for (int[] k : new int[][] {{14000, 0}, {14000, 6}, {73000, 0}})
            assertNotEquals("IDLE", chaseAt(k[0], k[1]));
        chaseAt(14000, 5);
        // With the torch removed, the deferred chase fires when the 100-tick countdown runs out,
        // not earlier.
        block(5, 64, 0, AIR);
        tick(99);
        assertEquals("IDLE", mode(player));
        tick(1);
        assertNotEquals("IDLE", mode(player));
    }

    @Test
    void creativeOrSpectatorClearsTheManifestation() {
        for (GameType g : new GameType[] {GameType.CREATIVE, GameType.SPECTATOR}) {
            due(43, "nextChase", c -> {});
            FacelessWatcherEntity w = active(player);
            assertTrue(w.isAlive());
            player.setGameMode(g);
            // Even with the countdown at 1 again, nothing fires in these modes; nextChase stays at
            // 1 after five ticks, so it neither counts down nor resets.
            put("nextChase", 1);
            tick(5);
            assertFalse(w.isAlive());
            assertEquals("IDLE", mode(player));
            assertEquals(1, n("nextChase"));
        }
    }

    @Test
    void eachSwitchTurnsOffItsOwnPart() {
        for (boolean on : new boolean[] {true, false}) {
            for (int k = 0; k < 4; k++) {
                int i = k;
                String m = due(19, DUE[k], c -> {
                    c.chaseEnabled = i == 0 && on;
                    c.watchingEnabled = i == 1 && on;
                    c.eventsEnabled = i == 2 && on;
                    c.apparitionsEnabled = i == 3 && on;
                });
                // A fired countdown is rescheduled above 1, while a switched-off part leaves its
                // countdown sitting at 1.
                assertEquals(on, n(DUE[k]) > 1);
                // The events countdown (k == 2) never yields a non-IDLE mode here, even when
                // switched on.
                assertEquals(on && k != 2, !m.equals("IDLE"));
            }
            // a chase (not a stalk): tells, darkness, torch snuff
            for (long s = 0; s < 9 && (s == 0 || !mode(player).equals("CHASE")); s++)
                due(s, "nextChase", c -> {
                    c.heartbeatTell = c.ambientSounds = c.darknessOnChase = c.snuffTorches = on;
                    block(2, 64, 2, TORCH);
                });
            // The loop above tried seeds 0 to 8, stopping at the first whose visit came up as
            // CHASE rather than STALK; this confirms one did.
            assertEquals("CHASE", mode(player));
            // Without dread build-up no warden heartbeat plays in the world; the heartbeat tell
            // reaches the player only as the FX payload.
            assertFalse(heard(WARDEN_HEARTBEAT));
            assertEquals(on, gotFx(player, FX_HEARTBEAT, 1.0));
            assertEquals(on, level().sounds().stream().anyMatch(s -> TellsTest.AMB.contains(s.sound())));
            assertEquals(on, player.hasEffect(MobEffects.DARKNESS));
            // snuffTorches removes the torch placed at (2, 64, 2).
            assertEquals(on, level().getBlockState(new BlockPos(2, 64, 2)).isAir());
            // a watch from a room with one glass side at eye level
            assertEquals("WATCH", due(37, "nextWatch", c -> {
                c.watchingEnabled = true;
                c.windowWatch = on;
                block(1, 65, 0, STONE);
                block(-1, 65, 0, STONE);
                block(0, 65, 1, STONE);
                block(0, 65, -1, GLASS);
            }));
            assertEquals(on, get(state(player), "windowWatch"));
            // only eventStealItems ever moves an item away
            due(41, "nextEvent", c -> c.eventsEnabled = true);
            cfg().eventStealItems = on;
            // 300 tries, each with five fresh planks in slot 0 and the event countdown at 1, give
            // the steal event enough chances to show up in chat.
            for (int i = 0; i < 300; i++) {
                player.getInventory().setItem(0, new ItemStack(OAK_PLANKS, 5));
                put("nextEvent", 1);
                tick(1);
            }
            assertEquals(on, player.chat.stream().anyMatch(l -> l.getString().contains("elsewhere")));
        }
        // dreadBuildup on: it waits 55 ticks (off, it came at once above)
        for (long s = 0; s < 9 && (s == 0 || !mode(player).equals("DREAD")); s++)
            due(s, "nextChase", c -> c.dreadBuildup = true);
        // With build-up on, the warden heartbeat plays as the DREAD stage starts.
        assertTrue(heard(WARDEN_HEARTBEAT));
        tick(54);
        assertEquals("DREAD", mode(player));
        tick(1);
        // After 55 ticks of DREAD the visit turns into a chase or a stalk.
        assertTrue(mode(player).matches("CHASE|STALK"));
        // enabled off: nothing counts down or comes
        assertEquals("IDLE", due(19, "nextChase", c -> c.enabled = false));
        tick(20);
        assertEquals(1, n("nextChase"));
    }
}
