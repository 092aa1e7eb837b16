package dev.brarolin.facelesswatcher.zlib.zanim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Один трек по {@link Type#ROTATION}/{@link Type#POSITION}/{@link Type#SCALE}
 * для одной Bedrock кости. Ключи сортируются по времени в
 * {@link #finishLoading()}, чтобы {@link #sample(double)} пробежал линейно с ранним выходом.<br>
 * Если нет keyframes → {@link #sample(double)} возвращает default для канала
 * ({@link ZVec#ZERO}; или {@link ZVec#ONE} для {@link Type#SCALE}).
 */

public final class ZChannel {

    public enum Type { ROTATION, POSITION, SCALE }

    public final Type type;
    private final List<ZKeyframe> keys = new ArrayList<>();

    public ZChannel(Type type) {
        this.type = type;
    }

    public ZVec defaultValue() {
        return type == Type.SCALE ? ZVec.ONE : ZVec.ZERO;
    }

    public void add(ZKeyframe k) {
        keys.add(k);
    }

    public void finishLoading() {
        keys.sort(Comparator.comparingDouble(k -> k.time));
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public List<ZKeyframe> keyframes() {
        return Collections.unmodifiableList(keys);
    }

    /**
     * Найти пару ключей вокруг времени и интерполировать между ними
     * по {@link ZKeyframe#easing} правого ключа пары.
     */
    public ZVec sample(double time) {
        if (keys.isEmpty()) return defaultValue();
        // Before the first key, or when there is only one key, the first key's value is held.
        if (keys.size() == 1 || time <= keys.get(0).time) return keys.get(0).value;
        ZKeyframe last = keys.get(keys.size() - 1);
        // After the last key, the last key's value is held.
        if (time >= last.time) return last.value;

        ZKeyframe a = keys.get(0), b = keys.get(1);
        for (int i = 1; i < keys.size(); i++) {
            if (keys.get(i).time >= time) { a = keys.get(i - 1); b = keys.get(i); break; }
        }
        double span = b.time - a.time;
        // Keys at the same time jump straight to the right key's value instead of dividing by
        // zero.
        double t = span <= 1e-9 ? 1.0 : (time - a.time) / span;
        // The right key's easing shapes the segment that ends at that key.
        return a.value.lerp(b.value, b.easing.apply(t));
    }
}
