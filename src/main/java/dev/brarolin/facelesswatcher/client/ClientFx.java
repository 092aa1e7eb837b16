package dev.brarolin.facelesswatcher.client;

import java.util.Random;

import dev.brarolin.facelesswatcher.FacelessWatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client side of the FX packet: camera shake, heartbeat, music kill, reveal flash and the
 * darkening of dread and atmosphere. State is set by {@link #onFx} and applied by the hooks below.
 */
@EventBusSubscriber(modid = FacelessWatcher.MOD_ID, value = Dist.CLIENT)
public final class ClientFx {
    private ClientFx() {}

    /** Shake strength; shrinks each tick so it is gone after about a second. */
    private static double shake = 0;
    private static boolean heartbeat = false;
    private static int beatTimer = 0;
    private static boolean musicKilled = false;
    /** Reveal flash, 1 = full white; fades over a second. */
    private static double flash = 0;
    private static double dread = 0;
    private static double atmosphere = 0;
    /**
     * Ticks since dread or atmosphere was last sent. The server sends them every tick while they
     * last, so a stale value fades out.
     */
    private static int darkAge = 0;
    private static final Random RNG = new Random();

    /**
     * Unknown modes are ignored. Shake and flash keep the larger of the old and new strength, so a
     * weaker packet never cuts a stronger effect short. Dread and atmosphere are replaced and
     * clamped to 0..1.
     */
    public static void onFx(byte mode, double intensity) {
        switch (mode) {
            case FacelessWatcher.FX_JUMPSCARE, FacelessWatcher.FX_SHAKE -> shake = Math.max(shake, intensity);
            // Any positive intensity turns the heartbeat on, and zero or less turns it off. The
            // timer is reset to 0, so the first beat plays on the next tick.
            case FacelessWatcher.FX_HEARTBEAT -> { heartbeat = intensity > 0; beatTimer = 0; }
            case FacelessWatcher.FX_MUSIC_KILL -> {
                musicKilled = true;
                Minecraft.getInstance().getMusicManager().stopPlaying();
            }
            case FacelessWatcher.FX_REVEAL -> flash = Math.max(flash, Math.min(1, intensity));
            case FacelessWatcher.FX_DREAD -> { dread = clamp(intensity); darkAge = 0; }
            case FacelessWatcher.FX_ATMOSPHERE -> { atmosphere = clamp(intensity); darkAge = 0; }
            default -> { }
        }
    }

    private static double clamp(double v) { return Math.max(0, Math.min(1, v)); }

    @SubscribeEvent
    private static void onClientTick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        // It loses 15% a tick. From 1 it drops under 0.02 after 25 ticks, then snaps to 0.
        shake = shake < 0.02 ? 0 : shake * 0.85;
        // From full white it reaches 0 in 20 ticks.
        flash = Math.max(0, flash - 0.05);
        // There are ten ticks of grace before fading, so a late update causes no flicker. After
        // that each value falls 0.05 a tick, taking 20 ticks from 1 to 0.
        if (++darkAge > 10) {
            dread = Math.max(0, dread - 0.05);
            atmosphere = Math.max(0, atmosphere - 0.05);
        }
        // about once a second
        if (heartbeat && --beatTimer <= 0) {
            beatTimer = 20;
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.WARDEN_HEARTBEAT, 0.9f, 0.8f));
        }
        // the game restarts music after a quiet spell, so it is stopped again every tick
        if (musicKilled) mc.getMusicManager().stopPlaying();
    }

    @SubscribeEvent
    private static void onCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        if (shake <= 0) return;
        // up to 4 degrees each way at strength 1
        double amp = shake * 4.0;
        // Each axis gets its own random offset in [-amp, amp).
        e.setYaw((float) (e.getYaw() + (RNG.nextDouble() - 0.5) * 2 * amp));
        e.setPitch((float) (e.getPitch() + (RNG.nextDouble() - 0.5) * 2 * amp));
        e.setRoll((float) (e.getRoll() + (RNG.nextDouble() - 0.5) * 2 * amp));
    }

    @SubscribeEvent
    private static void onRenderGui(RenderGuiEvent.Post e) {
        var g = e.getGuiGraphics();
        // Opacity is capped at 75%. Strength 1 gives alpha 191 on black.
        int dark = (int) (Math.max(dread, atmosphere) * 0.75 * 255);
        if (dark > 0) g.fill(0, 0, g.guiWidth(), g.guiHeight(), dark << 24);
        int white = (int) (flash * 255);
        // This is drawn after the dark layer, so a flash shows over it. flash stays within 0..1,
        // so white stays within 0..255.
        if (white > 0) g.fill(0, 0, g.guiWidth(), g.guiHeight(), (white << 24) | 0xFFFFFF);
    }
}
