/*
 * Runs a per-player horror director once per server tick. For each player not in creative or
 * spectator mode it keeps a State in a UUID-keyed map, counts days survived and ticks spent alone,
 * and drives whichever manifestation is active. A manifestation is a watch, a chase, a stalk or an
 * apparition, each backed by one spawned entity held in State.active, or a dread build-up with no
 * entity. While idle, fractional countdowns scaled by escalation speed start new watches, dreads
 * and atmospheric events. A dread ends by calling fireStrike, which turns it into a chase, stalk
 * or apparition. Client-side overlays and heartbeat are toggled through sendFx, and the helpers
 * spawn, steer and remove the entity.
 */
package dev.brarolin.facelesswatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class WatcherManager {
    /**
     * Every member is static and all per-player data sits in STATES, so the class is never
     * instantiated.
     */
    private WatcherManager() {}

    /**
     * Mutable per-player record; mode and active change together, and each drive method resets
     * both to IDLE/null when its manifestation ends.
     */
    private static final class State {
        /**
         * -1 means unset; the first tick that sees the player stores the current day number here.
         */
        long startDay = -1;
        /**
         * Consecutive ticks with no other player within 64 blocks in the same level; any company
         * resets it to 0.
         */
        int aloneTicks = 0;
        Mode mode = Mode.IDLE;
        /**
         * The single manifestation entity for this player, or null while idle or in dread.
         */
        FacelessWatcherEntity active;
        /**
         * Countdown whose meaning depends on mode: watch length, chase time before a blink, stalk
         * timeout, or the 9-tick linger after a catch.
         */
        int modeTimer = 0;
        /**
         * Initial countdowns: at speed 1.0 the first watch is due after 200 ticks, the first chase
         * after 1200, the first event after 800 and the first apparition after 500.
         */
        double nextWatch = 200;
        double nextChase = 20 * 60;
        boolean caught = false;
        boolean heartOn = false;
        int soundTimer = 0;
        boolean windowWatch = false;
        double nextEvent = 800;
        double nextApparition = 500;
        /**
         * The chosen apparition pose pair and its hold lengths; apStep indexes both and apTimer
         * counts down the current hold.
         */
        byte[] apSeq = null;
        int[] apDur = null;
        int apStep = 0;
        int apTimer = 0;
        /**
         * Dread countdown and its full length, used to turn the remaining time into a 0..1
         * progress value.
         */
        int dreadTimer = 0;
        int dreadLen = 0;
        /**
         * Strike kind waiting behind a dread: 1 is a stalk, 2 an apparition, any other value a
         * chase.
         */
        int pending = 0;
        int stepTimer = 0;
        /**
         * Latch so the music-kill effect is sent only once per State.
         */
        boolean musicKilled = false;
        /**
         * Teleport hops used in the current chase, capped at 3.
         */
        int blinks = 0;
        /**
         * True for a chase that moves through blocks in a straight line instead of gliding over
         * the surface.
         */
        boolean phasing = false;
        boolean retreating = false;
    }

    /**
     * IDLE is the only mode in which the scheduler counts down; DREAD is the only non-idle mode
     * without an entity.
     */
    private enum Mode { IDLE, WATCH, CHASE, STALK, APPARITION, DREAD }

    /**
     * Entries are created on a player's first tick and stay; clear resets only the entity and
     * heartbeat.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    /**
     * One shared generator for every random choice in this class.
     */
    private static final Random RNG = new Random();

    public static void tick(MinecraftServer server) {
        // Runs before the enabled check, so it ticks even when the watcher is switched off.
        CsBehavior.tick(server);
        WatcherConfig cfg = WatcherConfig.get();
        if (!cfg.enabled) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Creative and spectator players lose any active entity, but their State and timers
            // are kept.
            if (player.isCreative() || player.isSpectator()) {
                clear(player);
                continue;
            }
            State st = STATES.computeIfAbsent(player.getUUID(), k -> new State());
            ServerLevel level = player.level();

            // A Minecraft day is 24000 ticks, so clock time 50000 is day 2 with time of day 2000.
            long day = level.getDefaultClockTime() / 24000L;
            // The first day seen becomes day zero for this player, so daysSurvived counts from
            // first contact.
            if (st.startDay < 0) st.startDay = day;
            long daysSurvived = Math.max(0, day - st.startDay);
            // Night is time of day 13000..23000 inclusive; 18000 counts as night, 12999 does not.
            long tod = level.getDefaultClockTime() % 24000L;
            boolean night = tod >= 13000 && tod <= 23000;

            boolean alone = isAlone(player, 64.0);
            // Any tick with company drops the count to 0, so stage 2 needs one unbroken stretch
            // alone.
            st.aloneTicks = alone ? st.aloneTicks + 1 : 0;

            // Stage 2 needs aloneDaysForStage2 whole days of ticks alone in a row; 2 days means
            // 48000 ticks.
            boolean stage2 = st.aloneTicks >= cfg.aloneDaysForStage2 * 24000L;
            // From lethalDay onwards a catch uses lethalDamage instead of cruelDamage.
            boolean lethal = daysSurvived >= cfg.lethalDay;

            if (stage2 && !st.musicKilled) {
                sendFx(player, FacelessWatcher.FX_MUSIC_KILL, 1.0);
                st.musicKilled = true;
            }

            // drive per-mode manifestation logic
            // A manifestation left in another level (the player went through a portal) is removed.
            if (st.active != null && st.active.level() != level) st.active.discard();
            // A discarded or dead entity fails isAlive, so a manifestation removed above falls
            // through to the reset branch below.
            if (st.active != null && st.active.isAlive()) {
                if (st.mode == Mode.CHASE) driveChase(player, st, cfg, lethal);
                else if (st.mode == Mode.WATCH) driveWatch(player, st);
                else if (st.mode == Mode.STALK) driveStalk(player, st, cfg, lethal);
                else if (st.mode == Mode.APPARITION) driveApparition(player, st);
                else { st.active.discard(); st.active = null; st.mode = Mode.IDLE; }
            } else if (st.mode == Mode.DREAD) {
                // Dread has no entity, so it is driven here, outside the entity check.
                driveDread(player, st, cfg);
            } else {
                // Reached when the entity has died or been removed; the player goes back to idle
                // and the scheduler resumes.
                st.active = null;
                st.mode = Mode.IDLE;
            }

            // live distance fx, stronger as it draws near
            if (st.active != null && st.active.isAlive()) {
                // Intensity falls linearly with distance and is clamped: 0 blocks gives 1.0, 14
                // blocks 0.5, 28 or more 0.
                double d = Math.sqrt(st.active.distanceToSqr(player));
                double inten = Math.max(0, Math.min(1, (1.0 - d / 28.0)));
                sendFx(player, FacelessWatcher.FX_ATMOSPHERE, inten);
            }

            // scheduler
            if (st.mode == Mode.IDLE) {
                // Speed is at least 0.2, doubled in stage 2 and, at night, multiplied by
                // nightAggression when that exceeds 1; for example 1.0 × 2 × 1.5 gives 3.0 per
                // tick.
                double speed = Math.max(0.2, cfg.escalationSpeed)
                        * (stage2 ? 2.0 : 1.0)
                        * (night ? Math.max(1.0, cfg.nightAggression) : 1.0);
                // The countdowns are doubles, so a fractional speed counts down by exactly that
                // much: starting from 1200 with speed 1.5 gives 1198.5.
                st.nextChase -= speed;
                st.nextWatch -= speed;
                // A due chase takes the branch even when warded, so no watch can start on the same
                // tick.
                if (cfg.chaseEnabled && st.nextChase <= 0) {
                    // light ward: while you're new, it keeps its distance from bright spots
                    boolean warded = daysSurvived < cfg.lightWardDays
                            && level.getMaxLocalRawBrightness(player.blockPosition()) >= 9;
                    // Warded players get a retry 100 countdown units later instead of a full
                    // interval.
                    if (warded) {
                        st.nextChase = 100;
                    } else {
                        // One chance in three the dread leads to a stalk (1), otherwise to a chase
                        // (0).
                        startDread(player, st, cfg, RNG.nextInt(3) == 0 ? 1 : 0);
                        // The next interval is a random 60%..140% of the configured one,
                        // truncated; 6000 gives 3600..8399.
                        st.nextChase = (int) (cfg.chaseIntervalTicks * (0.6 + RNG.nextDouble() * 0.8));
                    }
                } else if (cfg.watchingEnabled && st.nextWatch <= 0) {
                    startWatch(player, st, cfg);
                    st.nextWatch = (int) (cfg.watchIntervalTicks * (0.6 + RNG.nextDouble() * 0.8));
                }

                // Events still count down on a tick where a watch or dread has just started,
                // because mode is not rechecked here.
                if (cfg.eventsEnabled) {
                    st.nextEvent -= speed;
                    if (st.nextEvent <= 0) {
                        doEvent(player, level, night, cfg);
                        st.nextEvent = (int) (cfg.eventIntervalTicks * (0.6 + RNG.nextDouble() * 0.8));
                    }
                }

                // The mode check stops an apparition from starting on a tick where a watch or
                // dread just began, and its countdown pauses meanwhile.
                if (cfg.apparitionsEnabled && st.mode == Mode.IDLE) {
                    st.nextApparition -= speed;
                    if (st.nextApparition <= 0) {
                        // Pending kind 2 makes the dread end in an apparition, with a shorter
                        // build-up.
                        startDread(player, st, cfg, 2);
                        st.nextApparition = (int) (cfg.apparitionIntervalTicks * (0.6 + RNG.nextDouble() * 0.8));
                    }
                }

                // A 1-in-600 roll on each idle stage-2 tick, so about one jumpscare every 600 idle
                // ticks.
                if (stage2 && st.mode == Mode.IDLE && RNG.nextInt(600) == 0) {
                    sendFx(player, FacelessWatcher.FX_JUMPSCARE, cfg.jumpscareShake);
                    playStinger(level, player, cfg);
                }
            }

            // heartbeat tell
            if (cfg.heartbeatTell) {
                // 2025 is 45 squared, so the heartbeat runs while the entity is within 45 blocks.
                boolean near = st.active != null && st.active.isAlive()
                        && st.active.distanceToSqr(player) < 2025.0; // 45
                // Sends only on a change, so the client gets one on and one off message per
                // approach.
                if (near && !st.heartOn) { sendFx(player, FacelessWatcher.FX_HEARTBEAT, 1.0); st.heartOn = true; }
                else if (!near && st.heartOn) { sendFx(player, FacelessWatcher.FX_HEARTBEAT, 0.0); st.heartOn = false; }
            }

            // foot thuds while it gives chase
            if (st.active != null && st.active.isAlive() && st.mode == Mode.CHASE && !st.caught) {
                // Thuds play every 7 ticks while the chase is running; they stop once it has
                // caught the player.
                if (--st.stepTimer <= 0) {
                    st.stepTimer = 7;
                    level.playSound(null, st.active.getX(), st.active.getY(), st.active.getZ(),
                            SoundEvents.WARDEN_STEP, SoundSource.HOSTILE, 1.1F, 0.35F);
                }
            }

            // Short-circuiting means soundTimer only counts down while ambient sounds are on and
            // an entity exists.
            if (cfg.ambientSounds && st.active != null && st.active.isAlive() && --st.soundTimer <= 0) {
                // The next ambient sound is 40..109 ticks later.
                st.soundTimer = 40 + RNG.nextInt(70);
                // Sounds play only within 36 blocks; farther away the timer still resets.
                if (st.active.distanceToSqr(player) < 36 * 36) {
                    SoundEvent[] amb = {
                            SoundEvents.ENDERMAN_STARE,
                            SoundEvents.WARDEN_NEARBY_CLOSEST,
                            SoundEvents.ELDER_GUARDIAN_CURSE,
                            SoundEvents.WARDEN_TENDRIL_CLICKS,
                            SoundEvents.SCULK_CLICKING,
                    };
                    SoundEvent snd = amb[RNG.nextInt(amb.length)];
                    level.playSound(null, st.active.getX(), st.active.getY(), st.active.getZ(),
                            snd, SoundSource.HOSTILE, 0.7F, 0.4F + RNG.nextFloat() * 0.3F);
                }
            }
        }
    }

    // ---------- Watching: through a window when one is found, otherwise in the open ----------
    private static void startWatch(ServerPlayer player, State st, WatcherConfig cfg) {
        // The window search starts from the player's eye block and reaches 6 blocks along each
        // axis.
        ServerLevel level = player.level();
        BlockPos window = cfg.windowWatch ? findWindow(level, BlockPos.containing(player.getEyePosition()), 6) : null;
        boolean viaWindow = window != null;
        // Default length of 300..599 ticks; the two short sightings below replace it.
        int dur = 300 + RNG.nextInt(300);
        Vec3 spot;
        if (viaWindow) {
            Vec3 g = Vec3.atCenterOf(window);
            // just past the pane, on the far side from the player
            Vec3 away = g.subtract(player.position()).normalize();
            // 0.55 blocks past the window centre, away from the player, and at five blocks below
            // the window's block Y.
            spot = new Vec3(g.x + away.x * 0.55, window.getY() - 5, g.z + away.z * 0.55);
        } else {
            // three kinds of open-air sighting: a brief one in a 9–16 block circle,
            // one a few blocks ahead of where you're facing, or a longer one at the
            // configured watch distance
            switch (RNG.nextInt(3)) {
                case 1 -> {
                    double ang = RNG.nextDouble() * Math.PI * 2;
                    double d = 9 + RNG.nextDouble() * 7;
                    int x = (int) (player.getX() + Math.cos(ang) * d);
                    int z = (int) (player.getZ() + Math.sin(ang) * d);
                    // Coordinates are cast to int, which truncates toward zero, and the height is
                    // the top of the surface there.
                    int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                    spot = new Vec3(x + 0.5, y, z + 0.5);
                    dur = 25 + RNG.nextInt(35);
                }
                case 2 -> {
                    // The point ahead uses Minecraft yaw, where forward is (-sin, +cos).
                    double yaw = Math.toRadians(player.getYRot());
                    double d = 6 + RNG.nextDouble() * 3;
                    double bx = player.getX() - Math.sin(yaw) * d;
                    double bz = player.getZ() + Math.cos(yaw) * d;
                    int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, (int) bx, (int) bz);
                    spot = new Vec3(bx, y, bz);
                    // The sighting ahead of the player lasts only 50..99 ticks.
                    dur = 50 + RNG.nextInt(50);
                }
                default -> {
                    double ang = RNG.nextDouble() * Math.PI * 2;
                    // The distance lies between watchDistanceMin and that plus at least 1 block;
                    // min 20 and max 40 give 20..40 blocks.
                    double d = cfg.watchDistanceMin + RNG.nextDouble()
                            * Math.max(1, cfg.watchDistanceMax - cfg.watchDistanceMin);
                    int x = (int) (player.getX() + Math.cos(ang) * d);
                    int z = (int) (player.getZ() + Math.sin(ang) * d);
                    int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                    spot = new Vec3(x + 0.5, y, z + 0.5);
                }
            }
        }
        FacelessWatcherEntity w = spawnAt(level, spot, player);
        // On a failed spawn the mode stays IDLE; the caller has already reset the countdown.
        if (w == null) return;
        // Window watchers lean 16 degrees to one side; the retreat later straightens this out.
        if (viaWindow) w.setRoll(RNG.nextBoolean() ? 16f : -16f);
        w.setAnim(FacelessWatcherEntity.ANIM_WATCH);
        st.active = w;
        st.mode = Mode.WATCH;
        st.windowWatch = viaWindow;
        // Cleared so a window watch starts unspotted; modeTimer now holds the full sighting
        // length.
        st.retreating = false;
        st.modeTimer = dur;
    }

    /**
     * Ends on its own timer. A free stare also ends once the player comes within 4 blocks. A
     * window watch ends 16 ticks after the player looks at it.
     */
    private static void driveWatch(ServerPlayer player, State st) {
        FacelessWatcherEntity w = st.active;
        faceToward(w, player);
        double d2 = w.distanceToSqr(player);
        if (!st.windowWatch) {
            // free stare: vanish if you close in, edge back into view if you wander off
            if (d2 < 4 * 4) { w.discard(); st.active = null; st.mode = Mode.IDLE; return; }
            // Beyond 30 blocks it slides back toward the player at 0.06 blocks per tick; nearer,
            // it stands still.
            if (d2 > 30 * 30) glideToward(w, player, player.level(), 0.06);
            else w.getNavigation().stop();
        } else if (st.retreating) {
            // spotted — sink away from the window and straighten up
            Vec3 back = new Vec3(w.getX() - player.getX(), 0, w.getZ() - player.getZ());
            // When the player is directly above or below, the flat direction is near zero, so +Z
            // is used instead of normalising it.
            back = back.lengthSqr() > 1e-4 ? back.normalize() : new Vec3(0, 0, 1);
            // Each retreat tick moves 0.14 outward and 0.05 down; over the 16 ticks that adds up
            // to about 2.2 blocks back and 0.8 down.
            w.setPos(w.getX() + back.x * 0.14, w.getY() - 0.05, w.getZ() + back.z * 0.14);
            // The roll decays by 30% per tick, so a 16-degree lean drops to about 0.05 degrees
            // after 16 ticks.
            w.setRoll(w.getRoll() * 0.7f);
            if (--st.modeTimer <= 0) { w.discard(); st.active = null; st.mode = Mode.IDLE; }
            return;
        } else {
            w.getNavigation().stop();
            // once the player looks at it, it starts retreating
            if (looksAt(player, w)) {
                st.retreating = true;
                // The remaining timer is replaced by the 16-tick retreat, which the retreating
                // branch counts down.
                st.modeTimer = 16;
                w.setAnim(FacelessWatcherEntity.ANIM_RETREAT);
                player.level().playSound(null, w.getX(), w.getY(), w.getZ(),
                        SoundType.GLASS.getHitSound(), SoundSource.HOSTILE, 0.5F, 0.4F);
            }
        }
        // Shared timeout for the free stare and for an unspotted window watch.
        if (--st.modeTimer <= 0) { w.discard(); st.active = null; st.mode = Mode.IDLE; }
    }

    // ---------- Apparitions: a short sequence of poses, then it leaves ----------
    private static final byte[][] AP_SEQ = {
        {FacelessWatcherEntity.ANIM_EMERGE, FacelessWatcherEntity.ANIM_HEADTWIST},
        {FacelessWatcherEntity.ANIM_CRAWL, FacelessWatcherEntity.ANIM_CONVULSE},
        {FacelessWatcherEntity.ANIM_PEEK, FacelessWatcherEntity.ANIM_POINT},
        {FacelessWatcherEntity.ANIM_EMERGE, FacelessWatcherEntity.ANIM_WATCH},
        {FacelessWatcherEntity.ANIM_STALK, FacelessWatcherEntity.ANIM_HEADTWIST},
        {FacelessWatcherEntity.ANIM_CONVULSE, FacelessWatcherEntity.ANIM_CRAWL},
        {FacelessWatcherEntity.ANIM_POINT, FacelessWatcherEntity.ANIM_RETREAT},
        {FacelessWatcherEntity.ANIM_PEEK, FacelessWatcherEntity.ANIM_CONVULSE},
        {FacelessWatcherEntity.ANIM_EMERGE, FacelessWatcherEntity.ANIM_LUNGE},
        {FacelessWatcherEntity.ANIM_HEADTWIST, FacelessWatcherEntity.ANIM_POINT},
    };
    // matching hold length in ticks per step (two per sequence)
    private static final int[][] AP_DUR = {
        {60, 70}, {95, 40}, {55, 85}, {55, 80},
        {50, 65}, {45, 80}, {75, 32}, {60, 38},
        {45, 24}, {70, 75},
    };

    private static void startApparition(ServerPlayer player, State st, WatcherConfig cfg) {
        ServerLevel level = player.level();
        // One index selects from both tables, so AP_SEQ and AP_DUR must stay the same length and
        // in step; index 0 holds emerge for 60 ticks, then headtwist for 70.
        int i = RNG.nextInt(AP_SEQ.length);
        byte[] seq = AP_SEQ[i];
        int[] dur = AP_DUR[i];
        byte first = seq[0];
        // sequences opening with emerge or convulse get an up-close spot (4–7 blocks)
        double dist = (first == FacelessWatcherEntity.ANIM_EMERGE
                || first == FacelessWatcherEntity.ANIM_CONVULSE)
                ? 4 + RNG.nextDouble() * 3 : 8 + RNG.nextDouble() * 8;
        double ang = RNG.nextDouble() * Math.PI * 2;
        int x = (int) (player.getX() + Math.cos(ang) * dist);
        int z = (int) (player.getZ() + Math.sin(ang) * dist);
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        FacelessWatcherEntity w = spawnAt(level, new Vec3(x + 0.5, y, z + 0.5), player);
        // On a failed spawn nothing in State changes.
        if (w == null) return;
        st.active = w;
        st.mode = Mode.APPARITION;
        st.caught = false;
        st.windowWatch = false;
        st.retreating = false;
        st.apSeq = seq;
        st.apDur = dur;
        st.apStep = 0;
        // The first hold length is loaded here; driveApparition only reloads apTimer on advancing
        // a step.
        st.apTimer = dur[0];
        applyApparitionStep(w, player, first);
        // a quiet shriek, no stinger, no shake
        level.playSound(null, w.getX(), w.getY(), w.getZ(),
                SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.HOSTILE, 0.22F, 0.5F);
    }

    /**
     * Sets the pose, then turns the entity toward the player.
     */
    private static void applyApparitionStep(FacelessWatcherEntity w, ServerPlayer player, byte anim) {
        w.setAnim(anim);
        faceToward(w, player); // each step arrives facing you
    }

    private static void driveApparition(ServerPlayer player, State st) {
        FacelessWatcherEntity w = st.active;
        // Guards against a missing sequence by returning to idle; the entity is not discarded on
        // this path.
        if (w == null || st.apSeq == null) { st.mode = Mode.IDLE; return; }
        byte anim = w.getAnim();
        w.getNavigation().stop();
        // (-z, x) is the flat direction to the player turned 90 degrees, so a 0.1 step per tick
        // circles around the player.
        if (anim == FacelessWatcherEntity.ANIM_CRAWL) {
            // in this pose it keeps sliding sideways around the player
            Vec3 to = player.position().subtract(w.position());
            Vec3 side = new Vec3(-to.z, 0, to.x);
            if (side.lengthSqr() > 1e-4) side = side.normalize();
            w.setPos(w.getX() + side.x * 0.1, w.getY(), w.getZ() + side.z * 0.1);
        }
        faceToward(w, player);

        // 16 is 4 squared, so the apparition ends when the player comes within 4 blocks.
        if (w.distanceToSqr(player) < 16) { endApparition(w, st); return; } // you got too close
        if (--st.apTimer <= 0) {
            st.apStep++;
            // Both sequences have two steps, so the apparition ends after the second hold runs
            // out.
            if (st.apStep >= st.apSeq.length) { endApparition(w, st); return; }
            st.apTimer = st.apDur[st.apStep];
            applyApparitionStep(w, player, st.apSeq[st.apStep]);
        }
    }

    /**
     * Clears the sequence fields too, so a stale sequence cannot be reused on a later drive.
     */
    private static void endApparition(FacelessWatcherEntity w, State st) {
        if (w != null) w.discard();
        st.active = null;
        st.apSeq = null;
        st.apDur = null;
        st.mode = Mode.IDLE;
    }

    // ---------- Dread: a heartbeat build-up before the strike ----------
    private static void startDread(ServerPlayer player, State st, WatcherConfig cfg, int pending) {
        // without build-up enabled it always strikes at once; stalks and apparitions
        // also skip the build-up 40% of the time
        boolean sudden = !cfg.dreadBuildup
                || (pending != 0 && RNG.nextInt(100) < 40);
        // A sudden strike skips the heartbeat build-up and spawns right away.
        if (sudden) {
            fireStrike(player, st, cfg, pending);
            return;
        }
        st.mode = Mode.DREAD;
        st.pending = pending;
        // Apparitions get half the build-up but at least 16 ticks: 100 gives 50, 20 gives 16.
        st.dreadLen = (pending == 2) ? Math.max(16, cfg.dreadBuildupTicks / 2) : cfg.dreadBuildupTicks;
        st.dreadTimer = st.dreadLen;
        // An opening heartbeat marks the start of the build-up.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 1.0F, 0.5F);
    }

    private static void driveDread(ServerPlayer player, State st, WatcherConfig cfg) {
        // Progress goes from 0 toward 1 as the timer runs down; with dreadLen 100 and 25 ticks
        // left it is 0.75.
        double progress = 1.0 - st.dreadTimer / (double) Math.max(1, st.dreadLen);
        sendFx(player, FacelessWatcher.FX_DREAD, progress);
        // heartbeat quickens and rises in pitch as the timer runs out
        int beatGap = (int) Math.max(4, 16 - progress * 12);
        // Beats fall where the timer is divisible by the current gap, so spacing is only
        // approximate while the gap shrinks.
        if (st.dreadTimer % beatGap == 0) {
            // Pitch rises from 0.45 at the start to 1.0 at the end.
            float pitch = (float) (0.45 + progress * 0.55);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 0.9F, pitch);
        }
        if (--st.dreadTimer <= 0) {
            // The dread overlay is cleared before the strike spawns.
            sendFx(player, FacelessWatcher.FX_DREAD, 0.0);
            fireStrike(player, st, cfg, st.pending);
        }
    }

    private static void fireStrike(ServerPlayer player, State st, WatcherConfig cfg, int pending) {
        // Only 1 and 2 are special; 0 and any other value start a chase.
        switch (pending) {
            case 1 -> startStalk(player, st, cfg);
            case 2 -> startApparition(player, st, cfg);
            default -> startChase(player, st, cfg);
        }
    }

    // turns the watcher to face directly away from the player
    private static void faceAway(FacelessWatcherEntity w, ServerPlayer player) {
        double dx = player.getX() - w.getX();
        double dz = player.getZ() - w.getZ();
        // The same yaw as faceToward turned half a circle, so the entity looks directly away from
        // the player.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90) + 180;
        w.setYRot(yaw);
        w.setYHeadRot(yaw);
        w.setYBodyRot(yaw);
    }

    // ---------- The chase ----------
    private static void startChase(ServerPlayer player, State st, WatcherConfig cfg) {
        ServerLevel level = player.level();
        double ang = RNG.nextDouble() * Math.PI * 2;
        // usually far out, sometimes almost within reach already
        double dist = RNG.nextInt(3) == 0 ? 5 + RNG.nextDouble() * 3 : 18 + RNG.nextDouble() * 14;
        int x = (int) (player.getX() + Math.cos(ang) * dist);
        int z = (int) (player.getZ() + Math.sin(ang) * dist);
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        FacelessWatcherEntity w = spawnAt(level, new Vec3(x + 0.5, y, z + 0.5), player);
        // On a failed spawn, nothing in State changes.
        if (w == null) return;
        // Sets the movement-speed attribute to chaseSpeed; the glide speed in driveChase is
        // computed separately from chaseSpeed.
        w.getAttributes().getInstance(Attributes.MOVEMENT_SPEED).setBaseValue(cfg.chaseSpeed);
        w.setAnim(FacelessWatcherEntity.ANIM_CHASE);
        // One chase in four phases through terrain.
        st.phasing = RNG.nextInt(4) == 0;
        if (st.phasing) {
            // some chases it ignores collision and gravity and passes through blocks
            w.noPhysics = true;
            w.setNoGravity(true);
        }
        if (cfg.darknessOnChase) {
            // Six seconds (120 ticks) of Darkness, with ambient and particles off.
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 20 * 6, 0, false, false));
        }
        if (cfg.snuffTorches) snuffNearestTorch(level, player);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 1.0F, 0.55F);
        st.active = w;
        st.mode = Mode.CHASE;
        st.caught = false;
        st.blinks = 0;
        // Counts down to the first blink or the end of the chase; the chase gets up to 3 blinks of
        // 120 more ticks each.
        st.modeTimer = 220; // ~11s before it blinks closer or gives up
    }

    // ---------- The stalk — the same chase, but it never moves while you watch ----------
    private static void startStalk(ServerPlayer player, State st, WatcherConfig cfg) {
        ServerLevel level = player.level();
        // spawns 16–30 blocks away
        double ang = RNG.nextDouble() * Math.PI * 2;
        double dist = 16 + RNG.nextDouble() * 14;
        int x = (int) (player.getX() + Math.cos(ang) * dist);
        int z = (int) (player.getZ() + Math.sin(ang) * dist);
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        FacelessWatcherEntity w = spawnAt(level, new Vec3(x + 0.5, y, z + 0.5), player);
        if (w == null) return;
        w.setAnim(FacelessWatcherEntity.ANIM_STALK);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.HOSTILE, 0.35F, 0.4F);
        st.active = w;
        st.mode = Mode.STALK;
        st.caught = false;
        // A stalk gives up after 1200 ticks (60 seconds) without a catch.
        st.modeTimer = 1200;
    }

    /** in your field of view AND unblocked — which is all it takes to stop it cold */
    private static boolean looksAt(ServerPlayer player, FacelessWatcherEntity w) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        Vec3 mid = w.position().add(0, w.getBbHeight() * 0.5, 0);
        Vec3 to = mid.subtract(eye);
        double dist = to.length();
        // Beyond 80 blocks it never counts as seen.
        if (dist > 80.0) return false;
        // A dot product of 0.3 keeps only targets within about 72 degrees of the view direction.
        if (look.dot(to.normalize()) < 0.3) return false; // not in your vision at all
        // A collision ray from the eyes to the entity's mid-height, ignoring fluids.
        BlockHitResult hit = player.level().clip(new ClipContext(eye, mid,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // a solid block between you and it blocks the view
        return hit.getType() == HitResult.Type.MISS
                || hit.getLocation().distanceTo(eye) >= dist - 1.5;
    }

    private static void driveStalk(ServerPlayer player, State st, WatcherConfig cfg, boolean lethal) {
        FacelessWatcherEntity w = st.active;
        ServerLevel level = player.level();
        // After a catch it lingers facing the player for modeTimer ticks, then vanishes.
        if (st.caught) {
            faceToward(w, player);
            if (--st.modeTimer <= 0) { w.discard(); st.active = null; st.mode = Mode.IDLE; }
            return;
        }
        faceToward(w, player);
        boolean watched = looksAt(player, w);
        if (watched) {
            w.getNavigation().stop();
            // Horizontal motion is zeroed but vertical motion is kept, so it freezes in place
            // without hanging in the air.
            w.setDeltaMovement(0, w.getDeltaMovement().y, 0);
        } else {
            // Unwatched it glides at 0.7 of chaseSpeed per tick, but never below 0.24 blocks per
            // tick.
            glideToward(w, player, level, Math.max(0.24, cfg.chaseSpeed * 0.7));
            if (RNG.nextInt(20) == 0)
                level.playSound(null, w.getX(), w.getY(), w.getZ(),
                        SoundEvents.WARDEN_STEP, SoundSource.HOSTILE, 0.9F, 0.3F);
        }
        double d2 = w.distanceToSqr(player);
        // Compared as squares; a catchDistance of 2 catches at d2 of 4 or less.
        if (d2 <= cfg.catchDistance * cfg.catchDistance) {
            st.caught = true;
            // The 9-tick linger before removal runs in the caught branch above.
            st.modeTimer = 9;
            w.getNavigation().stop();
            w.setAnim(FacelessWatcherEntity.ANIM_LUNGE);
            sendFx(player, FacelessWatcher.FX_JUMPSCARE, cfg.jumpscareShake);
            playStinger(level, player, cfg);
            if (lethal && cfg.lethalDamage > 0) {
                sendFx(player, FacelessWatcher.FX_REVEAL, 1.0);
                w.setAnim(FacelessWatcherEntity.ANIM_REVEAL);
                // The hurt cooldown is cleared so the lethal damage always lands.
                player.invulnerableTime = 0;
                player.hurtServer(player.level(), player.damageSources().magic(), (float) cfg.lethalDamage);
            } else if (cfg.cruelDamage > 0) {
                player.hurt(player.damageSources().magic(), (float) cfg.cruelDamage);
            }
            return;
        }
        // Reached only when not caught this tick.
        if (--st.modeTimer <= 0) { w.discard(); st.active = null; st.mode = Mode.IDLE; }
    }

    private static void driveChase(ServerPlayer player, State st, WatcherConfig cfg, boolean lethal) {
        FacelessWatcherEntity w = st.active;
        ServerLevel level = player.level();
        // The caught branch only waits out the linger; no further damage is dealt.
        if (st.caught) {
            faceToward(w, player);
            if (--st.modeTimer <= 0) {
                w.discard();
                st.active = null;
                st.mode = Mode.IDLE;
            }
            return;
        }

        faceToward(w, player);
        // A phasing chase moves 0.55 of chaseSpeed per tick, at least 0.08, and snaps to the
        // player's height.
        if (st.phasing) {
            // straight line at the player's height, ignoring terrain
            Vec3 dir = player.position().subtract(w.position());
            if (dir.lengthSqr() > 1e-4) dir = dir.normalize();
            double sp = Math.max(0.08, cfg.chaseSpeed * 0.55);
            w.setPos(w.getX() + dir.x * sp, player.getY(), w.getZ() + dir.z * sp);
        } else {
            // A normal chase glides at 0.62 of chaseSpeed per tick, at least 0.22, following the
            // surface.
            glideToward(w, player, level, Math.max(0.22, cfg.chaseSpeed * 0.62));
        }
        // A torch is snuffed whenever modeTimer is a multiple of 25, which happens every 25 ticks
        // because the timer is decremented below.
        if (cfg.snuffTorches && st.modeTimer % 25 == 0) snuffNearestTorch(level, player);

        double d2 = w.distanceToSqr(player);
        // Compared as squares, so catchDistance is in blocks.
        if (d2 <= cfg.catchDistance * cfg.catchDistance) {
            st.caught = true;
            st.modeTimer = 9;
            w.getNavigation().stop();
            w.setAnim(FacelessWatcherEntity.ANIM_LUNGE);
            sendFx(player, FacelessWatcher.FX_JUMPSCARE, cfg.jumpscareShake);
            playStinger(level, player, cfg);
            if (lethal && cfg.lethalDamage > 0) {
                sendFx(player, FacelessWatcher.FX_REVEAL, 1.0);
                w.setAnim(FacelessWatcherEntity.ANIM_REVEAL);
                // clear the hurt cooldown so the damage always lands
                player.invulnerableTime = 0;
                player.hurtServer(player.level(), player.damageSources().magic(), (float) cfg.lethalDamage);
                // The death broadcast goes to every player on the server.
                if (player.isDeadOrDying() && player.level().getServer() != null) {
                    player.level().getServer().getPlayerList().broadcastSystemMessage(
                            Component.literal(player.getName().getString() + " was taken by the Faceless Watcher"), false);
                }
            } else if (cfg.cruelDamage > 0) {
                player.hurt(player.damageSources().magic(), (float) cfg.cruelDamage);
            }
            // Returning here also skips the timeout countdown on the tick of the catch.
            return; // it stays until modeTimer runs out above
        }

        if (--st.modeTimer <= 0) {
            // A blink needs more than 8 blocks (64 squared) between them and fewer than 3 earlier
            // blinks; otherwise the chase ends.
            if (st.blinks < 3 && d2 > 64) {
                st.blinks++;
                // close part of the gap in a blink instead of giving up
                Vec3 toP = player.position().subtract(w.position()).normalize();
                double jump = 6 + RNG.nextDouble() * 4;
                double nx = w.getX() + toP.x * jump;
                double nz = w.getZ() + toP.z * jump;
                int ny = level.getHeight(Heightmap.Types.WORLD_SURFACE, (int) nx, (int) nz);
                // The entity lands centred on a block at surface height, with its pitch reset.
                w.snapTo(Math.floor(nx) + 0.5, ny, Math.floor(nz) + 0.5, w.getYRot(), 0);
                level.playSound(null, w.getX(), w.getY(), w.getZ(),
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 0.7F, 0.35F);
                // Each blink buys 120 more ticks, so a chase lasts at most 220 + 3 × 120 = 580
                // ticks.
                st.modeTimer = 120;
                return;
            }
            w.discard();
            st.active = null;
            st.mode = Mode.IDLE;
        }
    }

    // ---------- Helpers ----------
    private static FacelessWatcherEntity spawnAt(ServerLevel level, Vec3 pos, ServerPlayer player) {
        // create can return null, and callers treat null as a failed sighting.
        FacelessWatcherEntity w = FacelessWatcher.WATCHER.get().create(level, EntitySpawnReason.TRIGGERED);
        if (w == null) return null;
        // Yaw 0 is a placeholder, overwritten right away by faceToward.
        w.snapTo(pos.x, pos.y, pos.z, 0, 0);
        faceToward(w, player);
        level.addFreshEntity(w);
        return w;
    }

    private static void faceToward(FacelessWatcherEntity w, ServerPlayer player) {
        double dx = player.getX() - w.getX();
        double dz = player.getZ() - w.getZ();
        // atan2 gives the math angle from +X; subtracting 90 turns it into Minecraft yaw, so a
        // player due +Z (dx 0, dz 1) gives 90 - 90 = 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90);
        w.setYRot(yaw);
        w.setYHeadRot(yaw);
        w.setYBodyRot(yaw);
    }

    // moves straight toward the player, following the surface height by at most 0.6 per step
    private static void glideToward(FacelessWatcherEntity w, ServerPlayer player, ServerLevel level, double speed) {
        // Movement is written directly as a position, so pathfinding is stopped to keep it from
        // fighting the position writes.
        w.getNavigation().stop();
        double dx = player.getX() - w.getX();
        double dz = player.getZ() - w.getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        // Under 0.05 blocks apart it stays put, which also avoids dividing by a near-zero length.
        if (len < 0.05) return;
        double nx = w.getX() + (dx / len) * speed;
        double nz = w.getZ() + (dz / len) * speed;
        double surf = level.getHeight(Heightmap.Types.WORLD_SURFACE, (int) Math.floor(nx), (int) Math.floor(nz));
        // Height changes are clamped to 0.6 per tick; a 3-block step up takes 5 ticks.
        double ny = w.getY() + Math.max(-0.6, Math.min(0.6, surf - w.getY()));
        // Velocity and fall distance are cleared so the manual moves neither add momentum nor
        // build up fall damage.
        w.setDeltaMovement(0, 0, 0);
        w.fallDistance = 0;
        w.setPos(nx, ny, nz);
        faceToward(w, player);
    }

    private static boolean isAlone(ServerPlayer player, double radius) {
        double r2 = radius * radius;
        // With no server to query, the player counts as alone.
        if (player.level().getServer() == null) return true;
        for (ServerPlayer other : player.level().getServer().getPlayerList().getPlayers()) {
            if (other == player) continue;
            // Players in another level never count as company, however close their coordinates.
            if (other.level() == player.level() && other.distanceToSqr(player) <= r2) return false;
        }
        return true;
    }

    // glass, bars, chains, trapdoors and doors count as a window
    private static boolean isSeeThrough(BlockState state) {
        Block block = state.getBlock();
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        // Any block whose registry path contains "glass", such as panes or tinted glass, counts as
        // see-through.
        if (id.getPath().contains("glass")) return true;
        return block instanceof IronBarsBlock
                || block instanceof ChainBlock
                || block instanceof TrapDoorBlock
                || block instanceof DoorBlock;
    }

    // find a pane (or an open gap) within r blocks along the six axes. null when three or
    // more directions are open, or when nothing fits.
    private static BlockPos findWindow(ServerLevel level, BlockPos center, int r) {
        // Six rays along the axes, each checking blocks 1..r away from the centre.
        int[][] dirs = {{1,0,0},{-1,0,0},{0,1,0},{0,-1,0},{0,0,1},{0,0,-1}};
        int openCount = 0;
        List<BlockPos> seeThrough = new ArrayList<>();
        List<BlockPos> gaps = new ArrayList<>();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int[] d : dirs) {
            boolean reachedEnd = true;
            for (int i = 1; i <= r; i++) {
                m.set(center.getX() + d[0] * i, center.getY() + d[1] * i, center.getZ() + d[2] * i);
                BlockState state = level.getBlockState(m);
                // Air is passed over; the first non-air block ends the ray and is kept only if
                // see-through.
                if (state.isAir()) continue;
                reachedEnd = false;
                if (isSeeThrough(state)) seeThrough.add(m.immutable());
                break;
            }
            // A direction that is all air for r blocks counts as open.
            if (reachedEnd) {
                openCount++;
                // m still holds the last block checked, so an open direction records the air block
                // r blocks out.
                gaps.add(m.immutable());
            }
        }
        // Three or more open directions mean the player is too exposed for a window.
        if (openCount >= 3) return null;
        // A pane or door is preferred over an open gap.
        if (!seeThrough.isEmpty()) return seeThrough.get(RNG.nextInt(seeThrough.size()));
        if (!gaps.isEmpty()) return gaps.get(RNG.nextInt(gaps.size()));
        return null;
    }

    private static void sendFx(ServerPlayer player, byte mode, double intensity) {
        // Thin wrapper around Network.sendFx, which sends the client effect.
        Network.sendFx(player, mode, intensity);
    }

    // ---------- Atmospheric events ----------
    private static void doEvent(ServerPlayer player, ServerLevel level, boolean night, WatcherConfig cfg) {
        // Every entry is equally likely: one in 17, or one in 18 when item stealing is on.
        List<Runnable> ev = new ArrayList<>();
        ev.add(() -> { // a distant sound somewhere around you
            // A sound 16..42 blocks away in a random direction.
            double a = RNG.nextDouble() * Math.PI * 2, d = 16 + RNG.nextDouble() * 26;
            SoundEvent[] far = {SoundEvents.WARDEN_NEARBY_CLOSE, SoundEvents.SCULK_CLICKING, SoundEvents.ENDERMAN_STARE};
            level.playSound(null, player.getX() + Math.cos(a) * d, player.getY(), player.getZ() + Math.sin(a) * d,
                    far[RNG.nextInt(far.length)], SoundSource.HOSTILE, 1.4F, 0.5F);
        });
        ev.add(() -> { // a footstep right beside you
            // A step 1.5..3 blocks away.
            double a = RNG.nextDouble() * Math.PI * 2, d = 1.5 + RNG.nextDouble() * 1.5;
            level.playSound(null, player.getX() + Math.cos(a) * d, player.getY(), player.getZ() + Math.sin(a) * d,
                    SoundEvents.WARDEN_STEP, SoundSource.HOSTILE, 0.8F, 0.5F);
        });
        ev.add(() -> openSomethingNearby(level, player)); // a trapdoor or gate nearby creaks open
        ev.add(() -> { // unease pulse
            // Uses the night flag captured when the event was chosen.
            if (night) {
                player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 40, 0, false, false));
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.HOSTILE, 0.4F, 0.6F);
            } else {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.ELDER_GUARDIAN_CURSE, SoundSource.HOSTILE, 0.5F, 0.5F);
            }
        });
        ev.add(() -> { // whisper into chat
            String[] l = {
                player.getName().getString() + "…",
                "I see you, " + player.getName().getString() + ".",
                "you're alone.",
                "turn around.",
                "stay.",
                "don't sleep."
            };
            // Section sign 8 is the chat formatting code for dark grey.
            player.sendSystemMessage(Component.literal("\u00A78" + l[RNG.nextInt(l.length)]));
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.SCULK_CLICKING, SoundSource.HOSTILE, 0.4F, 0.45F);
        });
        if (cfg.eventStealItems) ev.add(() -> relocateItem(level, player)); // an item dropped somewhere nearby
        ev.add(() -> WatcherEvents.morningMassacre(level, player, RNG));
        ev.add(() -> WatcherEvents.deadRing(level, player, RNG));
        ev.add(() -> WatcherEvents.rearrangedBase(level, player, RNG));
        ev.add(() -> WatcherEvents.shrine(level, player, RNG));
        ev.add(() -> WatcherEvents.wrongness(level, player, RNG));
        ev.add(() -> WatcherEvents.stillWorld(level, player, RNG));
        ev.add(() -> WatcherEvents.coldBreath(level, player, RNG));
        ev.add(() -> WatcherEvents.stolenTime(level, player, RNG));
        ev.add(() -> WatcherEvents.footprints(level, player, RNG));
        ev.add(() -> WatcherEvents.coordsWhisper(level, player, RNG));
        ev.add(() -> WatcherEvents.lightsFlicker(level, player, RNG));
        ev.add(() -> WatcherEvents.itemShuffle(level, player, RNG));
        ev.get(RNG.nextInt(ev.size())).run();
    }

    private static void relocateItem(ServerLevel level, ServerPlayer player) {
        Inventory inv = player.getInventory();
        List<Integer> slots = new ArrayList<>();
        // Slots 0..35 are the main inventory and hotbar; armour and offhand are left alone.
        for (int i = 0; i < 36; i++) if (!inv.getItem(i).isEmpty()) slots.add(i);
        if (slots.isEmpty()) return;
        int slot = slots.get(RNG.nextInt(slots.size()));
        // The stack is copied before its slot is emptied, because clearing the slot would
        // otherwise take the item with it.
        ItemStack stack = inv.getItem(slot).copy();
        inv.setItem(slot, ItemStack.EMPTY);
        // The item lands 3..7 blocks from the player, half a block above their feet.
        double ang = RNG.nextDouble() * Math.PI * 2, d = 3 + RNG.nextDouble() * 4;
        double x = player.getX() + Math.cos(ang) * d, z = player.getZ() + Math.sin(ang) * d;
        ItemEntity ie = new ItemEntity(level, x, player.getY() + 0.5, z, stack);
        // The 20-tick pickup delay keeps it from being grabbed right away.
        ie.setPickUpDelay(20);
        level.addFreshEntity(ie);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 0.6F, 0.4F);
        player.sendSystemMessage(Component.literal("\u00A78Something of yours is… elsewhere."));
    }

    // the first closed trapdoor or fence gate found nearby swings open with a creak
    private static void openSomethingNearby(ServerLevel level, ServerPlayer player) {
        BlockPos c = player.blockPosition();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Scans a 13×7×13 box in x, y, z order; the first match wins, not the nearest.
        for (int dx = -6; dx <= 6; dx++)
            for (int dy = -3; dy <= 3; dy++)
                for (int dz = -6; dz <= 6; dz++) {
                    m.set(c.getX() + dx, c.getY() + dy, c.getZ() + dz);
                    BlockState s = level.getBlockState(m);
                    boolean openable = (s.getBlock() instanceof TrapDoorBlock
                            || s.getBlock() instanceof FenceGateBlock)
                            && s.hasProperty(BlockStateProperties.OPEN)
                            && !s.getValue(BlockStateProperties.OPEN);
                    if (openable) {
                        // Flag 3 updates neighbours and sends the change to clients.
                        level.setBlock(m, s.setValue(BlockStateProperties.OPEN, true), 3);
                        level.playSound(null, m, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 0.9F, 0.6F);
                        return;
                    }
                }
    }

    private static void snuffNearestTorch(ServerLevel level, ServerPlayer player) {
        BlockPos c = player.blockPosition();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        BlockPos best = null;
        double bd = Double.MAX_VALUE;
        // Scans a 15×9×15 box for the TorchBlock nearest the player; on a tie in distance the
        // first one found is kept.
        for (int dx = -7; dx <= 7; dx++)
            for (int dy = -4; dy <= 4; dy++)
                for (int dz = -7; dz <= 7; dz++) {
                    mp.set(c.getX() + dx, c.getY() + dy, c.getZ() + dz);
                    if (level.getBlockState(mp).getBlock() instanceof TorchBlock) {
                        double d = mp.distSqr(c);
                        // An immutable copy is stored because mp is reused on every iteration.
                        if (d < bd) { bd = d; best = mp.immutable(); }
                    }
                }
        if (best != null) {
            // Destroying the block drops it as an item.
            level.destroyBlock(best, true);
            level.playSound(null, best, SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 0.8F, 0.7F);
        }
    }

    // the jumpscare stinger: several loud sounds stacked at the player
    private static void playStinger(ServerLevel level, ServerPlayer player, WatcherConfig cfg) {
        // A volume of zero or less silences the stinger entirely.
        if (cfg.jumpscareVolume <= 0) return;
        // Base volume is 1.6 times the setting, so 1.0 gives 1.6, with the last two sounds at 90%
        // and 80% of that.
        float v = (float) cfg.jumpscareVolume * 1.6F;
        double x = player.getX(), y = player.getY(), z = player.getZ();
        level.playSound(null, x, y, z, SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, v, 0.55F);
        level.playSound(null, x, y, z, SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.HOSTILE, v, 0.55F);
        level.playSound(null, x, y, z, SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, v, 0.6F);
        level.playSound(null, x, y, z, SoundEvents.ELDER_GUARDIAN_CURSE, SoundSource.HOSTILE, v * 0.9F, 0.5F);
        level.playSound(null, x, y, z, SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, v * 0.8F, 0.4F);
    }

    private static void clear(ServerPlayer player) {
        State st = STATES.get(player.getUUID());
        // Only the entity and the heartbeat go. Timers, startDay and the solitude count stay, so
        // the player carries on where they left off after leaving creative mode.
        if (st != null && st.active != null) {
            st.active.discard();
            st.active = null;
            st.mode = Mode.IDLE;
        }
        // The client heartbeat is switched off even when no entity was active.
        if (st != null && st.heartOn) { sendFx(player, FacelessWatcher.FX_HEARTBEAT, 0.0); st.heartOn = false; }
    }
}
