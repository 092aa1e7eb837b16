package dev.brarolin.facelesswatcher.zlib.zanim;

/**
 * Один куб геометрии в bone — Bedrock cube.<br>
 *<pre>{@code
 *   "cubes": [ { "origin": [-2,10,-1], "size": [4,10,2],
 *                "uv": [0,44], "inflate": 0, "mirror": false } ]
 *}</pre>
 * {@link #uvU}/{@link #uvV} — UV-координаты в пикселях текстуры
 * (размер текстуры — {@code textureWidth}/{@code textureHeight} модели).
 */

public final class ZCube {
    public final ZVec origin;     // начальный угол куба
    public final ZVec size;       // размеры куба
    /**
     * These are pixels, not 0..1 values; divide by the model's texture size.
     */
    public final double uvU, uvV; // UV в пикселях текстуры
    public final double inflate;  // расширение куба
    public final boolean mirror;

    public ZCube(ZVec origin, ZVec size, double uvU, double uvV, double inflate, boolean mirror) {
        this.origin = origin;
        this.size = size;
        this.uvU = uvU;
        this.uvV = uvV;
        this.inflate = inflate;
        this.mirror = mirror;
    }
}
