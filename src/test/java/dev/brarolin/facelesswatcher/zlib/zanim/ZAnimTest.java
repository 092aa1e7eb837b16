/*
 * Builds a two-bone model and two animations from inline JSON, plays them through
 * ZAnimationController and checks each posed bone: parenting, a looped clip, a crossfade from a
 * captured pose, step keys and holding past the end.
 */
package dev.brarolin.facelesswatcher.zlib.zanim;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ZAnimTest {
    static void is(ZVec v, double x, double y, double z) {
        assertArrayEquals(new double[] {x, y, z}, new double[] {v.x, v.y, v.z}, 1e-6);
    }

    @Test
    void loadAModelAndCrossfadeBetweenAnimations() {
        ZModel m = ZModelLoader.load("""
            {"minecraft:geometry": [{"description": {"texture_width": 64, "texture_height": 32}, "bones": [
              {"name": "head", "parent": "body", "pivot": [0, 24, 0], "cubes": [{"origin": [-4, 24, -4], "size": [8, 8, 8], "uv": [16, 8]}]},
              {"name": "body", "pivot": [0, 12, 0], "rotation": [10, 0, 0]}]}]}""");
        ZBone body = m.bone("body"), head = m.bone("head");
        assertTrue(m.textureWidth == 64 && m.textureHeight == 32 && m.roots.equals(List.of(body)) && body.children.equals(List.of(head)));
        is(head.pivot, 0, 24, 0);
        ZCube c = head.cubes.get(0);
        is(c.size, 8, 8, 8);
        assertTrue(c.origin.x == -4 && c.uvU == 16 && c.uvV == 8);

        Map<String, ZAnimation> a = ZAnimationLoader.load("""
            {"animations": {
              "idle": {"loop": true, "animation_length": 2, "bones": {
                "body": {"rotation": {"0": [0, 0, 0], "2": [0, 80, 0]}}, "head": {"rotation": [0, 0, 30]}}},
              "walk": {"bones": {
                "body": {"rotation": {"1": {"post": [40, 0, 0], "lerp_mode": "step"}, "0": [0, 0, 0], "2": {"vector": [0, 0, 0], "easing": "bogus"}}},
                "head": {"position": {"0.5": {"pre": [0, 2, 0]}}}}}}}""");
        assertEquals(2.0, a.get("walk").length);
        ZAnimationController ctl = new ZAnimationController().register(a.get("idle")).register(a.get("walk"));
        ctl.play("idle", 0);
        ctl.animate(m, 3);
        // Idle loops every 2 seconds, so time 3 reads at 1, halfway from 0 to 80 on y; the bone's
        // own pitch of 10 is added on top.
        is(body.totalRotation(), 10, 40, 0);
        is(head.animRotation, 0, 0, 30);

        ctl.play("walk", 0.4);
        ctl.captureFrom(m);
        // At 0.1 into a 0.4 crossfade the captured pose still weighs 0.75: body 0.75 times 40 =
        // 30, head 0.75 times 30 = 22.5, position 0.25 times 2 = 0.5.
        ctl.animate(m, 0.1);
        is(body.animRotation, 0, 30, 0);
        is(head.animRotation, 0, 0, 22.5);
        is(head.animPosition, 0, 0.5, 0);
        // Times accumulate to 0.7, and the step key at 1 holds body at 0 until then.
        ctl.animate(m, 0.6);
        is(body.animRotation, 0, 0, 0);
        is(head.animPosition, 0, 2, 0);
        // At 1.5 body goes from key 1's post value 40 toward 0, halfway, giving 20.
        ctl.animate(m, 0.8);
        is(body.animRotation, 20, 0, 0);
        // At 11.5 walk, which has no loop flag, holds its last key instead of wrapping to 1.5.
        ctl.animate(m, 10);
        is(body.animRotation, 0, 0, 0);
        assertTrue(ZEasing.of("easeInOutCubic") == ZEasing.EASE_IN_OUT_CUBIC && ZEasing.of("bogus") == ZEasing.LINEAR);
    }
}
