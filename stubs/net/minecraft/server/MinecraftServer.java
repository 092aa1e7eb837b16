// Stand-in for Minecraft's MinecraftServer: one flat overworld, its players, clock and commands,
// ticked by hand. Not the game.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final ClockManager clocks;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer() {
        MappedRegistry<WorldClock> clockRegistry = new MappedRegistry<>(Registries.WORLD_CLOCK);
        clockRegistry.register(WorldClocks.OVERWORLD.location(), new WorldClock("overworld"));
        registryAccess = new RegistryAccess(clockRegistry);
        clocks = new ClockManager(clockRegistry);
        overworld = new ServerLevel(this);
    }

    /** One tick: the count and the clocks move on, every entity ticks, then ServerTickEvent.Post. */
    public void tick() {
        tickCount++;
        clocks.tick();
        overworld.tickEntities();
        // Only the Post event is posted; NeoForge's server also posts ServerTickEvent.Pre before
        // the tick's work.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public int getTickCount() { return tickCount; }

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return playerList; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public ClockManager clockManager() { return clocks; }

    public Commands getCommands() { return commands; }

    /** The middle of the spawn block, on the grass. */
    public Vec3 getRespawnPosition() { return new Vec3(0.5, Level.SURFACE_Y + 1, 0.5); }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(overworld, getRespawnPosition()); }
}
