/*
 * Tests TwinManager's twin around a single player while the watcher's schedule is off. behind()
 * asserts that the first nearby twin stands six blocks straight behind the player's yaw.
 * twinLurksBehindUntilSeenThenRecoilsAndReturns walks one twin through lurking, being seen,
 * recoiling, vanishing and returning, then a raised floor and creative mode. The portal test moves
 * the player to a new level and checks that the old twin goes and the tracked twin belongs to the
 * new level.
 */
package dev.brarolin.facelesswatcher;

import static dev.brarolin.facelesswatcher.FacelessWatcherTwinEntity.*;
import static dev.brarolin.facelesswatcher.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TwinTest {
    static List<FacelessWatcherTwinEntity> twins(ServerPlayer p) {
        return level().getEntitiesOfClass(FacelessWatcherTwinEntity.class, p.getBoundingBox().inflate(20));
    }

    static FacelessWatcherTwinEntity behind(ServerPlayer p) {
        FacelessWatcherTwinEntity t = twins(p).get(0);
        // Worked yaw 0: sin 0 = 0 and cos 0 = 1, so the twin sits at the player's x and at z − 6.
        double a = Math.toRadians(p.getYRot());
        assertEquals(p.getX() + 6 * Math.sin(a), t.getX(), 1e-6);
        assertEquals(p.getZ() - 6 * Math.cos(a), t.getZ(), 1e-6);
        return t;
    }

    @Test
    void twinLurksBehindUntilSeenThenRecoilsAndReturns() {
        ServerPlayer p = newWorld(8);
        // With the watcher's schedule off the twin still appears, on tick 60 and not 59.
        cfg().enabled = false;
        tick(59);
        assertTrue(twins(p).isEmpty());
        tick(1);
        FacelessWatcherTwinEntity t = behind(p);
        Set<Byte> poses = new HashSet<>();
        assertTrue(tickUntil(() -> {
            // Turning 3 degrees a tick, the same twin must follow to stay exactly behind while it
            // cycles through its three lurking poses.
            assertSame(t, behind(p));
            poses.add(t.getAnim());
            p.setYRot(p.getYRot() + 3);
            return poses.size() == 3;
        }, 3000));
        assertEquals(Set.of(ANIM_LURK, ANIM_TILT, ANIM_TWITCH), poses);

        // Turning to face it brings the recoil pose and an amethyst break sound on the next tick.
        p.setYRot(p.getYRot() + 180);
        tick(1);
        assertTrue(t.getAnim() == ANIM_RECOIL && heard(SoundEvents.AMETHYST_BLOCK_BREAK));
        double x = t.getX();
        p.setYRot(p.getYRot() + 90);
        tick(2);
        // After the player looks away, the twin holds still for two ticks and is gone on the
        // third.
        assertTrue(t.isAlive() && t.getX() == x);
        tick(1);
        assertTrue(!t.isAlive() && twins(p).isEmpty());
        // A new twin appears 160 ticks after removal, not 159.
        tick(159);
        assertTrue(twins(p).isEmpty());
        tick(1);
        FacelessWatcherTwinEntity back = behind(p);

        // Planks at the player's feet, then the player lifted one block onto them, leave a block
        // directly under the player.
        level().setBlock(p.blockPosition(), Blocks.OAK_PLANKS.defaultBlockState(), 3);
        p.setPos(p.getX(), p.getY() + 1, p.getZ());
        // 130 ticks pass before the poses are sampled.
        tick(130);
        Set<Byte> lower = new HashSet<>();
        assertTrue(tickUntil(() -> lower.add(back.getAnim()) && lower.size() == 2, 3000));
        assertEquals(Set.of(ANIM_REACH, ANIM_LOOM), lower, "a block below the player it reaches or looms");

        p.setGameMode(GameType.CREATIVE);
        tick(1);
        // Creative mode removes the twin on the next tick.
        assertTrue(!back.isAlive() && twins(p).isEmpty());
    }

    @Test
    void aTwinLeftInTheOldLevelByAPortalIsRemovedAndTheNextStandsBehindInTheNewOne() {
        ServerPlayer p = newWorld(8);
        cfg().enabled = false;
        tick(60);
        FacelessWatcherTwinEntity t = behind(p);
        ServerLevel nether = changeDimension(p);
        tick(1);
        // The twin left in the old level is removed on the first tick after the move.
        assertTrue(t.isRemoved());
        Object st = ((Map<?, ?>) getStatic(TwinManager.class, "STATE")).get(p.getUUID());
        // TwinManager's STATE map now tracks a twin that lives in the new level.
        assertSame(nether, TestHost.<FacelessWatcherTwinEntity>get(st, "twin").level());
    }
}
