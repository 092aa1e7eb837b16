// Stand-in for Minecraft's Level: a flat world (grass on top, dirt, then stone) plus the blocks
// changed in it, its entities, sounds and light. Not the game.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final int MIN_Y = -64;
    /** The grass layer; the first air block above it is y 64. */
    public static final int SURFACE_Y = 63;

    /** A sound as the players nearby hear it. */
    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private int topY = SURFACE_Y;
    private final List<Entity> entities = new ArrayList<>();
    private final List<PlayedSound> sounds = new ArrayList<>();

    public abstract boolean isClientSide();

    public abstract MinecraftServer getServer();

    /** One line of what a player would notice, with the tick number. */
    public void print(String msg) {
        System.out.println("[tick " + (getServer() == null ? 0 : getServer().getTickCount()) + "] " + msg);
    }

    public RegistryAccess registryAccess() { return getServer().registryAccess(); }

    public ClockManager clockManager() { return getServer().clockManager(); }

    /** Total ticks of the overworld clock; the time of day is this modulo 24000. */
    public long getDefaultClockTime() {
        return clockManager().getTotalTicks(registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD));
    }

    // ---------- blocks ----------

    public BlockState getBlockState(BlockPos p) {
        BlockState s = changed.get(p);
        if (s != null) return s;
        int y = p.getY();
        if (y > SURFACE_Y || y < MIN_Y) return Blocks.AIR.defaultBlockState();
        if (y == SURFACE_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return (y >= SURFACE_Y - 3 ? Blocks.DIRT : Blocks.STONE).defaultBlockState();
    }

    /** Flag 3 updates neighbours and clients; the stand-in applies every flag the same way. */
    public boolean setBlock(BlockPos p, BlockState state, int flags) {
        BlockState old = getBlockState(p);
        if (old.equals(state)) return false;
        // Any y is stored here; Minecraft refuses positions outside the build height.
        changed.put(p.immutable(), state);
        topY = Math.max(topY, p.getY());
        print("block " + p + " " + old + " -> " + state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos p, BlockState state) { return setBlock(p, state, 3); }

    /** Air stays air; with drop, the block comes back as an item entity. */
    public boolean destroyBlock(BlockPos p, boolean drop) {
        BlockState old = getBlockState(p);
        if (old.isAir()) return false;
        setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        // Minecraft drops loot-table items instead: grass gives grass_block here, dirt there.
        if (drop) addFreshEntity(new ItemEntity(this, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, new ItemStack(old.getBlock())));
        return true;
    }

    /** The first y above the highest block of the column that the heightmap counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int y = topY; y >= MIN_Y; y--) {
            if (type.counts(getBlockState(m.set(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    /** Null where there is none. */
    public BlockEntity getBlockEntity(BlockPos p) { return blockEntities.get(p); }

    public void setBlockEntity(BlockEntity be) { blockEntities.put(be.getBlockPos(), be); }

    /**
     * Sky light where nothing opaque stands above (15 by day, 4 at night), or the light of the
     * nearest glowing block, falling off by one a block; the brighter of the two.
     */
    public int getMaxLocalRawBrightness(BlockPos p) {
        int light = 0;
        boolean open = true;
        for (int y = p.getY() + 1; y <= topY && open; y++) {
            open = !getBlockState(new BlockPos(p.getX(), y, p.getZ())).isSolidRender();
        }
        if (open) {
            long tod = getDefaultClockTime() % 24000L;
            light = tod >= 13000 && tod <= 23000 ? 4 : 15;
        }
        for (Map.Entry<BlockPos, BlockState> e : changed.entrySet()) {
            BlockPos b = e.getKey();
            int d = Math.abs(b.getX() - p.getX()) + Math.abs(b.getY() - p.getY()) + Math.abs(b.getZ() - p.getZ());
            light = Math.max(light, e.getValue().getLightEmission() - d);
        }
        return light;
    }

    /** Steps along the ray and stops in the first block that has a collision shape. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double len = to.subtract(from).length();
        // Steps of 0.05, so a 1-block ray samples 20 points; the hit point may lie up to 0.05
        // inside the block, where Minecraft reports the face.
        int steps = (int) Math.ceil(len / 0.05);
        for (int i = 1; i <= steps; i++) {
            Vec3 at = from.add(to.subtract(from).scale(Math.min(1.0, i / (double) steps)));
            BlockPos b = BlockPos.containing(at);
            if (getBlockState(b).blocksMotion()) return new BlockHitResult(at, false);
        }
        return BlockHitResult.miss(to);
    }

    // ---------- entities ----------

    public boolean addFreshEntity(Entity e) {
        if (e.isRemoved()) return false;
        entities.add(e);
        e.inLevel = true;
        print("added " + e);
        return true;
    }

    public List<Entity> getAllEntities() { return List.copyOf(entities); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /** Ticks every entity in the level, then drops the removed ones. */
    public void tickEntities() {
        for (Entity e : List.copyOf(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }

    // ---------- sounds and particles ----------

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The except argument is ignored here; Minecraft leaves that player out.
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
        print(String.format("sound %s at (%.1f, %.1f, %.1f) volume %.2f pitch %.2f", sound, x, y, z, volume, pitch));
    }

    public void playSound(Entity except, BlockPos p, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** Every sound played in this level so far, oldest first. */
    public List<PlayedSound> sounds() { return sounds; }

    /** Client-side particles; a server level shows none. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
}
