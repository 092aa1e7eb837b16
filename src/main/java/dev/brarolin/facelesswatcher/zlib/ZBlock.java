package dev.brarolin.facelesswatcher.zlib;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Level / blocks / block entities.<br>
 * Level - Мир, в котором существуют все блоки, сущности и игроки.
 * Тикается сервером; на клиенте хранится отдельный ClientLevel.<br>
 * Block - Блок 1×1×1 в мире (камень, доски, стекло…). Сам блок - только
 * "шаблон/тип" (Block); его состояние (лежит ли камень на траве,
 * повёрнут ли сундук и куда) хранится в BlockState.<br>
 * BlockState - Конкретное состояние блока в конкретной позиции мира.
 * Одно и то же Block может иметь тысячи BlockState-комбинаций свойств.
 * Менять блоки в мире надо именно стейтами: level.setBlock(pos, state, flag),
 * чтение - level.getBlockState(pos).<br>
 * BlockEntity - "Тайлентити": блоки с данными, которые надо хранить и
 * сохранять (инвентарь печки, текст таблички). Обычный блок стейтом не
 * обойдётся - для него заводится BlockEntity, привязанная к позиции.
 * Доступ: level.getBlockEntity(pos), тикнуть/сохранить/синхронизировать -
 * методы самой BlockEntity.
 */

public final class ZBlock {

    private ZBlock() { }

    /**
     * Достаёт BlockEntity нужного типа в позиции (или null, если её нет / тип другой)
     */
    public static <T extends BlockEntity> T entity(Level level, BlockPos pos, Class<T> type) {
        // The pattern check doubles as the null check: isInstance returns false for null, so a
        // missing block entity and one of another type both give null.
        BlockEntity be = level.getBlockEntity(pos);
        return type.isInstance(be) ? type.cast(be) : null;
    }

    /**
     * Ставит блок в мир
     */
    public static void place(Level level, BlockPos pos, BlockState state) {
        // setBlockAndUpdate notifies neighbours and clients, unlike a setBlock call with a bare
        // flag.
        level.setBlockAndUpdate(pos, state);
    }

    /**
     * Ломает блок
     * @param drop - выпадет ли лут (доски, камень и тд)
     */
    public static void breakBlock(Level level, BlockPos pos, boolean drop) {
        level.destroyBlock(pos, drop);
    }

    /**
     * Является ли блок воздухом
     */
    public static boolean isAir(Level level, BlockPos pos) {
        return level.getBlockState(pos).isAir();
    }

    /**
     * Перебирает все блоки в боксе между двумя углами (включительно).
     * В действие передаются неизменяемые позиции ({@link BlockPos#immutable()}),
     * их можно сохранять.
     */
    public static void forEachInBox(BlockPos from, BlockPos to, Consumer<BlockPos> action) {
        // betweenClosed reuses one mutable position across iterations, so each one is copied
        // before it reaches the action; a stored reference would otherwise change under the
        // caller.
        for (BlockPos p : BlockPos.betweenClosed(from, to)) action.accept(p.immutable());
    }

    /**
     * Перебирает блоки в сфере заданного радиуса
     */
    public static void forEachInSphere(BlockPos center, int radius, Consumer<BlockPos> action) {
        // The squared radius is compared with distSqr, so no square root is taken; radius 2 keeps
        // cells with squared distance up to 4.
        int r2 = radius * radius;
        // The sphere is cut out of the enclosing cube of side 2*radius+1, so radius 3 visits 343
        // cells and tests each one.
        forEachInBox(center.offset(-radius, -radius, -radius), center.offset(radius, radius, radius), p -> {
            if (p.distSqr(center) <= r2) action.accept(p);});
    }

    /**
     * Перебирает блоки в шести соседних ячейках
     */
    public static void forEachNeighbor(BlockPos pos, Consumer<BlockPos> action) {
        // Direction.values() holds the six axis directions only, so diagonal and corner cells are
        // never visited.
        for (Direction d : Direction.values()) action.accept(pos.relative(d));
    }
}
