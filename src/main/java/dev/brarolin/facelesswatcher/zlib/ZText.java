package dev.brarolin.facelesswatcher.zlib;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Коробки текста (литерал, цвет, перевод) и сообщения в чат.<br>
 * Компонент (Component) - текст с оформлением, который показывается игроку.
 */

public final class ZText {

    private ZText() { }

    /**
     * Коробка (компонент текста) из обычной строки
     */
    public static MutableComponent lit(String text) {
        // The text is shown as given and never looked up in the localization file.
        return Component.literal(text);
    }

    /**
     * Коробка (компонент текста) заданного цвета
     */
    public static MutableComponent colored(String text, ChatFormatting color) {
        return Component.literal(text).withStyle(color);
    }

    /**
     * Коробка (компонент текста) с переводом через файл локализации
     * @param key - ключ перевода ("faceless_watcher.watcher.saw_you")
     * @param args - подставляемые аргументы (%s по порядку)
     */
    public static MutableComponent tr(String key, Object... args) {
        // Arguments fill the %s slots in order; a missing key shows the key text itself.
        return Component.translatable(key, args);
    }

    /**
     * Отправить игроку сообщение в чат
     */
    public static void msg(ServerPlayer player, Component text) {
        // System messages go to chat and are not tied to any sending player.
        player.sendSystemMessage(text);
    }

    /**
     * Отправить игроку сообщение заданного цвета
     */
    public static void msg(ServerPlayer player, String text, ChatFormatting color) {
        player.sendSystemMessage(colored(text, color));
    }

    /**
     * Показать над хотбаром (не в чат)
     */
    public static void actionBar(ServerPlayer player, Component text) {
        // Overlay text is shown above the hotbar and fades on its own.
        player.sendOverlayMessage(text);
    }
}
