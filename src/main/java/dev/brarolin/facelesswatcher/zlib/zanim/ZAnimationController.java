package dev.brarolin.facelesswatcher.zlib.zanim;

import java.util.HashMap;
import java.util.Map;

/**
 * Плавные переходы между анимациями.<br>
 * {@link #applyTo} лерпает из позы, запомненной через {@link #captureFrom},
 * к текущей анимации в течение {@code transition} секунд — плавный переход без рывка.
 */

public final class ZAnimationController {

    private final Map<String, ZAnimation> library = new HashMap<>();
    private ZAnimation current;
    private double time;                    // время текущей анимации
    private final Map<String, ZVec[]> fromPose = new HashMap<>(); // rot/pos/scl
    private double transElapsed, transDur;  // плавный переход между анимациями

    public ZAnimationController register(ZAnimation a) { library.put(a.name, a); return this; }

    public ZAnimation get(String name) { return library.get(name); }

    public String currentName() { return current == null ? null : current.name; }

    /**
     * Запускает анимацию name с переходом длительностью transitionSeconds секунд
     */
    public void play(String name, double transitionSeconds) {
        // Replaying the running animation does not restart it or reset its time.
        if (current != null && current.name.equals(name)) return;
        ZAnimation next = library.get(name);
        if (next == null) return;
        // This only clears the stored pose; without a captureFrom call before the next applyTo, no
        // blend happens.
        clearFromPose();
        current = next;
        time = 0;
        transElapsed = 0;
        // A negative transition is treated as zero, which is an instant switch.
        transDur = Math.max(0, transitionSeconds);
    }

    /**
     * Останавливает текущую анимацию
     */
    public void stop() {
        current = null;
    }

    /**
     * Обновляет текущую анимацию
     */
    public void update(double dt) {
        if (current == null) return;
        time += dt;
        transElapsed += dt;
        // A non-looping animation's time is clamped to its length, while the transition clock
        // keeps counting.
        if (!current.loop && time > current.length) time = current.length;
    }

    public void applyTo(ZModel model) {
        if (current == null) return;
        // Resetting first keeps bones the animation does not touch from keeping the previous pose.
        model.resetPose();
        current.applyTo(model, time, 1.0);
        // blend.
        if (transDur > 1e-6 && transElapsed < transDur && !fromPose.isEmpty()) {
            // Halfway through a 0.4 s transition, w is 0.5, an even mix of the stored pose and the
            // new one.
            double w = transElapsed / transDur;
            for (Map.Entry<String, ZVec[]> e : fromPose.entrySet()) {
                ZBone b = model.bone(e.getKey());
                if (b == null) continue;
                ZVec[] f = e.getValue();
                b.animRotation = f[0].lerp(b.animRotation, w);
                b.animPosition = f[1].lerp(b.animPosition, w);
                b.animScale    = f[2].lerp(b.animScale,    w);
            }
        }
    }

    /**
     * Целиком: update + applyTo (удобно звать из render/tick)
     */
    public void animate(ZModel model, double dt) {
        update(dt);
        applyTo(model);
    }

    /** Сбрасывает запомненную исходную позу */
    private void clearFromPose() {
        fromPose.clear();
    }

    /**
     * Запоминает текущую позу костей модели как исходную для перехода
     */
    public void captureFrom(ZModel model) {
        fromPose.clear();
        for (ZBone b : model.bones.values()) {
            // The ZVec references are stored as they are, and resetPose replaces them rather than
            // changing them.
            fromPose.put(b.name, new ZVec[] { b.animRotation, b.animPosition, b.animScale });
        }
    }
}
