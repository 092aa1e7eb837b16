package dev.brarolin.facelesswatcher.zlib;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Звуки (SoundEvent + SoundSource + volume/pitch).<br>
 * Источник (SoundSource) - Категория звука; она определяет,
 * какой ручкой громкости (в настройках игры) управляется звук.
 */

public final class ZSound {

    private ZSound() { }

    /**
     * Проиграть звук в точке (тип источника - в настройках)
     */
    public static void at(Level level, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // A null player sends the sound to every nearby listener, including the player who caused
        // it.
        level.playSound(null, pos, sound, source, volume, pitch);
    }

    /**
     * Проиграть звук в точке (тип источника - в настройках)
     */
    public static void at(Level level, Vec3 pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The point is floored to the block that contains it, so the sub-block part of the
        // position is lost.
        at(level, BlockPos.containing(pos), sound, source, volume, pitch);
    }

    /**
     * Проиграть звук в точке в категории PLAYERS с полной громкостью
     */
    public static void player(Level level, BlockPos pos, SoundEvent sound, float pitch) {
        // Volume is fixed at 1; only the pitch can vary.
        at(level, pos, sound, SoundSource.PLAYERS, 1F, pitch);
    }
}
