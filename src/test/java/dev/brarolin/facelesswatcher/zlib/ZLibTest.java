/*
 * Tests the ZBlock, ZSound and ZText helpers against a fresh server and one player, built for each
 * test without TestHost. Each test calls the helpers and compares the level's blocks, entities and
 * recorded sounds, or the player's chat and overlay lists, with exact expected values.
 */
package dev.brarolin.facelesswatcher.zlib;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ZLibTest {
    private ServerLevel level;
    private ServerPlayer p;

    /**
     * A BlockEntity subtype used only to show that a lookup for the wrong type returns null.
     */
    static class Other extends BlockEntity {
        Other(BlockPos pos) { super(pos); }
    }

    @BeforeEach
    void world() {
        MinecraftServer server = new MinecraftServer();
        level = server.overworld();
        p = new ServerPlayer(level, "P");
        server.getPlayerList().placeNewPlayer(p);
    }

    private List<ItemEntity> items() {
        return level.getAllEntities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
    }

    @Test
    void zblock() {
        BlockPos pos = new BlockPos(2, 64, 2);
        BlockEntity be = new BlockEntity(pos);
        level.setBlockEntity(be);
        assertSame(be, ZBlock.entity(level, pos, BlockEntity.class));
        // entity() matches by class: asking for Other where a plain BlockEntity sits, or at a
        // position with none, yields null.
        assertNull(ZBlock.entity(level, pos, Other.class));
        assertNull(ZBlock.entity(level, pos.above(), BlockEntity.class));

        assertTrue(ZBlock.isAir(level, pos));
        ZBlock.place(level, pos, Blocks.OAK_PLANKS.defaultBlockState());
        assertSame(Blocks.OAK_PLANKS, level.getBlockState(pos).getBlock());
        assertFalse(ZBlock.isAir(level, pos));
        // With false nothing drops; with true, breaking the grass below drops a grass block item.
        ZBlock.breakBlock(level, pos, false);
        assertTrue(ZBlock.isAir(level, pos));
        assertEquals(List.of(), items());
        ZBlock.breakBlock(level, pos.below(), true);
        assertTrue(ZBlock.isAir(level, pos.below()));
        assertEquals(Blocks.GRASS_BLOCK.asItem(), items().get(0).getItem().getItem());

        List<BlockPos> box = new ArrayList<>();
        // Corners may come in either order; 2 × 3 × 4 gives 24 distinct positions with both
        // corners included.
        ZBlock.forEachInBox(new BlockPos(1, 2, 3), new BlockPos(0, 0, 0), box::add);
        assertEquals(24, new HashSet<>(box).size());
        assertTrue(box.contains(new BlockPos(1, 2, 3)) && box.contains(new BlockPos(0, 0, 0)));

        List<BlockPos> ball = new ArrayList<>();
        ZBlock.forEachInSphere(pos, 2, ball::add);
        // A radius of 2 gives 33 distinct positions around pos.
        assertEquals(33, new HashSet<>(ball).size());

        List<BlockPos> nb = new ArrayList<>();
        ZBlock.forEachNeighbor(pos, nb::add);
        assertEquals(6, new HashSet<>(nb).size());
        // Each of the six face neighbours lies at squared distance 1.
        nb.forEach(n -> assertEquals(1.0, n.distSqr(pos)));
    }

    @Test
    void zsound() {
        BlockPos pos = new BlockPos(1, 64, -2);
        ZSound.at(level, pos, SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 0.5f, 1.5f);
        ZSound.at(level, new Vec3(1.9, 64.2, -1.1), SoundEvents.WARDEN_STEP, SoundSource.HOSTILE, 0.3f, 0.8f);
        ZSound.player(level, pos, SoundEvents.WARDEN_ROAR, 0.7f);
        // Both positions land on the block centre: (1, 64, −2) and (1.9, 64.2, −1.1) both become
        // (1.5, 64.5, −1.5). player() uses the PLAYERS source at volume 1 and takes its 0.7 as the
        // pitch.
        assertEquals(List.of(
            new Level.PlayedSound(SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.5, 64.5, -1.5, 0.5f, 1.5f),
            new Level.PlayedSound(SoundEvents.WARDEN_STEP, SoundSource.HOSTILE, 1.5, 64.5, -1.5, 0.3f, 0.8f),
            new Level.PlayedSound(SoundEvents.WARDEN_ROAR, SoundSource.PLAYERS, 1.5, 64.5, -1.5, 1f, 0.7f)),
            level.sounds());
    }

    @Test
    void ztext() {
        MutableComponent lit = ZText.lit("hi %s");
        // lit leaves %s unformatted.
        assertEquals("hi %s", lit.getString());
        assertEquals(ChatFormatting.RED, ZText.colored("x", ChatFormatting.RED).getStyle().getColor());
        MutableComponent tr = ZText.tr("faceless_watcher.k", "a", 3);
        assertEquals("faceless_watcher.k", tr.getString());
        assertEquals(List.of("a", 3), tr.getArgs());

        ZText.msg(p, lit);
        ZText.msg(p, "run", ChatFormatting.DARK_RED);
        ZText.actionBar(p, tr);
        // actionBar goes to the overlay list, not to chat, so only the two msg calls are counted
        // here.
        assertEquals(2, p.chat.size());
        assertSame(lit, p.chat.get(0));
        assertEquals("run", p.chat.get(1).getString());
        assertEquals(ChatFormatting.DARK_RED, p.chat.get(1).getStyle().getColor());
        assertEquals(List.of(tr), p.overlay);
    }
}
