// Stand-in for Minecraft's clock manager: the total ticks of each world clock; not the game.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

public class ClockManager {
    private final Map<WorldClock, Long> ticks = new HashMap<>();

    public ClockManager(Registry<WorldClock> clocks) {
        for (WorldClock c : clocks) ticks.put(c, 0L);
    }

    public long getTotalTicks(Holder<WorldClock> clock) { return ticks.getOrDefault(clock.value(), 0L); }

    public void setTotalTicks(Holder<WorldClock> clock, long total) { ticks.put(clock.value(), total); }

    /** Every clock moves on by one tick. */
    public void tick() { ticks.replaceAll((c, t) -> t + 1); }
}
