// Stand-in for Minecraft's PathNavigation: the stand-in has no pathfinding, so there is only stopping; not the game.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    /** Nothing moves a mob along a path here, so there is nothing to stop. */
    public void stop() {}
}
