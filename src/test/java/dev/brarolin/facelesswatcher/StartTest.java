/*
 * Loads the mod through TestHost and checks its start-up wiring. Both entity types must be
 * registered under their ids with the expected attributes, and the FX payload must be registered
 * toward the client. The config file on disk must name every public WatcherConfig field. Server
 * ticks must reach both WatcherManager and TwinManager.
 */
package dev.brarolin.facelesswatcher;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void loadingTheModRegistersItsPartsAndTicksReachTheDirectors() throws Exception {
        ServerPlayer p = TestHost.newWorld(1);
        assertSame(FacelessWatcher.WATCHER.get(), BuiltInRegistries.ENTITY_TYPE.getValue(FacelessWatcher.rl("faceless_watcher")));
        assertSame(FacelessWatcher.WATCHER_TWIN.get(), BuiltInRegistries.ENTITY_TYPE.getValue(FacelessWatcher.rl("watcher_twin")));
        FacelessWatcherEntity w = FacelessWatcher.WATCHER.get().create(TestHost.level(), null);
        assertEquals(200.0, w.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(0.30, w.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(200.0, FacelessWatcher.WATCHER_TWIN.get().create(TestHost.level(), null).getMaxHealth());
        assertNotNull(PayloadRegistrar.toClient(Network.FxPayload.TYPE.id()));

        // TestHost deletes this file before loading the mod, so whatever is found here was written
        // by the mod itself.
        JsonObject file = JsonParser.parseString(Files.readString(TestHost.CONFIG)).getAsJsonObject();
        for (var f : WatcherConfig.class.getFields()) assertTrue(file.has(f.getName()), f.getName());

        // 61 ticks cover the 60 that TwinTest shows a twin needs to appear.
        TestHost.tick(61);
        assertNotNull(TestHost.state(p), "WatcherManager ran");
        assertEquals(1, TestHost.level().getEntitiesOfClass(FacelessWatcherTwinEntity.class, p.getBoundingBox().inflate(20)).size(),
                "TwinManager ran");
    }
}
