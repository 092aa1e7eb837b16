// Stand-in for Minecraft's CommandSourceStack: where a command runs from; not the game.
package net.minecraft.commands;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public record CommandSourceStack(ServerLevel level, Vec3 position) {
    public ServerLevel getLevel() { return level; }

    public Vec3 getPosition() { return position; }
}
