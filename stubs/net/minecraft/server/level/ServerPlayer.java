// Stand-in for Minecraft's ServerPlayer: a connected player, survival by default; not the game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private GameType gameMode = GameType.SURVIVAL;
    /** Chat lines and overlay texts this player was sent, oldest first. */
    public final List<Component> chat = new ArrayList<>(), overlay = new ArrayList<>();
    /** Payloads that reached this player's client, as decoded there. */
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    @Override
    public Component getName() { return Component.literal(name); }

    @Override
    public float getEyeHeight() { return 1.62f; }

    public Inventory getInventory() { return inventory; }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        level().print(name + " is now in " + mode.name().toLowerCase() + " mode");
        return true;
    }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public void sendSystemMessage(Component text) {
        chat.add(text);
        level().print("chat to " + name + ": " + text.getString());
    }

    public void sendOverlayMessage(Component text) {
        overlay.add(text);
        level().print("overlay to " + name + ": " + text.getString());
    }

    /** A dead player stays in the world until respawn. */
    @Override
    protected void die(DamageSource source) {
        // Only logs the death; the game's player death also drops the inventory unless
        // keepInventory is on, and can broadcast a death message.
        level().print(name + " died (" + source + ")");
    }

    @Override
    public String toString() { return "player " + name + " " + position(); }
}
