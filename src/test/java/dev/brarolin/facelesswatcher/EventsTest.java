/*
 * Tests the watcher's events on a test world. The scheduler test lets the manager pick an event
 * every tick and waits for a trace of each. The other tests call events directly: the public ones
 * from WatcherEvents with a Random seeded 1, and the private relocateItem and openSomethingNearby
 * through reflection. They then check blocks, entities, effects, sounds and chat. Events are tried
 * both where they have something to act on and where they have nothing.
 */
package dev.brarolin.facelesswatcher;

import static dev.brarolin.facelesswatcher.TestHost.*;
import static dev.brarolin.facelesswatcher.WatcherEvents.*;
import static net.minecraft.sounds.SoundEvents.*;
import static net.minecraft.world.effect.MobEffects.*;
import static net.minecraft.world.level.block.Blocks.*;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.OPEN;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level.PlayedSound;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class EventsTest {
    /**
     * Seeded so that every run draws the same choices inside the events.
     */
    final Random R = new Random(1);

    static void put(int x, int y, int z, Block b) { level().setBlock(new BlockPos(x, y, z), b.defaultBlockState(), 3); }

    static Block block(int x, int y, int z) { return level().getBlockState(new BlockPos(x, y, z)).getBlock(); }

    static boolean open(int x, int y, int z) { return level().getBlockState(new BlockPos(x, y, z)).getValue(OPEN); }

    static boolean said(ServerPlayer p, String s) { return p.chat.stream().anyMatch(c -> c.getString().equals(s)); }

    static boolean sound(Predicate<PlayedSound> f) { return level().sounds().stream().anyMatch(f); }

    /**
     * Horizontal distance from a played sound to the player.
     */
    static double flat(PlayedSound s, ServerPlayer p) { return Math.hypot(s.x() - p.getX(), s.z() - p.getZ()); }

    static void setTime(long t) {
        level().clockManager().setTotalTicks(level().registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD), t);
    }

    /**
     * Resets the clock to the given time before each check, so day- or night-only events stay
     * possible while the world ticks; gives up after 400 ticks.
     */
    static boolean until(long time, BooleanSupplier c) { return tickUntil(() -> { setTime(time); return c.getAsBoolean(); }, 400); }

    static void inline(String name, ServerPlayer p) throws Exception {
        // Looks up a private static WatcherManager method that takes the level and the player, and
        // calls it.
        var m = WatcherManager.class.getDeclaredMethod(name, ServerLevel.class, ServerPlayer.class);
        m.setAccessible(true);
        m.invoke(null, level(), p);
    }

    static Animal pig(double x, double z) {
        Animal a = EntityType.PIG.create(level(), EntitySpawnReason.TRIGGERED);
        a.setPos(x, 64, z);
        level().addFreshEntity(a);
        return a;
    }

    @Test
    void schedulerRunsTheInlineEvents() {
        ServerPlayer p = newWorld(5);
        WatcherConfig c = cfg();
        c.chaseEnabled = c.watchingEnabled = c.apparitionsEnabled = false;
        // An interval of 1, with nextEvent at 1, has the scheduler firing events from the next
        // tick on.
        c.eventIntervalTicks = 1;
        tick(1);
        set(state(p), "nextEvent", 1);
        // Filling slots 0 to 35 with planks gives relocation something to move, and the trapdoor
        // gives the creak something to open.
        for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(OAK_PLANKS, 5));
        put(3, 64, 0, OAK_TRAPDOOR);
        List<String> lines = List.of("Player…", "I see you, Player.", "you're alone.", "turn around.", "stay.", "don't sleep.");
        // Each wait looks for one event's trace. These are a volume-1.4 sound at least 16 blocks
        // off, a warden step within 3 blocks, the trapdoor opened with a door sound, and a curse
        // at the player's height by day. At time 14000 the trace is a shriek at pitch 0.6 with
        // darkness lasting over 30 ticks.
        assertTrue(until(1000, () -> sound(s -> s.volume() == 1.4f && flat(s, p) >= 16)), "distant");
        assertTrue(until(1000, () -> sound(s -> s.sound() == WARDEN_STEP && flat(s, p) <= 3)), "step");
        assertTrue(until(1000, () -> open(3, 64, 0) && heard(WOODEN_DOOR_OPEN)), "creak");
        assertTrue(until(1000, () -> sound(s -> s.sound() == ELDER_GUARDIAN_CURSE && s.y() == p.getY())), "day");
        assertTrue(until(14000, () -> sound(s -> s.sound() == SCULK_SHRIEKER_SHRIEK && s.pitch() == 0.6f)
                && p.getEffect(DARKNESS).getDuration() > 30), "night");
        // Chat lines carry a formatting prefix, which is removed before matching against the plain
        // lines.
        assertTrue(until(1000, () -> p.chat.stream().anyMatch(l -> lines.contains(l.getString().replace("\u00A78", "")))));
        // Only falling items count, which leaves out the floating shrine item.
        assertTrue(until(1000, () -> !level().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(8),
                e -> !e.isNoGravity()).isEmpty()), "relocated");
    }

    @Test
    void relocateAndOpenActOnlyOnWhatIsThere() throws Exception {
        ServerPlayer p = newWorld(2);
        ServerLevel l = level();
        Inventory inv = p.getInventory();
        inline("relocateItem", p);
        inline("openSomethingNearby", p);
        // With an empty inventory and nothing to open, neither call makes a sound, a chat line or
        // any entity besides the player.
        assertTrue(l.sounds().isEmpty() && p.chat.isEmpty() && l.getAllEntities().size() == 1);

        inv.setItem(40, new ItemStack(TORCH));
        inv.setItem(7, new ItemStack(OAK_PLANKS, 5));
        inline("relocateItem", p);
        // Slot 7 is moved and slot 40 left in place; the stack of 5 lands 3 to 7 blocks away with
        // a pickup delay of 20.
        assertTrue(inv.getItem(7).isEmpty() && !inv.getItem(40).isEmpty());
        ItemEntity it = l.getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(9)).get(0);
        double d = Math.hypot(it.getX() - p.getX(), it.getZ() - p.getZ());
        assertTrue(d >= 3 && d <= 7 && it.getPickUpDelay() == 20 && it.getItem().getCount() == 5);
        assertTrue(heard(ENDERMAN_TELEPORT) && said(p, "\u00A78Something of yours is… elsewhere."));

        // An already open trapdoor, a closed gate at (4, 63, 1) and a closed trapdoor at (7, 64,
        // 0): only the gate opens, and a second call adds no sound.
        l.setBlock(new BlockPos(-5, 64, 0), OAK_TRAPDOOR.defaultBlockState().setValue(OPEN, true), 3);
        put(4, 63, 1, OAK_FENCE_GATE);
        put(7, 64, 0, OAK_TRAPDOOR);
        inline("openSomethingNearby", p);
        assertTrue(open(4, 63, 1) && !open(7, 64, 0) && heard(WOODEN_DOOR_OPEN));
        int n = l.sounds().size();
        inline("openSomethingNearby", p);
        assertEquals(n, l.sounds().size());
    }

    @Test
    void worldEventsActOnWhatIsAround() {
        ServerPlayer p = newWorld(3);
        ServerLevel l = level();
        // Fourteen pigs in two rows of seven, x -3 to 3 at z 8 and 9, plus one pig 40 blocks east.
        for (int i = 0; i < 14; i++) pig(i % 7 - 3, i / 7 + 8);
        Animal far = pig(40, 0);
        morningMassacre(l, p, R);
        List<Animal> left = l.getEntitiesOfClass(Animal.class, p.getBoundingBox().inflate(22));
        // The massacre leaves 2 pigs within the 22-block box around the player and does not touch
        // the far pig.
        assertTrue(left.size() == 2 && far.isAlive() && said(p, "The animals are gone."));

        Animal a = left.get(0);
        a.setDeltaMovement(0.3, -0.2, 0.3);
        stillWorld(l, p, R);
        // stillWorld zeroes horizontal motion but keeps the falling -0.2. It adds Slowness at
        // amplifier 6 to nearby animals only.
        assertTrue(a.getDeltaMovement().x == 0 && a.getDeltaMovement().y == -0.2 && a.getEffect(SLOWNESS).getAmplifier() == 6);
        assertTrue(!far.hasEffect(SLOWNESS) && said(p, "Everything stopped to look at you."));

        put(5, 64, 0, POPPY);
        put(0, 64, 1, POPPY);
        deadRing(l, p, R);
        // The poppy 5 blocks out is cleared and the grass under it turned to dirt. The poppy
        // beside the player stays, and so does the grass at 0 and 9 blocks.
        assertTrue(block(5, 64, 0) == AIR && block(5, 63, 0) == DIRT && block(0, 64, 1) == POPPY
                && block(0, 63, 0) == GRASS_BLOCK && block(9, 63, 0) == GRASS_BLOCK);
        assertTrue(said(p, "Everything around you withered."));

        // Two plank columns, two blocks high, at z 3 and z -5; only the one at z 3 is broken open.
        for (int z : new int[] {3, -5}) { put(0, 65, z, OAK_PLANKS); put(0, 64, z, OAK_PLANKS); }
        rearrangedBase(l, p, R);
        assertTrue(block(0, 65, 3) == AIR && block(0, 64, 3) == AIR && block(0, 65, -5) == OAK_PLANKS);
        assertTrue(heard(WOOD_BREAK) && said(p, "There's a new way in."));

        p.getInventory().setItem(20, new ItemStack(TORCH, 3));
        shrine(l, p, R);
        assertTrue(p.getInventory().getItem(20).isEmpty());
        ItemEntity it = l.getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(25)).get(0);
        // The shrine takes the whole torch stack from slot 20 and shows it floating at y 65.6 with
        // pickup delay 40. The item sits inside a soul lantern on blackstone, with soul fire 2
        // blocks east, more than 9 blocks from the player.
        assertTrue(it.isNoGravity() && it.getPickUpDelay() == 40 && it.getItem().getCount() == 3 && it.getY() == 65.6);
        int x = (int) Math.floor(it.getX()), z = (int) Math.floor(it.getZ());
        assertTrue(block(x, 64, z) == BLACKSTONE && block(x, 65, z) == SOUL_LANTERN && block(x + 2, 64, z) == SOUL_FIRE);
        assertTrue(Math.hypot(x - p.getX(), z - p.getZ()) > 9 && said(p, "Something of yours has been... arranged."));
    }

    @Test
    void worldEventsLeaveABareSpotAlone() {
        ServerPlayer p = newWorld(4);
        ServerLevel l = level();
        // The player is put high in the air with only a few blocks at y 101, so the world events
        // find nothing to act on.
        p.setPos(0.5, 100, 0.5);
        put(2, 101, 0, GLASS);
        put(0, 101, -1, GLASS);
        put(0, 101, -2, OAK_PLANKS);
        morningMassacre(l, p, R);
        deadRing(l, p, R);
        rearrangedBase(l, p, R);
        shrine(l, p, R);
        stillWorld(l, p, R);
        assertTrue(p.chat.isEmpty() && l.sounds().isEmpty() && l.getAllEntities().size() == 1);
        assertTrue(block(2, 101, 0) == GLASS && block(0, 101, -2) == OAK_PLANKS);

        ItemStack a = new ItemStack(TORCH);
        p.getInventory().setItem(3, a);
        p.getInventory().setItem(30, new ItemStack(GLASS));
        // With items in slots 3 and 30, the shuffle leaves slot 3 holding the same stack; with
        // slots 2 and 6 below, it swaps them.
        itemShuffle(l, p, R);
        assertSame(a, p.getInventory().getItem(3));
    }

    @Test
    void playerEventsTouchThePlayer() {
        ServerPlayer p = newWorld(6);
        ServerLevel l = level();
        Inventory inv = p.getInventory();
        coldBreath(l, p, R);
        lightsFlicker(l, p, R);
        footprints(l, p, R);
        // These three events give Slowness for 60 ticks and Darkness for 30.
        assertTrue(p.getEffect(SLOWNESS).getDuration() == 60 && p.getEffect(DARKNESS).getDuration() == 30);
        assertTrue(heard(PLAYER_HURT_FREEZE) && heard(FIRE_EXTINGUISH) && heard(SOUL_ESCAPE.value()));
        p.setPos(12.7, 64, -7.9);
        coordsWhisper(l, p, R);
        // Coordinates are cut toward zero: -7.9 gives -7, where flooring would give -8.
        assertTrue(said(p, "I know where you are. 12, 64, -7"));

        int blind = 0;
        // Each of ten fresh players gets 120 ticks of nausea; under the seeded Random, blindness
        // comes to some of them but not all.
        for (int s = 0; s < 10; s++) {
            ServerPlayer q = new ServerPlayer(l, "Q");
            wrongness(l, q, R);
            assertEquals(120, q.getEffect(NAUSEA).getDuration());
            if (q.hasEffect(BLINDNESS)) blind++;
        }
        assertTrue(blind > 0 && blind < 10 && heard(ELDER_GUARDIAN_CURSE));

        ItemStack a = new ItemStack(TORCH), b = new ItemStack(GLASS), c = new ItemStack(DIRT);
        inv.setItem(2, a);
        inv.setItem(6, b);
        inv.setItem(20, c);
        itemShuffle(l, p, R);
        assertTrue(inv.getItem(2) == b && inv.getItem(6) == a && inv.getItem(20) == c);

        // Pairs of start time and expected clock after stolenTime. 12500 goes to 13700 and 13000
        // to 14200, both 1200 ticks on, while 30000 and 14000 both end at 37000, which is 24000 +
        // 13000.
        for (long[] t : new long[][] {{30000, 37000}, {12500, 13700}, {13000, 14200}, {14000, 37000}}) {
            setTime(t[0]);
            stolenTime(l, p, R);
            assertEquals(t[1], l.getDefaultClockTime());
        }
        assertTrue(said(p, "Where did the time go?"));
    }
}
