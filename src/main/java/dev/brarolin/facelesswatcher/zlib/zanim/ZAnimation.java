package dev.brarolin.facelesswatcher.zlib.zanim;

import java.util.HashMap;
import java.util.Map;

/**
 * Анимация Bedrock ({@code animations/<name>.json}):
 * {@code animation_length}, {@code loop}, {@code bones} с треками
 * {@code rotation / position / scale} в двух формах ключей:
 * – сплошной массив {@code [x,y,z]} → один ключ в t=0;
 * – map {@code "0.5": [..]} или {@code "0.5": {post:[..],lerp_mode}}.
 */

public final class ZAnimation {

    public final String name;
    public final double length;
    public final boolean loop;

    /**
     * Track для одной кости — три необязательных канала
     */
    public static final class BoneTrack {
        /** Поворот (добавляется к {@link ZBone#baseRotation}) */
        public ZChannel rotation;
        /** Смещение позиции кости */
        public ZChannel position;
        /** Масштаб */
        public ZChannel scale;

        /**
         * A missing channel yields neutral values: zero rotation and offset, unit scale.
         */
        ZVec rot(double t) { return rotation != null ? rotation.sample(t) : ZVec.ZERO; }
        ZVec pos(double t) { return position != null ? position.sample(t) : ZVec.ZERO; }
        ZVec scl(double t) { return scale    != null ? scale.sample(t)    : ZVec.ONE;  }
    }

    public final Map<String, BoneTrack> bones = new HashMap<>();

    public ZAnimation(String name, double length, boolean loop) {
        this.name = name;
        // A non-positive length is clamped to a tiny positive value, so the modulo in applyTo
        // never divides by zero.
        this.length = length <= 0 ? 1e-4 : length;
        this.loop = loop;
    }

    public BoneTrack track(String bone) {
        return bones.computeIfAbsent(bone, k -> new BoneTrack());
    }

    /**
     * Применяет анимацию к pose модели на заданное время (сек).
     * weight >= 1 заменяет позу костей, меньший weight смешивает
     * текущую позу кости с анимацией (crossfade).
     */
    public void applyTo(ZModel model, double time, double weight) {
        // Looping wraps time into [0, length): at length 2, time 5 plays at 1. Non-looping holds
        // the last frame.
        double t = loop ? (length > 0 ? time % length : 0) : Math.min(time, length);
        for (Map.Entry<String, BoneTrack> e : bones.entrySet()) {
            ZBone bone = model.bone(e.getKey());
            // Tracks for bones the model lacks are skipped, so one animation can drive several
            // models.
            if (bone == null) continue;
            BoneTrack tr = e.getValue();
            if (weight >= 1.0) {
                bone.animRotation = tr.rot(t);
                bone.animPosition = tr.pos(t);
                bone.animScale    = tr.scl(t);
            } else {
                // With weight 0.25, a bone moves a quarter of the way from its current pose toward
                // the sampled frame.
                bone.animRotation = bone.animRotation.lerp(tr.rot(t), weight);
                bone.animPosition = bone.animPosition.lerp(tr.pos(t), weight);
                bone.animScale    = bone.animScale.lerp(tr.scl(t),    weight);
            }
        }
    }
}
