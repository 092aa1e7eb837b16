package dev.brarolin.facelesswatcher.zlib.zanim;

import java.util.ArrayList;
import java.util.List;

/**
 * Кость модели: имя, родитель, pivot, базовый поворот, кубы и дочерние кости.
 * Поверх базовых значений хранится анимированная поза.<br><br>
 *
 * Иерархию (родитель → дети) собирает {@link ZModel#buildHierarchy()}.
 */
public final class ZBone {

    public final String name;
    /**
     * If the parent name is not found, the bone also becomes a root.
     */
    public final String parentName;   // null — корневая
    public final ZVec pivot;          // точка вращения
    public final ZVec baseRotation;   // поворот из файла модели

    /** Геометрия кубов, с оригинальными UV */
    public final List<ZCube> cubes = new ArrayList<>();

    // --- Анимированная поза, сбрасывается {@link #resetPose()} ---

    /** Вращение, добавляемое к {@link #baseRotation} */
    public ZVec animRotation = ZVec.ZERO;
    /** Смещение позиции от анимации */
    public ZVec animPosition = ZVec.ZERO;
    /** Масштаб от анимации */
    public ZVec animScale    = ZVec.ONE;

    public final List<ZBone> children = new ArrayList<>();

    public ZBone(String name, String parentName, ZVec pivot, ZVec baseRotation) {
        this.name = name;
        this.parentName = parentName;
        // A null pivot or rotation falls back to zero, so later math never sees null.
        this.pivot = pivot == null ? ZVec.ZERO : pivot;
        this.baseRotation = baseRotation == null ? ZVec.ZERO : baseRotation;
    }

    /** Сбрасывает анимированную позу; вызывается из {@code model.resetPose()} */
    public void resetPose() {
        animRotation = ZVec.ZERO;
        animPosition = ZVec.ZERO;
        animScale    = ZVec.ONE;
    }

    /** Итоговое вращение: базовое плюс анимированное. */
    public ZVec totalRotation() {
        // Only rotation has a base value; position and scale come from the animation alone.
        return baseRotation.add(animRotation);
    }
}
