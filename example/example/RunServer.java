// The start: does the loader's part for the mod on the stand-in server (stubs/), then ticks it.
// Usage: mvn -q compile exec:java [-Dexec.args=<ticks>]   (default: one in-game day, 24000 ticks)
package example;

import dev.brarolin.facelesswatcher.FacelessWatcher;
import dev.brarolin.facelesswatcher.client.ClientFx;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class RunServer {
    private RunServer() {}

    public static void main(String[] args) {
        // A non-numeric argument makes Integer.parseInt throw. Zero or a negative count runs no
        // ticks at all.
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 24000;

        // what NeoForge does: construct the mod with its bus, post the registration events,
        // register the @EventBusSubscriber classes on the game bus
        IEventBus modBus = BusBuilder.builder().build();
        // The mod is built first, so whatever it registers on modBus is already there when the
        // events below are posted.
        new FacelessWatcher(modBus);
        RegisterEvent.postAll(modBus);
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.register(ClientFx.class);

        // a flat overworld with one survival player at spawn
        MinecraftServer server = new MinecraftServer();
        server.getPlayerList().placeNewPlayer(new ServerPlayer(server.overworld(), "Player"));

        Minecraft client = Minecraft.getInstance();
        // Each step ticks the server first and then the client, once per game tick.
        for (int i = 0; i < ticks; i++) {
            server.tick();
            client.tick();
        }
    }
}
