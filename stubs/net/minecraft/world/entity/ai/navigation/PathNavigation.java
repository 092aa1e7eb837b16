// Stand-in for Minecraft's PathNavigation: the stand-in has no pathfinding, so there is only stopping; not the game.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    private boolean moving;

    public void stop() { moving = false; }

    public boolean isDone() { return !moving; }
}
