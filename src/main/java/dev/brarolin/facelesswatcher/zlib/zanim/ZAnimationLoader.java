/*
 * Parses Bedrock animation JSON text into a map of ZAnimation keyed by animation name. load walks
 * each entry under "animations", reads loop and animation_length, then for every bone fills
 * rotation, position and scale channels through fill. fill returns the latest keyframe time it
 * saw, so load can derive a length when none was declared. fill accepts a plain [x,y,z] array as
 * one key at t=0, or an object of time-string keys whose values are arrays or objects carrying
 * post, vector or pre. vec and num turn JSON arrays and numbers into ZVec, falling back to zero on
 * malformed input.
 */
package dev.brarolin.facelesswatcher.zlib.zanim;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Загрузчик .json (Bedrock).<br>
 * Оба формата ключей (сплошной массив ИЛИ map с post/pre)
 * + easing + loop + animation_length (fallback на maxTime).
 */

public final class ZAnimationLoader {

    private ZAnimationLoader() {}

    public static Map<String, ZAnimation> load(String json) {
        Map<String, ZAnimation> out = new HashMap<>();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonObject anims = root.getAsJsonObject("animations");
        if (anims == null) return out;

        for (Map.Entry<String, JsonElement> ae : anims.entrySet()) {
            JsonObject ao = ae.getValue().getAsJsonObject();
            // loop is true only for a JSON boolean true; any string, number or missing value gives
            // false.
            boolean loop = ao.has("loop") && ao.get("loop").isJsonPrimitive()
                        && ao.get("loop").getAsJsonPrimitive().isBoolean()
                        && ao.get("loop").getAsBoolean();
            double declaredLen = ao.has("animation_length")
                    ? ao.get("animation_length").getAsDouble() : 0;

            // Math.max keeps the length positive when animation_length is absent or zero; the
            // key-derived length is swapped in below.
            ZAnimation anim = new ZAnimation(ae.getKey(), Math.max(declaredLen, 1e-4), loop);

            double maxTime = 0;
            JsonObject bones = ao.getAsJsonObject("bones");
            if (bones != null) {
                for (Map.Entry<String, JsonElement> be : bones.entrySet()) {
                    JsonObject bo = be.getValue().getAsJsonObject();
                    ZAnimation.BoneTrack track = anim.track(be.getKey());
                    maxTime = Math.max(maxTime, fill(track, ZChannel.Type.ROTATION, bo.get("rotation")));
                    maxTime = Math.max(maxTime, fill(track, ZChannel.Type.POSITION, bo.get("position")));
                    maxTime = Math.max(maxTime, fill(track, ZChannel.Type.SCALE,    bo.get("scale")));
                }
            }
            // если длина не объявлена, берём время последнего ключа
            if (declaredLen <= 0 && maxTime > 0) {
                ZAnimation fixed = new ZAnimation(ae.getKey(), maxTime, loop);
                fixed.bones.putAll(anim.bones);
                out.put(ae.getKey(), fixed);
            } else {
                out.put(ae.getKey(), anim);
            }
        }
        return out;
    }

    // --- channel keys ---

    private static double fill(ZAnimation.BoneTrack track, ZChannel.Type type, JsonElement el) {
        if (el == null) return 0;
        ZChannel ch = new ZChannel(type);
        double maxT = 0;

        if (el.isJsonArray()) {
            // формат 1: «плоский»
            ch.add(new ZKeyframe(0, vec(el), ZEasing.LINEAR));
        } else if (el.isJsonObject()) {
            // формат 2: map "0.5": ...
            for (Map.Entry<String, JsonElement> ke : el.getAsJsonObject().entrySet()) {
                double t;
                // Keys that are not numbers are skipped, so they add no keyframe and do not affect
                // maxTime.
                try { t = Double.parseDouble(ke.getKey()); } catch (Exception ex) { continue; }
                JsonElement kv = ke.getValue();
                ZVec value; ZEasing easing = ZEasing.LINEAR;
                if (kv.isJsonArray()) {
                    value = vec(kv);
                } else if (kv.isJsonObject()) {
                    JsonObject ko = kv.getAsJsonObject();
                    // The value is taken from post first, then vector, then pre; if none is
                    // present, vec(null) yields ZVec.ZERO.
                    JsonElement v = ko.has("post") ? ko.get("post")
                            : (ko.has("vector") ? ko.get("vector") : (ko.has("pre") ? ko.get("pre") : null));
                    value = vec(v);
                    if (ko.has("easing")) easing = ZEasing.of(ko.get("easing").getAsString());
                    else if (ko.has("lerp_mode")) easing = ZEasing.of(ko.get("lerp_mode").getAsString());
                } else {
                    // A primitive value such as a bare number gives the channel default: ONE for
                    // scale, ZERO otherwise.
                    value = type == ZChannel.Type.SCALE ? ZVec.ONE : ZVec.ZERO;
                }
                ch.add(new ZKeyframe(t, value, easing));
                maxT = Math.max(maxT, t);
            }
        }
        // An empty channel leaves the track field null, so BoneTrack falls back to its defaults
        // instead of sampling nothing.
        if (!ch.isEmpty()) {
            // JSON object order need not follow time order, and ZChannel.sample expects keys
            // sorted by time.
            ch.finishLoading();
            if (type == ZChannel.Type.ROTATION)      track.rotation = ch;
            else if (type == ZChannel.Type.POSITION) track.position = ch;
            else                                     track.scale    = ch;
        }
        // A flat array returns 0, so it never lengthens the animation.
        return maxT;
    }

    private static ZVec vec(JsonElement e) {
        if (e == null || !e.isJsonArray()) return ZVec.ZERO;
        JsonArray a = e.getAsJsonArray();
        // Fewer than three elements yield ZERO; a non-numeric element becomes 0 through num.
        if (a.size() < 3) return ZVec.ZERO;
        return new ZVec(num(a.get(0)), num(a.get(1)), num(a.get(2)));
    }

    private static double num(JsonElement e) {
        try { return e.getAsDouble(); } catch (Exception ex) { return 0.0; }
    }
}
