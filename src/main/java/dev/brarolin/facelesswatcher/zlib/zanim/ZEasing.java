package dev.brarolin.facelesswatcher.zlib.zanim;

import java.util.Locale;
import java.util.function.DoubleUnaryOperator;

/**
 * Кривая отрезка между ключами: прогресс 0..1 → сглаженный прогресс.
 * Имена — как в Bedrock {@code "easing"} / {@code "lerp_mode"}; незнакомое имя даёт {@link #LINEAR}.
 */

public enum ZEasing {
    LINEAR(t -> t),
    /** Держит значение левого ключа до конца отрезка. */
    STEP(t -> t >= 1.0 ? 1.0 : 0.0),
    EASE_IN_SINE(t -> 1 - Math.cos(t * Math.PI / 2)),
    EASE_OUT_SINE(t -> Math.sin(t * Math.PI / 2)),
    EASE_IN_OUT_SINE(t -> -(Math.cos(Math.PI * t) - 1) / 2),
    EASE_IN_QUAD(t -> t * t),
    EASE_OUT_QUAD(t -> 1 - (1 - t) * (1 - t)),
    /**
     * The two halves meet at t = 0.5 with value 0.5.
     */
    EASE_IN_OUT_QUAD(t -> t < 0.5 ? 2 * t * t : 1 - Math.pow(-2 * t + 2, 2) / 2),
    EASE_IN_CUBIC(t -> t * t * t),
    EASE_OUT_CUBIC(t -> 1 - Math.pow(1 - t, 3)),
    EASE_IN_OUT_CUBIC(t -> t < 0.5 ? 4 * t * t * t : 1 - Math.pow(-2 * t + 2, 3) / 2),
    /**
     * The guard is needed because 2^(10t-10) at t = 0 is about 0.001, not 0. The OUT and IN_OUT
     * variants guard their ends for the same reason.
     */
    EASE_IN_EXPO(t -> t <= 0 ? 0 : Math.pow(2, 10 * t - 10)),
    EASE_OUT_EXPO(t -> t >= 1 ? 1 : 1 - Math.pow(2, -10 * t)),
    EASE_IN_OUT_EXPO(t -> t <= 0 ? 0 : t >= 1 ? 1
            : t < 0.5 ? Math.pow(2, 20 * t - 10) / 2 : (2 - Math.pow(2, -20 * t + 10)) / 2);

    private final DoubleUnaryOperator curve;

    ZEasing(DoubleUnaryOperator curve) {
        this.curve = curve;
    }

    /** Прогресс вне 0..1 прижимается к краям. */
    public double apply(double t) {
        return curve.applyAsDouble(Math.max(0.0, Math.min(1.0, t)));
    }

    /**
     * "linear", "step", "easeInSine", "easeOutQuad", "easeInOutCubic"… (регистр и "_" не важны)
     */
    public static ZEasing of(String name) {
        if (name == null) return LINEAR;
        // Underscores and case are ignored on both sides, so "easeInSine", "ease_in_sine" and
        // "EASE_IN_SINE" all match EASE_IN_SINE.
        String key = name.replace("_", "").toLowerCase(Locale.ROOT);
        for (ZEasing e : values()) {
            if (e.name().replace("_", "").toLowerCase(Locale.ROOT).equals(key)) return e;
        }
        return LINEAR;
    }
}
