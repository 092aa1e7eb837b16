/*
 * Drives apparitions on a test world and checks them from outside. Each test turns off chases,
 * watching, events and dread build-up, then forces the next apparition by setting the player's
 * timer field. It then ticks and reads the entity's pose and position and the manager's mode. The
 * first test plays every pose row to its end; the second checks the closeness cut-off.
 */
package dev.brarolin.facelesswatcher;

import static dev.brarolin.facelesswatcher.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ApparitionTest {
    /** Only apparitions come, with no build-up. */
    static ServerPlayer world(long seed) {
        ServerPlayer p = newWorld(seed);
        cfg().chaseEnabled = cfg().watchingEnabled = cfg().eventsEnabled = cfg().dreadBuildup = false;
        tick(1);
        return p;
    }

    static FacelessWatcherEntity summon(ServerPlayer p) {
        set(state(p), "nextApparition", 1);
        // Setting nextApparition to 1 makes one due on the next tick; the mode gets three ticks to
        // switch to APPARITION.
        assertTrue(tickUntil(() -> mode(p).equals("APPARITION"), 3));
        return active(p);
    }

    @Test
    void eachRowPosesForItsDurationsCrawlsSidewaysThenLeaves() {
        ServerPlayer p = world(3);
        byte[][] seqs = (byte[][]) getStatic(WatcherManager.class, "AP_SEQ");
        int[][] durs = (int[][]) getStatic(WatcherManager.class, "AP_DUR");
        // Marks which rows of AP_SEQ have come up; summoning repeats, at most 80 times, until
        // every row has been seen.
        var rows = new java.util.BitSet();
        for (int n = 0; n < 80 && rows.cardinality() < seqs.length; n++) {
            FacelessWatcherEntity w = summon(p);
            Object st = state(p);
            // indexOf compares byte arrays by identity, so this finds the row only when the state
            // holds the very array taken from AP_SEQ.
            int i = Arrays.asList(seqs).indexOf(get(st, "apSeq"));
            rows.set(i);
            // Closer than about 4.47 blocks (squared distance 20), the apparition is moved 6
            // blocks east so the cut-off tested below does not end the run early.
            if (w.distanceToSqr(p) < 20) w.setPos(p.getX() + 6, w.getY(), p.getZ()); // not the 4-block rule
            List<Byte> want = new ArrayList<>(), got = new ArrayList<>();
            // Each pose is repeated for its duration: poses {a, b} with durations {2, 3} give a,
            // a, b, b, b.
            for (int k = 0; k < seqs[i].length; k++) for (int t = 0; t < durs[i][k]; t++) want.add(seqs[i][k]);
            for (int t = 0; t < 400 && w.isAlive(); t++) {
                byte anim = w.getAnim();
                got.add(anim);
                Vec3 at = w.position(), to = p.position().subtract(at);
                tick(1);
                Vec3 mv = w.position().subtract(at);
                if (anim == FacelessWatcherEntity.ANIM_CRAWL) {
                    // A crawl tick moves exactly 0.1 blocks at right angles to the line toward the
                    // player; any other pose must hold still while alive.
                    assertEquals(0.1, mv.length(), 1e-9);
                    assertEquals(0, mv.dot(to), 1e-9);
                } else if (w.isAlive()) assertEquals(0, mv.length(), 1e-9);
            }
            assertEquals(want, got);
            assertFalse(w.isAlive());
            assertEquals("IDLE", mode(p));
        }
        assertEquals(seqs.length, rows.cardinality());
    }

    @Test
    void comingWithinFourBlocksEndsItAtOnce() {
        ServerPlayer p = world(5);
        FacelessWatcherEntity w = summon(p);
        // At 4.1 blocks the apparition stays; at 3.9 it ends on the next tick and the state's row
        // is cleared.
        p.setPos(w.getX() + 4.1, w.getY(), w.getZ());
        tick(1);
        assertTrue(w.isAlive());
        p.setPos(w.getX() + 3.9, w.getY(), w.getZ());
        tick(1);
        assertFalse(w.isAlive());
        assertEquals("IDLE", mode(p));
        assertNull(get(state(p), "apSeq"));
    }
}
