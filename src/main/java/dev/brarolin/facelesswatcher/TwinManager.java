package dev.brarolin.facelesswatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The Watcher Twin's director. The Twin may only ever exist while the player is NOT looking at it:
 * each tick, if it is inside the player's view cone it recoils with a sound and is removed a few
 * ticks later. Otherwise it is kept behind the player, and it varies its pose
 * (loom / tilt / reach / twitch / lurk) on a timer.
 */
public final class TwinManager {
    private TwinManager() {}

    /** How far behind the player (off their heading) the Twin is placed. */
    private static final double BEHIND_DIST = 6.0;
    /** Closer than this, it poses "reach" or "loom". */
    private static final double LOOM_DIST = 6.3;
    /** Cosine of the angular cone within which it counts as "in the player's view". */
    private static final double SEEN_DOT = 0.55;
    /** How long after a fade before another Twin may spawn (ticks; 160 = 8s). */
    private static final int SPAWN_EVERY = 160;
    /** Ticks the Twin plays the "seen — retreat" recoil before despawning. */
    private static final int RECOIL_TICKS = 3;

    private static final class St {
        FacelessWatcherTwinEntity twin;
        /**
         * The first Twin appears after 60 ticks (3 s) per player, not SPAWN_EVERY.
         */
        int cooldown = 60;
        int recoil = 0;
        byte pose = FacelessWatcherTwinEntity.ANIM_LURK;
        int poseTimer = 0;
    }

    /**
     * Keyed by player UUID; entries for players who leave are never removed here, only on creative
     * or spectator mode.
     */
    private static final Map<UUID, St> STATE = new HashMap<>();
    private static final Random RNG = new Random();

    public static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Creative and spectator players lose their Twin and all state, so a fresh St starts
            // when they switch back.
            if (player.isCreative() || player.isSpectator()) { clear(player); continue; }
            St st = STATE.computeIfAbsent(player.getUUID(), k -> new St());
            ServerLevel level = player.level();

            // During recoil the Twin is frozen in place, not repositioned, and no look check runs.
            if (st.recoil > 0) {
                st.recoil--;
                if (st.recoil == 0 && st.twin != null) {
                    st.twin.discard();
                    st.twin = null;
                    st.cooldown = SPAWN_EVERY;
                }
                // Cooldown starts only after discard, so the next Twin comes 160 ticks after it
                // vanishes.
                continue;
            }

            // A Twin left in another level (the player went through a portal) is removed.
            if (st.twin != null && st.twin.level() != level) st.twin.discard();
            if (st.twin != null && st.twin.isAlive()) {
                Vec3 eye = player.getEyePosition(1.0F);
                Vec3 look = player.getViewVector(1.0F);
                // Aims at mid-height of the 9-block hitbox, not its feet.
                Vec3 mid = st.twin.position().add(0, st.twin.getBbHeight() * 0.5, 0);
                Vec3 toTwin = mid.subtract(eye);
                double dist = toTwin.length();
                // The distance guard avoids normalizing a near-zero vector when eye and Twin
                // coincide.
                if (dist > 0.001 && look.dot(toTwin.normalize()) > SEEN_DOT) {
                    // Seen: recoil animation + sound, then gone.
                    st.twin.setAnim(FacelessWatcherTwinEntity.ANIM_RECOIL);
                    level.playSound(null, st.twin.getX(), st.twin.getY(), st.twin.getZ(),
                        SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.HOSTILE, 0.5f, 0.4f);
                    st.recoil = RECOIL_TICKS;
                    continue;
                }
                // Still unseen: keep it pinned behind and give it a shifting pose, not a static pose.
                placeBehind(level, player, st.twin);
                if (--st.poseTimer <= 0) {
                    st.pose = pickPose(dist);
                    st.poseTimer = 40 + RNG.nextInt(90); // 2-6.5s per pose
                }
                st.twin.setAnim(st.pose);
            } else {
                // Also catches a Twin discarded elsewhere, such as by damage.
                st.twin = null;
                // Cooldown keeps decrementing below zero, so a failed spawn retries every tick
                // until it succeeds.
                if (--st.cooldown <= 0) spawnBehind(level, player, st);
            }
        }
    }

    /** Pick a pose from how close it is — closer = reach/loom, farther = lurk/tilt/twitch. */
    private static byte pickPose(double dist) {
        // Because placement is always 6 blocks back, dist drops below 6.3 only when terrain height
        // pulls it close vertically (a block or more below the player).
        if (dist < LOOM_DIST) return RNG.nextBoolean()
            ? FacelessWatcherTwinEntity.ANIM_REACH
            : FacelessWatcherTwinEntity.ANIM_LOOM;
        // Odds are 55% lurk, 23% tilt, 22% twitch.
        int r = RNG.nextInt(100);
        if (r < 55) return FacelessWatcherTwinEntity.ANIM_LURK;
        if (r < 78) return FacelessWatcherTwinEntity.ANIM_TILT;
        return FacelessWatcherTwinEntity.ANIM_TWITCH;
    }

    private static void spawnBehind(ServerLevel level, ServerPlayer player, St st) {
        var w = FacelessWatcher.WATCHER_TWIN.get().create(level,
            EntitySpawnReason.TRIGGERED);
        // A null create backs off for a full cooldown instead of retrying each tick.
        if (w == null) { st.cooldown = SPAWN_EVERY; return; }
        placeBehind(level, player, w);
        w.setAnim(FacelessWatcherTwinEntity.ANIM_LURK);
        level.addFreshEntity(w);
        st.twin = w;
    }

    /** Put the Twin BEHIND the player (opposite their heading) on the terrain. */
    private static void placeBehind(ServerLevel level, ServerPlayer player, FacelessWatcherTwinEntity w) {
        Vec3 look = player.getViewVector(1.0F);
        Vec3 flat = new Vec3(look.x, 0, look.z);
        // Looking straight up or down leaves no horizontal heading; +Z is used then.
        if (flat.lengthSqr() < 1.0e-4) flat = new Vec3(0, 0, 1);
        flat = flat.normalize();
        double bx = player.getX() - flat.x * BEHIND_DIST;
        double bz = player.getZ() - flat.z * BEHIND_DIST;
        // Surface height at the target column, ignoring leaves, so it stands on ground rather than
        // treetops.
        int by = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            (int) Math.floor(bx), (int) Math.floor(bz));
        w.snapTo(bx, by, bz, 0, 0);
        // Face the player.
        double dx = player.getX() - bx, dz = player.getZ() - bz;
        // Minecraft yaw 0 faces +Z, hence the minus 90 from atan2.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        w.setYRot(yaw);
        w.setYHeadRot(yaw);
        w.setYBodyRot(yaw);
    }

    private static void clear(ServerPlayer player) {
        St st = STATE.remove(player.getUUID());
        if (st != null && st.twin != null) st.twin.discard();
    }
}
