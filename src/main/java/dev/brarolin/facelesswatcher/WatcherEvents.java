/*
 * Carries out one-off eerie events on the server, each a static method that takes the level, the
 * target player and a Random. The events remove nearby animals, wither plants, move an item from
 * the inventory to a built altar, apply potion effects, freeze mobs, send particles, advance the
 * world clock or break a wall. The methods share no state and can be called in any order. Several
 * of them return early, with no sound or message, when there is nothing to act on.
 */
package dev.brarolin.facelesswatcher;

import dev.brarolin.facelesswatcher.zlib.ZBlock;
import dev.brarolin.facelesswatcher.zlib.ZSound;
import dev.brarolin.facelesswatcher.zlib.ZText;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Набор жутковатых событий вокруг игрока: звуки, эффекты, сообщения в чате
 * и мелкие изменения мира.
 */
public final class WatcherEvents {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private WatcherEvents() {}

    /**
     * Убирает до 12 живых животных в радиусе 22 блоков с дымом на их месте.
     */
    public static void morningMassacre(ServerLevel level, ServerPlayer player, Random rng) {
        // inflate grows the player's box by 22 blocks on every axis, so the search area is a box,
        // not a sphere.
        AABB box = player.getBoundingBox().inflate(22.0);
        List<Animal> animals = level.getEntitiesOfClass(Animal.class, box, e -> e.isAlive());
        if (animals.isEmpty()) return;

        int taken = 0;
        for (Animal animal : animals) {
            level.sendParticles(ParticleTypes.SMOKE,
                    animal.getX(), animal.getY() + 0.5, animal.getZ(), 6, 0.2, 0.3, 0.2, 0.01);
            animal.discard();
            // The pre-increment is checked after each discard, so at most 12 animals are removed,
            // in the order the level returned them.
            if (++taken >= 12) break;
        }
        // Reached only if at least one live animal was found, because the empty case returned
        // earlier.
        ZSound.at(level, player.blockPosition(), SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.HOSTILE, 0.4f, 0.5f);
        ZText.msg(player, ZText.colored("The animals are gone.", ChatFormatting.DARK_GRAY));
    }

    /**
     * Выжигает кольцо растительности вокруг игрока: траву и цветы убирает,
     * блоки дёрна превращает в землю.
     */
    public static void deadRing(ServerLevel level, ServerPlayer player, Random rng) {
        BlockPos center = player.blockPosition();
        // nextInt(3) gives 0 to 2, so the radius is 5, 6 or 7.
        int radius = 5 + rng.nextInt(3);
        // The squared bounds are compared with distSqr, which avoids a square root. For radius 5,
        // inner is 9 and outer is 36, so only blocks between distance 3 and 6 from the centre
        // change. The sphere radius of radius + 1 matches the outer bound.
        int inner = (radius - 2) * (radius - 2);
        int outer = (radius + 1) * (radius + 1);
        // A one-element array lets the lambda increment the count, because captured locals must be
        // effectively final.
        int[] killed = {0};
        ZBlock.forEachInSphere(center, radius + 1, p -> {
            double d2 = p.distSqr(center);
            // Только блоки внутри кольца.
            if (d2 < inner || d2 > outer) return;
            BlockState s = level.getBlockState(p);
            Block b = s.getBlock();
            if (b == Blocks.SHORT_GRASS || b == Blocks.TALL_GRASS || b == Blocks.FERN || b == Blocks.LARGE_FERN
                    || s.is(BlockTags.FLOWERS) || s.is(BlockTags.CROPS)) {
                // Flag 3 combines the neighbour-update and client-sync bits of setBlock.
                level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                killed[0]++;
            } else if (b == Blocks.GRASS_BLOCK) {
                level.setBlock(p, Blocks.DIRT.defaultBlockState(), 3);
                killed[0]++;
            }
        });
        // Sound and message play only if at least one block changed.
        if (killed[0] == 0) return;
        ZSound.at(level, center, SoundEvents.GRASS_BREAK, SoundSource.HOSTILE, 0.6f, 0.4f);
        ZText.msg(player, ZText.colored("Everything around you withered.", ChatFormatting.DARK_GRAY));
    }

    /**
     * Забирает случайный предмет из инвентаря и выставляет его парящим над
     * алтарём из чернокамня с фонарём душ в 10–20 блоках от игрока.
     */
    public static void shrine(ServerLevel level, ServerPlayer player, Random rng) {
        Inventory inv = player.getInventory();
        List<Integer> slots = new ArrayList<>();
        // Indices 0 to 35 cover the hotbar and main inventory, so armour and offhand are never
        // taken.
        for (int i = 0; i < 36; i++) if (!inv.getItem(i).isEmpty()) slots.add(i);
        if (slots.isEmpty()) return;
        int slot = slots.get(rng.nextInt(slots.size()));
        // The stack is copied before its slot is cleared, so the dropped entity holds its own
        // stack.
        ItemStack stolen = inv.getItem(slot).copy();
        inv.setItem(slot, ItemStack.EMPTY);

        double angle = rng.nextDouble() * Math.PI * 2.0;
        double dist = 10.0 + rng.nextDouble() * 10.0;
        // These lines pick a random point on a circle around the player. For example, angle 0 and
        // dist 15 put the altar 15 blocks along +x. The int cast truncates toward zero.
        int ax = (int) (player.getX() + Math.cos(angle) * dist);
        int az = (int) (player.getZ() + Math.sin(angle) * dist);
        // WORLD_SURFACE gives the first free y above the top block, so the blackstone sits on the
        // surface and the lantern sits one block higher.
        int ay = level.getHeight(Heightmap.Types.WORLD_SURFACE, ax, az);
        BlockPos base = new BlockPos(ax, ay, az);
        level.setBlock(base, Blocks.BLACKSTONE.defaultBlockState(), 3);
        level.setBlock(base.above(), Blocks.SOUL_LANTERN.defaultBlockState(), 3);
        // Огонь душ по четырём сторонам, если есть место и опора.
        for (int[] o : new int[][]{{2, 0}, {-2, 0}, {0, 2}, {0, -2}}) {
            BlockPos r = new BlockPos(ax + o[0], ay, az + o[1]);
            // Fire is placed only in air above a block that renders as solid, so it is skipped in
            // water or over gaps.
            if (level.getBlockState(r).isAir() && level.getBlockState(r.below()).isSolidRender()) {
                level.setBlock(r, Blocks.SOUL_FIRE.defaultBlockState(), 3);
            }
        }
        // The item spawns at ay + 1.6, just above the lantern at ay + 1. No gravity keeps it
        // floating there, and the pickup delay of 40 ticks lasts 2 seconds.
        ItemEntity item = new ItemEntity(level, ax + 0.5, ay + 1.6, az + 0.5, stolen);
        item.setPickUpDelay(40);
        item.setNoGravity(true);
        level.addFreshEntity(item);
        ZSound.at(level, player.blockPosition(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 0.7f, 0.4f);
        ZText.msg(player, ZText.colored("Something of yours has been... arranged.", ChatFormatting.DARK_GRAY));
    }

    /**
     * Тошнота и иногда короткая слепота.
     */
    public static void wrongness(ServerLevel level, ServerPlayer player, Random rng) {
        // Six seconds of nausea (120 ticks, amplifier 0); the two false flags mark it non-ambient
        // and hide its particles. Blindness for 1.5 seconds follows on half the calls.
        player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 120, 0, false, false));
        if (rng.nextBoolean()) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0, false, false));
        }
        ZSound.at(level, player.blockPosition(), SoundEvents.ELDER_GUARDIAN_CURSE, SoundSource.HOSTILE, 0.5f, 0.5f);
    }

    /**
     * Мобы в радиусе 24 блоков замирают и смотрят на игрока.
     */
    public static void stillWorld(ServerLevel level, ServerPlayer player, Random rng) {
        List<Mob> mobs = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(24.0));
        if (mobs.isEmpty()) return;
        for (Mob mob : mobs) {
            // Only horizontal velocity is zeroed, so mobs in the air keep falling.
            mob.setDeltaMovement(0.0, mob.getDeltaMovement().y, 0.0);
            mob.getLookControl().setLookAt(player);
            // Amplifier 6 is Slowness VII, held for 50 ticks.
            mob.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 50, 6, false, false));
        }
        ZText.msg(player, ZText.colored("Everything stopped to look at you.", ChatFormatting.DARK_GRAY));
        ZSound.at(level, player.blockPosition(), SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, 0.5f, 0.4f);
    }

    /**
     * Снежинки вокруг игрока и короткое замедление.
     */
    public static void coldBreath(ServerLevel level, ServerPlayer player, Random rng) {
        // Thirty flakes are scattered over a 3 by 3 square around the player, from 0 to 2 blocks
        // above the feet.
        for (int i = 0; i < 30; i++) {
            level.sendParticles(ParticleTypes.SNOWFLAKE,
                    player.getX() + (rng.nextDouble() - 0.5) * 3.0,
                    player.getY() + rng.nextDouble() * 2.0,
                    player.getZ() + (rng.nextDouble() - 0.5) * 3.0,
                    1, 0.0, 0.02, 0.0, 0.01);
        }
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 0, false, false));
        ZSound.at(level, player.blockPosition(), SoundEvents.PLAYER_HURT_FREEZE, SoundSource.HOSTILE, 0.5f, 0.6f);
    }

    /**
     * Перематывает часы мира до ближайшей ночи, но не меньше чем на 1200 тиков.
     */
    public static void stolenTime(ServerLevel level, ServerPlayer player, Random rng) {
        // Both lookups throw if the overworld clock is not registered.
        var clock = level.registryAccess()
                .lookupOrThrow(Registries.WORLD_CLOCK)
                .getOrThrow(WorldClocks.OVERWORLD);
        long total = level.clockManager().getTotalTicks(clock);
        // The time of day is the total modulo 24000, and night is taken to begin at 13000.
        long tod = total % 24_000L;
        long toNight = (13_000L - tod);
        // Examples: at time 6000, toNight is 7000. At time 20000, it is -7000 and wraps to 17000.
        // At time 12500, toNight is only 500, so the max below raises the jump to 1200, ending at
        // 13700.
        if (toNight < 0) toNight += 24_000L;
        level.clockManager().setTotalTicks(clock, total + Math.max(1200L, toNight));
        ZText.msg(player, ZText.colored("Where did the time go?", ChatFormatting.DARK_GRAY));
    }

    /**
     * Цепочка частиц душ от случайной точки в 10–18 блоках до игрока.
     */
    public static void footprints(ServerLevel level, ServerPlayer player, Random rng) {
        double angle = rng.nextDouble() * Math.PI * 2.0;
        double dist = 10.0 + rng.nextDouble() * 8.0;
        double sx = player.getX() + Math.cos(angle) * dist;
        double sz = player.getZ() + Math.sin(angle) * dist;
        // След тянется К игроку.
        int steps = 14;
        for (int i = 0; i <= steps; i++) {
            double fx = sx + (player.getX() - sx) * i / steps;
            double fz = sz + (player.getZ() - sz) * i / steps;
            // Each point is lifted to the surface height of its column, so the trail follows the
            // terrain.
            int fy = level.getHeight(Heightmap.Types.WORLD_SURFACE, (int) fx, (int) fz);
            level.sendParticles(ParticleTypes.SOUL, fx, fy + 0.1, fz, 2, 0.05, 0.01, 0.05, 0.0);
        }
        ZSound.at(level, player.blockPosition(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 0.5f, 0.5f);
    }

    /**
     * Пишет игроку в чат его координаты.
     */
    public static void coordsWhisper(ServerLevel level, ServerPlayer player, Random rng) {
        // The coordinates are cast to int, which truncates them toward zero.
        ZText.msg(player, ZText.colored(
                "I know where you are. " + (int) player.getX() + ", "
                        + (int) player.getY() + ", " + (int) player.getZ(),
                ChatFormatting.DARK_GRAY));
        ZSound.at(level, player.blockPosition(), SoundEvents.SCULK_CLICKING, SoundSource.HOSTILE, 0.4f, 0.4f);
    }

    /**
     * Короткое затемнение экрана со звуком гаснущего огня.
     */
    public static void lightsFlicker(ServerLevel level, ServerPlayer player, Random rng) {
        // Darkness lasts 30 ticks (1.5 seconds), with its particles hidden.
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 30, 0, false, false));
        ZSound.at(level, player.blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 0.6f, 0.7f);
    }

    /**
     * Перемешивают предметы в хотбаре.
     */
    public static void itemShuffle(ServerLevel level, ServerPlayer player, Random rng) {
        Inventory inv = player.getInventory();
        // Меняем местами два непустых слота хотбара.
        List<Integer> used = new ArrayList<>();
        // Only hotbar slots 0 to 8 are considered.
        for (int i = 0; i < 9; i++) if (!inv.getItem(i).isEmpty()) used.add(i);
        if (used.size() < 2) return;
        int a = used.get(rng.nextInt(used.size()));
        int b = a;
        while (b == a) b = used.get(rng.nextInt(used.size()));
        // The stacks themselves are swapped, not copies. tmp keeps slot a's stack before it is
        // overwritten.
        var tmp = inv.getItem(a);
        inv.setItem(a, inv.getItem(b));
        inv.setItem(b, tmp);
    }

    /**
     * «Перепланировка базы»: ищет ближайшую твёрдую стену в 2–5 блоках от игрока
     * и выламывает в ней проём из двух блоков.
     */
    public static void rearrangedBase(ServerLevel level, ServerPlayer player, Random rng) {
        BlockPos eye = BlockPos.containing(player.getEyePosition());
        // Пробуем четыре стороны, ищем твёрдый блок на уровне глаз недалеко от игрока.
        int[][] dirs = {{1,0,0},{-1,0,0},{0,0,1},{0,0,-1}};
        // Distance is the outer loop, so the nearest wall wins. At equal distance the order is +x,
        // -x, +z, then -z.
        for (int dist = 2; dist <= 5; dist++) {
            for (int[] d : dirs) {
                BlockPos wall = eye.offset(d[0] * dist, 0, d[2] * dist);
                // блок перед стеной со стороны игрока должен быть пустым
                BlockPos inner = wall.offset(-d[0], 0, -d[2]);
                BlockState ws = level.getBlockState(wall);
                if (!ws.isAir() && ws.isSolidRender() && level.getBlockState(inner).isAir()) {
                    // Passing false means no drops. The block below the wall is also removed,
                    // making a two-high opening at eye and foot level; only the upper block is
                    // checked.
                    level.destroyBlock(wall, false);
                    level.destroyBlock(wall.below(), false);
                    ZSound.at(level, wall, SoundEvents.WOOD_BREAK,
                            SoundSource.HOSTILE, 0.7f, 0.4f);
                    ZText.msg(player, ZText.colored("There's a new way in.", ChatFormatting.DARK_GRAY));
                    // Only the first matching wall is broken. If none is found within 5 blocks,
                    // nothing happens.
                    return;
                }
            }
        }
    }
}
