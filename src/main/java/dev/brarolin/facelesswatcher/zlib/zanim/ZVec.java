package dev.brarolin.facelesswatcher.zlib.zanim;

/**
 * Неизменяемый трёхкомпонентный вектор: pivot, поворот, смещение, масштаб.
 */

public final class ZVec {

    public static final ZVec ZERO = new ZVec(0, 0, 0);
    public static final ZVec ONE = new ZVec(1, 1, 1);

    public final double x, y, z;

    public ZVec(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ZVec add(ZVec o) {
        return new ZVec(x + o.x, y + o.y, z + o.z);
    }

    /**
     * Линейная интерполяция: t = 0 даёт this, t = 1 даёт to.
     */
    public ZVec lerp(ZVec to, double t) {
        // t is not clamped, so values outside 0..1 extrapolate: lerp from 0 to 1 at t = 2 gives 2.
        return new ZVec(x + (to.x - x) * t, y + (to.y - y) * t, z + (to.z - z) * t);
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
