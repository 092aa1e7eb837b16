/*
 * Checks both entity types as built through their registered types. One test covers despawning,
 * pushing, collision and the effect of damage. The other checks that roll and pose set before
 * spawning still read back after 20 ticks of the test world.
 */
package dev.brarolin.facelesswatcher;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class EntityTest {
    private static FacelessWatcherEntity watcher() {
        return FacelessWatcher.WATCHER.get().create(TestHost.level(), EntitySpawnReason.TRIGGERED);
    }

    private static FacelessWatcherTwinEntity twin() {
        return FacelessWatcher.WATCHER_TWIN.get().create(TestHost.level(), EntitySpawnReason.TRIGGERED);
    }

    @Test
    void anyDamageRemovesThemAndNothingElseMovesOrDespawnsThem() {
        ServerPlayer p = TestHost.newWorld(1);
        p.setGameMode(GameType.CREATIVE);
        Monster w = watcher(), t = twin();
        for (Monster m : new Monster[] {w, t}) {
            // Neither entity may despawn, even at distance 1e9, be pushed, or be collided with by
            // the player.
            assertFalse(m.removeWhenFarAway(1e9));
            assertFalse(m.isPushable());
            assertFalse(m.canBeCollidedWith(p));
            m.setPos(3, 64, 3);
            TestHost.level().addFreshEntity(m);
        }
        // Twenty ticks with a creative player in the world leave both alive.
        TestHost.tick(20);
        assertTrue(w.isAlive() && t.isAlive());
        // One point of magic damage removes each entity, yet health stays at 200, so removal does
        // not come through health loss; hurtServer on the twin reports false.
        w.hurt(p.damageSources().magic(), 1);
        assertFalse(t.hurtServer(TestHost.level(), p.damageSources().magic(), 1));
        for (Monster m : new Monster[] {w, t}) {
            assertTrue(m.isRemoved());
            assertEquals(200, m.getHealth());
        }
    }

    @Test
    void rollAndAnimationAreSyncedDataThatSurvivesTicks() {
        TestHost.newWorld(1).setGameMode(GameType.CREATIVE);
        FacelessWatcherEntity w = watcher();
        FacelessWatcherTwinEntity t = twin();
        w.setRoll(-35f);
        w.setAnim(FacelessWatcherEntity.ANIM_CONVULSE);
        t.setRoll(20f);
        t.setAnim(FacelessWatcherTwinEntity.ANIM_TWITCH);
        TestHost.level().addFreshEntity(w);
        TestHost.level().addFreshEntity(t);
        // Values set before addFreshEntity are read back after 20 ticks, so they must survive
        // spawning and ticking unchanged.
        TestHost.tick(20);
        assertEquals(-35f, w.getRoll());
        assertEquals(FacelessWatcherEntity.ANIM_CONVULSE, w.getAnim());
        assertEquals(20f, t.getRoll());
        assertEquals(FacelessWatcherTwinEntity.ANIM_TWITCH, t.getAnim());
    }
}
