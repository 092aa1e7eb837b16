/*
 * Parses Bedrock geometry JSON text into a ZModel. Only the first entry of "minecraft:geometry" is
 * read: texture size from its description, then each bone with pivot, rotation and cubes. Parent
 * links are resolved only after all bones are in the map, because a bone may name a parent that is
 * listed later.
 */
package dev.brarolin.facelesswatcher.zlib.zanim;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Loader for Bedrock {@code geometry.json}.<br>
 * Reads the first geometry: texture size, bones with pivot and rotation,
 * cubes with UV offsets, then builds the bone hierarchy.
 */

public final class ZModelLoader {

    private ZModelLoader() { }

    public static ZModel load(String json) {
        ZModel model = new ZModel();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonArray geos = root.getAsJsonArray("minecraft:geometry");
        // A missing or empty geometry array returns a model with no bones, no roots and a 16×16
        // texture.
        if (geos == null || geos.isEmpty()) return model;

        JsonObject geo = geos.get(0).getAsJsonObject();
        JsonObject desc = geo.getAsJsonObject("description");
        if (desc != null) {
            model.textureWidth = optInt(desc, "texture_width", 16);
            model.textureHeight = optInt(desc, "texture_height", 16);
        }

        JsonArray bones = geo.getAsJsonArray("bones");
        if (bones != null) {
            for (JsonElement be : bones) {
                JsonObject bo = be.getAsJsonObject();
                // name has no fallback, so a bone without one throws here.
                String name = bo.get("name").getAsString();
                String parent = bo.has("parent") ? bo.get("parent").getAsString() : null;
                ZVec pivot = vec(bo.get("pivot"), ZVec.ZERO);
                ZVec rot = vec(bo.get("rotation"), ZVec.ZERO);
                ZBone bone = new ZBone(name, parent, pivot, rot);

                JsonArray cubes = bo.getAsJsonArray("cubes");
                if (cubes != null) {
                    for (JsonElement ce : cubes) {
                        JsonObject co = ce.getAsJsonObject();
                        ZVec origin = vec(co.get("origin"), ZVec.ZERO);
                        ZVec size   = vec(co.get("size"),   ZVec.ZERO);
                        double u = 0, v = 0;
                        // A uv that is not an array, such as an object of per-face entries, leaves
                        // both u and v at 0.
                        if (co.has("uv") && co.get("uv").isJsonArray()) {
                            JsonArray uv = co.getAsJsonArray("uv");
                            u = uv.get(0).getAsDouble();
                            v = uv.get(1).getAsDouble();
                        }
                        double inflate = optDouble(co, "inflate", 0.0);
                        // mirror is false unless the key is present and set to true.
                        boolean mirror = co.has("mirror") && co.get("mirror").getAsBoolean();
                        bone.cubes.add(new ZCube(origin, size, u, v, inflate, mirror));
                    }
                }
                // A duplicate bone name replaces the earlier bone, along with its cubes.
                model.bones.put(name, bone);
            }
        }
        // Must run after every bone is in the map; any unknown parent name makes that bone a root.
        model.buildHierarchy();
        return model;
    }

    // --- helpers ---

    private static ZVec vec(JsonElement e, ZVec def) {
        if (e == null || !e.isJsonArray()) return def;
        JsonArray a = e.getAsJsonArray();
        // A short or non-array value returns the caller's default, not a partial vector.
        if (a.size() < 3) return def;
        return new ZVec(num(a.get(0)), num(a.get(1)), num(a.get(2)));
    }

    private static double num(JsonElement e) {
        try { return e.getAsDouble(); } catch (Exception ex) { return 0.0; }
    }

    private static int optInt(JsonObject o, String k, int def) {
        // Missing keys take the default; for example, a description without texture_width keeps
        // 16.
        return o.has(k) ? o.get(k).getAsInt() : def;
    }

    private static double optDouble(JsonObject o, String k, double d) {
        return o.has(k) ? o.get(k).getAsDouble() : d;
    }
}
