/*
 * Tests chases, stalks and catches on a test world with watching, events and apparitions off. Each
 * test forces a strike by setting nextChase and retries until the wanted mode comes up. It then
 * moves the chaser or the player, ticks, and checks state fields, FX packets, sounds, effects and
 * health. timeUp and caught are the shared steps that run out a chase timer and wait for the
 * catch.
 */
package dev.brarolin.facelesswatcher;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ChaseTest {
    private static ServerPlayer world(long seed, int wardDays) {
        ServerPlayer p = TestHost.newWorld(seed);
        WatcherConfig c = TestHost.cfg();
        c.watchingEnabled = c.eventsEnabled = c.apparitionsEnabled = false;
        c.lightWardDays = wardDays;
        TestHost.tick(1);
        return p;
    }

    private static Object st(ServerPlayer p) { return TestHost.state(p); }

    /**
     * Reads a boolean field of the player's state object by name.
     */
    private static boolean flag(ServerPlayer p, String f) { return TestHost.get(st(p), f); }

    /** Drops what runs and fires strikes, one a tick, until one comes up in the given mode. */
    private static FacelessWatcherEntity strike(ServerPlayer p, String mode) {
        // Any chaser still out is discarded first, so each try starts a fresh strike; after 40
        // tries without the wanted mode the test fails.
        for (int i = 0; i < 40; i++) {
            if (TestHost.active(p) != null) TestHost.active(p).discard();
            TestHost.set(st(p), "nextChase", 1);
            TestHost.tick(1);
            if (TestHost.mode(p).equals(mode)) return TestHost.active(p);
        }
        // fail is generic, so its return type fits this method even though it always throws.
        return fail("no " + mode);
    }

    private static double flat(FacelessWatcherEntity w, ServerPlayer p) { return Math.hypot(w.getX() - p.getX(), w.getZ() - p.getZ()); }

    private static void clock(long t) {
        ServerLevel l = TestHost.level();
        // Sets the overworld clock's total ticks, which picks the day the catch happens on.
        l.clockManager().setTotalTicks(l.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD), t);
    }

    /** The chaser that far east of the player as its timer runs out. */
    private static void timeUp(ServerPlayer p, FacelessWatcherEntity w, double dist) {
        w.setPos(p.getX() + dist, 64, p.getZ());
        // A timer of 1 runs out on the very next tick, so the tick below applies whatever the
        // manager does at time-up.
        TestHost.set(st(p), "modeTimer", 1);
        TestHost.tick(1);
    }

    private static boolean caught(ServerPlayer p) {
        return TestHost.tickUntil(() -> flag(p, "caught"), 200);
    }

    @Test
    void dreadBuildsUpThenTheChaseDarkensSnuffsTheNearestTorchAndCatches() {
        ServerPlayer p = world(5, 0);
        TestHost.cfg().jumpscareShake = 0.7;
        TestHost.cfg().cruelDamage = 3;
        ServerLevel l = TestHost.level();
        // Two torches east of spawn; only the nearer one, at x 3, is expected to go out.
        l.setBlock(new BlockPos(3, 64, 0), Blocks.TORCH.defaultBlockState(), 3);
        l.setBlock(new BlockPos(5, 64, 0), Blocks.TORCH.defaultBlockState(), 3);
        strike(p, "DREAD");
        TestHost.set(st(p), "pending", 0);
        assertTrue(TestHost.heard(SoundEvents.WARDEN_HEARTBEAT));
        assertTrue(TestHost.tickUntil(() -> TestHost.mode(p).equals("CHASE"), 60));
        var dread = TestHost.fx(p).stream().filter(f -> f.mode() == FacelessWatcher.FX_DREAD).map(f -> f.intensity()).toList();
        // 56 dread packets in all: the first 55 rise strictly, and the last, 0.0, clears the
        // darkening once the chase starts.
        assertEquals(56, dread.size());
        for (int i = 1; i < 55; i++) assertTrue(dread.get(i) > dread.get(i - 1), "rising");
        assertEquals(0.0, dread.get(55));

        assertTrue(p.hasEffect(MobEffects.DARKNESS));
        assertTrue(l.getBlockState(new BlockPos(3, 64, 0)).isAir());
        assertTrue(l.getBlockState(new BlockPos(5, 64, 0)).is(Blocks.TORCH));
        // The snuffed torch drops as an item at x 3.5, the centre of its block.
        assertTrue(l.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity i
                && i.getItem().getItem().equals(Blocks.TORCH.asItem()) && i.getX() == 3.5));
        float health = p.getHealth();
        assertTrue(caught(p));
        assertTrue(TestHost.gotFx(p, FacelessWatcher.FX_JUMPSCARE, 0.7));
        assertTrue(TestHost.heard(SoundEvents.WARDEN_SONIC_BOOM) && TestHost.heard(SoundEvents.RAVAGER_ROAR));
        // The catch costs exactly cruelDamage (3) health and shows no reveal flash before the
        // lethal day; 9 ticks later the mode is back to IDLE.
        assertEquals(health - 3, p.getHealth());
        assertFalse(TestHost.gotFx(p, FacelessWatcher.FX_REVEAL, 1.0));
        TestHost.tick(9);
        assertEquals("IDLE", TestHost.mode(p));
    }

    @Test
    void onTheLethalDayTheCatchRevealsKillsAndIsBroadcast() {
        ServerPlayer p = world(6, 0);
        TestHost.cfg().dreadBuildup = false;
        // 7 × 24000 + 1000 = 169000 ticks puts the clock 1000 ticks into day 7, the default
        // lethalDay, so the catch kills.
        clock(7 * 24000 + 1000);
        strike(p, "CHASE");
        assertTrue(caught(p));
        assertTrue(TestHost.gotFx(p, FacelessWatcher.FX_REVEAL, 1.0));
        assertTrue(p.isDeadOrDying());
        assertTrue(p.chat.stream().anyMatch(c -> c.getString().equals("Player was taken by the Faceless Watcher")));
    }

    @Test
    void aChaseGlidesOrPhasesAndBlinksCloserOnlyWhenFarWithBlinksLeft() {
        ServerPlayer p = world(7, 0);
        TestHost.cfg().dreadBuildup = false;
        boolean[] seen = new boolean[2];
        // Strikes repeat until both a gliding and a phasing chase have been seen.
        for (int i = 0; i < 40 && !(seen[0] && seen[1]); i++) {
            FacelessWatcherEntity w = strike(p, "CHASE");
            boolean ph = flag(p, "phasing");
            assertEquals(ph, w.noPhysics);
            assertEquals(ph, w.isNoGravity());
            double d = flat(w, p);
            TestHost.tick(1);
            // One tick closes the flat distance by chaseSpeed times 0.55 when phasing (0.231) or
            // times 0.62 when gliding (0.2604).
            assertEquals(d - (ph ? 0.42 * 0.55 : 0.42 * 0.62), flat(w, p), 1e-9);
            seen[ph ? 1 : 0] = true;
        }
        assertArrayEquals(new boolean[] {true, true}, seen);

        FacelessWatcherEntity w = strike(p, "CHASE");
        // With the timer out at 30 blocks, the chaser blinks to between 19 and 25 blocks away,
        // onto a block centre, and uses one blink.
        timeUp(p, w, 30);
        assertTrue(w.isAlive() && TestHost.heard(SoundEvents.ENDERMAN_TELEPORT));
        assertTrue(flat(w, p) > 30 - 11 && flat(w, p) < 30 - 5, "blinked " + flat(w, p));
        assertTrue(w.getX() - Math.floor(w.getX()) == 0.5 && w.getZ() - Math.floor(w.getZ()) == 0.5, "on a block centre");
        assertEquals(1, (int) TestHost.get(st(p), "blinks"));
        // At 7 blocks, time-up removes the chaser instead; with blinks set to 3 it is removed even
        // when far.
        timeUp(p, w, 7);
        assertTrue(w.isRemoved(), "near: gives up");
        w = strike(p, "CHASE");
        TestHost.set(st(p), "blinks", 3);
        timeUp(p, w, 30);
        assertTrue(w.isRemoved(), "no blinks left");
    }

    @Test
    void aStalkerMovesOnlyWhileUnseenAndCatchesLikeAChase() {
        ServerPlayer p = world(8, 0);
        TestHost.cfg().dreadBuildup = false;
        TestHost.cfg().jumpscareShake = 0.6;
        TestHost.cfg().cruelDamage = 2;
        FacelessWatcherEntity w = strike(p, "STALK");
        // A yaw taken from atan2 of the offsets turns the player to face the stalker, so it stays
        // frozen for the three ticks.
        p.setYRot((float) Math.toDegrees(Math.atan2(p.getX() - w.getX(), w.getZ() - p.getZ())));
        Vec3 at = w.position();
        TestHost.tick(3);
        assertEquals(0, at.distanceTo(w.position()), "watched: frozen");
        Vec3 eye = p.getEyePosition();
        // A stone block 30% of the way from the eyes to a point 3.5 above the stalker's feet cuts
        // the line of sight. The next tick then moves the stalker 0.42 × 0.7 = 0.294 blocks
        // closer.
        BlockPos wall = BlockPos.containing(eye.add(w.position().add(0, 3.5, 0).subtract(eye).scale(0.3)));
        TestHost.level().setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        double d = flat(w, p);
        TestHost.tick(1);
        assertEquals(d - 0.42 * 0.7, flat(w, p), 1e-9, "hidden by the wall");
        // Turning the player around leaves the stalker unseen, so it reaches the player; the
        // damage is cruelDamage, 2.
        p.setYRot(p.getYRot() + 180);
        float health = p.getHealth();
        assertTrue(caught(p));
        assertTrue(TestHost.gotFx(p, FacelessWatcher.FX_JUMPSCARE, 0.6));
        assertTrue(TestHost.heard(SoundEvents.WARDEN_SONIC_BOOM));
        assertEquals(health - 2, p.getHealth());
    }

    @Test
    void aChaserLeftInTheOldLevelByAPortalIsRemoved() {
        ServerPlayer p = world(7, 0);
        TestHost.cfg().dreadBuildup = false;
        FacelessWatcherEntity w = strike(p, "CHASE");
        // After the player changes dimension, one tick removes the chaser left behind and returns
        // the mode to IDLE.
        TestHost.changeDimension(p);
        TestHost.tick(1);
        assertTrue(w.isRemoved());
        assertEquals("IDLE", TestHost.mode(p));
    }
}
