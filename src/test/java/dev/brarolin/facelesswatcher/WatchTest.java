/*
 * Tests watches, with chases, events and apparitions switched off so only watches fire. watch()
 * discards any current watcher and forces the next-watch countdown to 1, so each call yields a
 * fresh watch after one tick. Outdoors, a watch takes one of three placements, told apart by
 * distance, bearing and timer. With walls at eye level it picks a window instead, sets
 * windowWatch, and retreats once it is seen through the window.
 */
package dev.brarolin.facelesswatcher;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;

import org.junit.jupiter.api.Test;

class WatchTest {
    private static ServerPlayer world() {
        ServerPlayer p = TestHost.newWorld(3);
        WatcherConfig c = TestHost.cfg();
        c.chaseEnabled = c.eventsEnabled = c.apparitionsEnabled = false;
        TestHost.tick(1);
        return p;
    }

    /** Ends the current watch, if any, and starts a new one on the next tick. */
    private static FacelessWatcherEntity watch(ServerPlayer p) {
        if (TestHost.active(p) != null) TestHost.active(p).discard();
        TestHost.set(TestHost.state(p), "nextWatch", 1);
        TestHost.tick(1);
        assertEquals("WATCH", TestHost.mode(p));
        return TestHost.active(p);
    }

    private static <T> T st(ServerPlayer p, String f) { return TestHost.get(TestHost.state(p), f); }

    private static boolean flag(ServerPlayer p, String f) { return st(p, f); }

    private static void put(int x, int y, int z, Block b) {
        TestHost.level().setBlock(new BlockPos(x, y, z), b.defaultBlockState(), 3);
    }

    @Test
    void outdoorsAWatchIsOneOfThreeOpenAirSightingsOnTheSurface() {
        ServerPlayer p = world();
        boolean[] seen = new boolean[3];
        for (int i = 0; i < 60 && !(seen[0] && seen[1] && seen[2]); i++) {
            // Adding 37 degrees each try gives a new yaw every time, spreading placements around
            // the compass.
            p.setYRot(37 * i);
            FacelessWatcherEntity w = watch(p);
            assertFalse(flag(p, "windowWatch"));
            assertEquals(64.0, w.getY());
            double dx = w.getX() - p.getX(), dz = w.getZ() - p.getZ(), d = Math.hypot(dx, dz);
            // ahead is the cosine between the facing direction (−sin yaw, cos yaw) and the offset;
            // above 0.9999 means almost dead ahead.
            double yaw = Math.toRadians(p.getYRot()), ahead = (-Math.sin(yaw) * dx + Math.cos(yaw) * dz) / d;
            int t = st(p, "modeTimer");
            String s = d + " blocks, " + t + " ticks";
            // Beyond 30 blocks only the far sighting fits: 58 to 122 blocks away, held for 300 to
            // 599 ticks.
            if (d > 30) {
                seen[0] = true;
                assertTrue(d > 58 && d < 122 && t >= 300 && t < 600, s);
            } else if (ahead > 0.9999 && d >= 6 && d <= 9 && t >= 50 && t < 100) {
                seen[1] = true;
                TestHost.tick(t - 1);
                assertTrue(w.isAlive(), "stays for its duration");
                TestHost.tick(1);
                assertTrue(w.isRemoved());
            } else {
                seen[2] = true;
                // Any other watch is the middle kind, 7 to 18 blocks away for 25 to 59 ticks.
                assertTrue(d > 7 && d < 18 && t >= 25 && t < 60, s);
            }
        }
        assertArrayEquals(new boolean[] {true, true, true}, seen);
    }

    @Test
    void aFreeStareEdgesInFromFarAndVanishesWithin4Blocks() {
        ServerPlayer p = world();
        FacelessWatcherEntity w = watch(p);
        // Redraws up to 30 times until a watch lands at least 30 blocks away (squared 900), which
        // is the free stare.
        for (int i = 0; i < 30 && w.distanceToSqr(p) < 900; i++) w = watch(p);
        double d = Math.hypot(w.getX() - p.getX(), w.getZ() - p.getZ());
        TestHost.tick(1);
        // It edges 0.06 blocks closer each tick.
        assertEquals(d - 0.06, Math.hypot(w.getX() - p.getX(), w.getZ() - p.getZ()), 1e-9);
        p.setPos(w.getX() + 5, 64, w.getZ());
        TestHost.tick(1);
        assertTrue(w.isAlive());
        p.setPos(w.getX() + 3, 64, w.getZ());
        TestHost.tick(1);
        // At 5 blocks it stays, at 3 it is removed and the mode drops to IDLE.
        assertTrue(w.isRemoved());
        assertEquals("IDLE", TestHost.mode(p));
    }

    @Test
    void findWindowAtEyeLevelPrefersSeeThroughBlocksAndNeedsFewerThanThreeOpenSides() {
        ServerPlayer p = world();
        put(-3, 65, 0, Blocks.OAK_PLANKS);
        put(0, 65, -3, Blocks.OAK_PLANKS);
        put(0, 67, 0, Blocks.OAK_PLANKS);
        // Planks at −x and −z, a roof at y 67, a pane at +z and +x left open: two open sides, one
        // of them see-through.
        put(0, 65, 3, Blocks.GLASS_PANE); // +x stays open
        for (int i = 0; i < 5; i++) {
            FacelessWatcherEntity w = watch(p);
            assertTrue(flag(p, "windowWatch"));
            // Window watchers lean with a roll of ±16 and stand at y 60, lower than the 64 of
            // outdoor watches.
            assertEquals(16f, Math.abs(w.getRoll()));
            // The pane wins over the open +x side on all five tries: the watcher stands past it at
            // x 0.5, z 3.5 plus 0.55 scaled by 3/√11.25.
            assertEquals(0.5, w.getX(), 1e-9, "just past the pane");
            assertEquals(3.5 + 0.55 * 3 / Math.sqrt(11.25), w.getZ(), 1e-9);
            assertEquals(60.0, w.getY());
        }
        put(0, 65, 3, Blocks.OAK_PLANKS);
        FacelessWatcherEntity w = watch(p);
        // With the pane bricked up only +x stays open, a corridor, and the watcher goes to its far
        // end at x 6.5 plus a 0.55 offset scaled by 6/√38.25.
        assertTrue(flag(p, "windowWatch"), "a corridor open on one side: its far end");
        assertEquals(6.5 + 0.55 * 6 / Math.sqrt(38.25), w.getX(), 1e-9);
        assertEquals(0.5, w.getZ(), 1e-9);
        put(-3, 65, 0, Blocks.AIR);
        put(0, 65, -3, Blocks.AIR);
        w = watch(p);
        // Three open sides no longer count as a window, so the watch is an outdoor one on the
        // surface.
        assertFalse(flag(p, "windowWatch"), "three open sides: outdoors");
        assertEquals(64.0, w.getY());
    }

    @Test
    void anEyeLevelWindowWatcherRetreatsOnceSeenThroughTheGlassAndIsGone16TicksLater() {
        ServerPlayer p = world();
        put(3, 65, 0, Blocks.OAK_PLANKS);
        put(-3, 65, 0, Blocks.OAK_PLANKS);
        put(0, 65, -3, Blocks.OAK_PLANKS);
        put(0, 65, 3, Blocks.GLASS_PANE);
        // Yaw 180 faces −z, away from the pane at +z.
        p.setYRot(180);
        FacelessWatcherEntity w = watch(p);
        assertTrue(flag(p, "windowWatch"));
        TestHost.tick(3);
        assertFalse(flag(p, "retreating"), "not looked at");
        // Yaw 0 faces +z; one tick of looking through the pane starts the retreat, with pose 6 and
        // a glass hit sound.
        p.setYRot(0);
        TestHost.tick(1);
        assertTrue(flag(p, "retreating"));
        assertEquals(6, w.getAnim());
        assertTrue(TestHost.heard(SoundType.GLASS.getHitSound()));
        float roll = Math.abs(w.getRoll());
        double d = Math.hypot(w.getX() - p.getX(), w.getZ() - p.getZ());
        TestHost.tick(14);
        assertTrue(w.isAlive());
        // 14 ticks at 0.14 blocks a tick add 1.96 blocks, and the roll shrinks by a factor of 0.7
        // each tick.
        assertEquals(d + 14 * 0.14, Math.hypot(w.getX() - p.getX(), w.getZ() - p.getZ()), 1e-9, "backs off 0.14 a tick");
        assertEquals(roll * Math.pow(0.7, 14), Math.abs(w.getRoll()), 1e-4, "straightens up");
        TestHost.tick(1);
        // Removed on the 15th tick after the sighting tick, the 16th counting that tick itself.
        assertTrue(w.isRemoved());
        assertEquals("IDLE", TestHost.mode(p));
    }
}
