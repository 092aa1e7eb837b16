// Stand-in for Minecraft's PlayerList: the players on the server; not the game.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Joins a player at the world spawn. */
    public void placeNewPlayer(ServerPlayer player) {
        var spawn = server.getRespawnPosition();
        player.snapTo(spawn.x, spawn.y, spawn.z, 0, 0);
        players.add(player);
        player.level().addFreshEntity(player);
    }

    /** Every player gets the text, in chat or (overlay) above the hotbar. */
    public void broadcastSystemMessage(Component text, boolean overlay) {
        for (ServerPlayer p : players) {
            if (overlay) p.sendOverlayMessage(text);
            else p.sendSystemMessage(text);
        }
    }
}
