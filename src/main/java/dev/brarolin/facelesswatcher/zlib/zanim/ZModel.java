package dev.brarolin.facelesswatcher.zlib.zanim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Bones of a model parsed from a geometry.json, with their hierarchy */
public final class ZModel {

    public final Map<String, ZBone> bones = new HashMap<>();
    /** Top-level (without real parent or with parent not found) */
    public final List<ZBone> roots = new ArrayList<>();
    /**
     * If the geometry gives no texture size, 16×16 is assumed.
     */
    public int textureWidth = 16;
    public int textureHeight = 16;

    public ZBone bone(String name) { return bones.get(name); }

    /** After parsing the JSON: collect the hierarchy by parentName. */
    public void buildHierarchy() {
        // Clearing roots makes repeat calls safe for roots, but children lists would gain
        // duplicates.
        roots.clear();
        for (ZBone b : bones.values()) {
            // A parent that is missing or unnamed makes the bone a root rather than an error.
            if (b.parentName == null || !bones.containsKey(b.parentName)) {
                roots.add(b);
            } else {
                bones.get(b.parentName).children.add(b);
            }
        }
    }

    /** Resets the animated pose of all bones */
    public void resetPose() {
        for (ZBone b : bones.values()) b.resetPose();
    }
}
