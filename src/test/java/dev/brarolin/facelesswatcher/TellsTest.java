/*
 * Tests the tells a live apparition gives. Heartbeat and atmosphere FX are sent according to its
 * distance, and ambient sounds play at its position. hold() summons an apparition through
 * ApparitionTest and freezes its timer so it keeps its first pose. at() pins it at a fixed x
 * offset from the player for a number of ticks, and sent() lists the intensities of one FX mode in
 * arrival order.
 */
package dev.brarolin.facelesswatcher;

import static dev.brarolin.facelesswatcher.FacelessWatcher.*;
import static dev.brarolin.facelesswatcher.TestHost.*;
import static net.minecraft.sounds.SoundEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class TellsTest {
    /**
     * The ambient sounds; SchedulerTest also uses this list to check the ambientSounds switch.
     */
    static final List<SoundEvent> AMB = List.of(ENDERMAN_STARE, WARDEN_NEARBY_CLOSEST, ELDER_GUARDIAN_CURSE,
            WARDEN_TENDRIL_CLICKS, SCULK_CLICKING);
    static FacelessWatcherEntity w;

    /** A live apparition on its first pose. */
    static void hold(long seed) {
        w = ApparitionTest.summon(ApparitionTest.world(seed));
        set(state(player), "apTimer", 100000);
    }

    static void at(double d, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Re-placed before every tick so the apparition's own movement cannot change the
            // distance under test.
            w.setPos(player.getX() + d, player.getY(), player.getZ());
            tick(1);
        }
    }

    static List<Double> sent(byte mode) {
        return fx(player).stream().filter(f -> f.mode() == mode).map(Network.FxPayload::intensity).toList();
    }

    @Test
    void heartbeatOnWithin45BlocksOffBeyondOrInCreativeSentOnChange() {
        hold(21);
        assertEquals(List.of(1.0), sent(FX_HEARTBEAT));
        at(45.1, 5);
        // Each crossing of 45 blocks sends exactly one payload; five ticks on the same side add
        // none.
        assertEquals(List.of(1.0, 0.0), sent(FX_HEARTBEAT));
        at(44.9, 5);
        assertEquals(List.of(1.0, 0.0, 1.0), sent(FX_HEARTBEAT));
        player.setGameMode(GameType.CREATIVE);
        tick(1);
        assertEquals(List.of(1.0, 0.0, 1.0, 0.0), sent(FX_HEARTBEAT));
    }

    @Test
    void atmosphereIsOneMinusDistanceOver28ClampedWhileItLives() {
        hold(22);
        // Worked values of 1 − d/28: 5 gives 23/28, 14 gives 0.5, 21 gives 0.25, and 40 gives a
        // negative result that is clamped to 0.
        for (double[] k : new double[][] {{5, 23 / 28.0}, {14, 0.5}, {21, 0.25}, {40, 0}}) {
            int n = sent(FX_ATMOSPHERE).size();
            at(k[0], 1);
            // One atmosphere payload goes out for each tick the apparition lives.
            assertEquals(n + 1, sent(FX_ATMOSPHERE).size());
            assertEquals(k[1], sent(FX_ATMOSPHERE).get(n), 1e-3);
        }
        w.discard();
        int n = sent(FX_ATMOSPHERE).size();
        tick(5);
        // Once the apparition is discarded, no further atmosphere payloads go out.
        assertEquals(n, sent(FX_ATMOSPHERE).size());
    }

    @Test
    void ambientSoundsComeOnlyFromWithin36Blocks() {
        hold(23);
        var s = level().sounds();
        int n = s.size();
        // 220 ticks at 36.1 blocks play none of AMB; 110 ticks at 35.9 are enough for one to play
        // at the apparition's x.
        at(36.1, 220);
        assertTrue(s.subList(n, s.size()).stream().noneMatch(x -> AMB.contains(x.sound())));
        at(35.9, 110);
        assertTrue(s.stream().anyMatch(x -> AMB.contains(x.sound()) && x.x() == w.getX()));
    }
}
