/*
 * Drives the client effects end to end. Each test sends an FX payload through Network.sendFx and
 * checks that the client decoded it. It then ticks and reads what ClientFx left on the Minecraft
 * instance: camera angles, GUI fill rectangles, played sounds and the music manager. settle() pins
 * the camera to BASE, silences the heartbeat and ticks 40 times. reset() zeroes the camera and
 * clears ClientFx's static music flag, which would otherwise carry into later tests in the same
 * JVM.
 */
package dev.brarolin.facelesswatcher;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import dev.brarolin.facelesswatcher.client.ClientFx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FxTest {
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * Yaw, pitch and roll the camera should report at rest, matching the 30 and 10 that settle()
     * sets.
     */
    private static final List<Float> BASE = List.of(30f, 10f, 0f);
    private ServerPlayer p;

    @BeforeEach
    void settle() {
        // Cleared before the world is built, so a music kill from an earlier test cannot keep
        // music off here.
        TestHost.setStatic(ClientFx.class, "musicKilled", false);
        p = TestHost.newWorld(1);
        p.setGameMode(GameType.CREATIVE);
        MC.cameraYaw = 30;
        MC.cameraPitch = 10;
        // Heartbeat intensity 0 turns any heartbeat off, so beat counts start from silence.
        send(FacelessWatcher.FX_HEARTBEAT, 0);
        TestHost.tick(40);
    }

    @AfterEach
    void reset() {
        MC.cameraYaw = MC.cameraPitch = 0;
        TestHost.setStatic(ClientFx.class, "musicKilled", false);
    }

    private void send(byte mode, double intensity) {
        Network.sendFx(p, mode, intensity);
        // Fails at once if the payload never decoded on the client, so a later assertion failure
        // points at the effect itself.
        assertTrue(TestHost.gotFx(p, mode, intensity), "decoded " + mode);
    }

    private static List<Float> angles() {
        var a = MC.lastAngles;
        return List.of(a.getYaw(), a.getPitch(), a.getRoll());
    }

    private static int alpha(int rgb) {
        // Sums the alphas of every fill whose low 24 colour bits equal rgb, masking off the top
        // byte of the colour word; 0 selects the black darkness layer and 0xFFFFFF the white
        // flash.
        return MC.lastGui.fills.stream().filter(f -> (f.color() & 0xFFFFFF) == rgb).mapToInt(GuiGraphics.Fill::alpha).sum();
    }

    private static long beats() {
        return MC.getSoundManager().played.stream().filter(s -> s.sound() == SoundEvents.WARDEN_HEARTBEAT).count();
    }

    @Test
    void jumpscareAndShakeShakeTheCameraThenItSettles() {
        assertEquals(BASE, angles());
        for (byte mode : new byte[] {FacelessWatcher.FX_JUMPSCARE, FacelessWatcher.FX_SHAKE}) {
            send(mode, 0.7);
            TestHost.tick(1);
            // One tick after the payload the angles must differ from BASE, and they must return
            // exactly to BASE within 40 ticks before the next mode is tried, so each mode starts
            // from rest.
            assertNotEquals(BASE, angles());
            assertTrue(TestHost.tickUntil(() -> angles().equals(BASE), 40));
        }
    }

    @Test
    void darknessIsTheStrongerOfDreadAndAtmosphereAndFadesWithTheRevealFlash() {
        send(FacelessWatcher.FX_ATMOSPHERE, 0.8);
        send(FacelessWatcher.FX_DREAD, 0.4);
        send(FacelessWatcher.FX_REVEAL, 1.0);
        TestHost.tick(1);
        // Darkness follows the stronger request (atmosphere 0.8 over dread 0.4), while the white
        // reveal flash is drawn alongside it.
        assertEquals(153, alpha(0));
        assertEquals(242, alpha(0xFFFFFF));
        TestHost.tick(9);
        // Over the next nine ticks the darkness alpha holds while the flash already fades; within
        // 40 more ticks every fill is gone.
        assertEquals(153, alpha(0), "held while fresh");
        assertTrue(alpha(0xFFFFFF) < 242);
        assertTrue(TestHost.tickUntil(() -> MC.lastGui.fills.isEmpty(), 40));
        send(FacelessWatcher.FX_DREAD, 3.0);
        TestHost.tick(1);
        // A later dread request of 3.0 gives a darker layer than the 0.8 atmosphere did.
        assertEquals(191, alpha(0));
    }

    @Test
    void heartbeatBeatsAboutOnceASecondUntilTurnedOff() {
        long before = beats();
        send(FacelessWatcher.FX_HEARTBEAT, 1);
        TestHost.tick(60);
        // Three heartbeat sounds in 60 ticks while on; after intensity 0 the count stays flat for
        // another 60.
        assertEquals(3, beats() - before);
        send(FacelessWatcher.FX_HEARTBEAT, 0);
        before = beats();
        TestHost.tick(60);
        assertEquals(before, beats());
    }

    @Test
    void musicKillStopsMusicAndKeepsItStopped() {
        // Waits up to 700 ticks for background music to start on its own, so the kill has
        // something to stop.
        assertTrue(TestHost.tickUntil(MC.getMusicManager()::isPlayingMusic, 700));
        send(FacelessWatcher.FX_MUSIC_KILL, 1);
        // The kill takes effect as the payload is handled, before any further tick, and 700 more
        // ticks do not restart the music.
        assertFalse(MC.getMusicManager().isPlayingMusic());
        TestHost.tick(700);
        assertFalse(MC.getMusicManager().isPlayingMusic());
    }
}
