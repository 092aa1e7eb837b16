package dev.brarolin.facelesswatcher.zlib.zanim;

/**
 * Объект с анимируемой моделью: отдаёт свою модель и контроллер анимаций.
 */

public interface ZAnimatable {

    /**
     * Модель объекта
     */
    ZModel getZModel();

    /**
     * Контроллер анимаций объекта.
     * Как именно выбирать и переключать анимации — решает сам объект.
     */
    ZAnimationController getController();
}
