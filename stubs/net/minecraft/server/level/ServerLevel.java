// Stand-in for Minecraft's ServerLevel: the server's overworld; not the game.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) { this.server = server; }

    @Override public boolean isClientSide() { return false; }

    @Override public MinecraftServer getServer() { return server; }

    /** Sends particles to the clients nearby; the stand-in has no particle renderer. Returns the count sent. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        // Returns count itself; Minecraft counts players reached.
        return count;
    }
}
