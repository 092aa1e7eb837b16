package dev.brarolin.facelesswatcher.zlib.zanim;

/**
 * Ключевой кадр канала — время, трёхкомпонентное значение и easing.
 * Easing кадра задаёт кривую на отрезке, который этим кадром заканчивается;
 * без easing используется {@link ZEasing#LINEAR}.
 */

public final class ZKeyframe {
    public final double time;
    public final ZVec value;
    public final ZEasing easing;

    public ZKeyframe(double time, ZVec value, ZEasing easing) {
        this.time = time;
        this.value = value;
        // A null easing becomes linear, so sample never finds easing null.
        this.easing = easing == null ? ZEasing.LINEAR : easing;
    }
}
