/*
 * Checks what a player's axe break of a log does. On the example oak's base log, destroyBlock
 * returns false, meaning the normal break was cancelled; the axe takes wear and one falling tree
 * starts. On a lone log, a log above the base or a leafless two-log column, it returns true with
 * no wear and no fall. A last test wears an axe out during a fell.
 */
package com.bralalix.event;

import static org.junit.jupiter.api.Assertions.*;

import com.bralalix.entity.FallingTreeEntity;
import example.FellTreeExample;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TreeFellEventHandlerTest {

    @BeforeAll
    static void loadMod() {
        assertNotNull(FellTreeExample.MOD_BUS);
    }

    private static long fallingTrees(ServerLevel level) {
        return level.getEntities().values().stream().filter(e -> e instanceof FallingTreeEntity).count();
    }

    @Test
    void breakingTheBaseLogCancelsTheBreakChargesTheAxeAndStartsTheFall() {
        ServerLevel level = FellTreeExample.smallWorld("test:felling");
        Player player = FellTreeExample.lumberjack(level);
        assertFalse(player.destroyBlock(new BlockPos(0, 64, 0)));
        // Seven logs: round(6 / 2) = 3.
        assertEquals(3, player.getMainHandItem().getDamageValue());
        // The base cell is air even though the normal break was cancelled.
        assertTrue(level.getBlockState(new BlockPos(0, 64, 0)).isAir());
        assertEquals(1, fallingTrees(level));
    }

    @Test
    void breakingALogThatIsNoBaseIsANormalBreak() {
        ServerLevel level = FellTreeExample.smallWorld("test:no-base");
        Player player = FellTreeExample.lumberjack(level);
        BlockPos lone = new BlockPos(-5, 64, -5);
        level.setBlock(lone, Blocks.OAK_LOG.defaultBlockState(), 3);
        BlockPos leafless = new BlockPos(5, 64, 5);
        level.setBlock(leafless, Blocks.OAK_LOG.defaultBlockState(), 3);
        level.setBlock(leafless.above(), Blocks.OAK_LOG.defaultBlockState(), 3);

        assertTrue(player.destroyBlock(lone));
        // (0, 65, 0) is the oak's second trunk log, not its base.
        assertTrue(player.destroyBlock(new BlockPos(0, 65, 0)));
        assertTrue(player.destroyBlock(leafless));
        assertEquals(0, player.getMainHandItem().getDamageValue());
        assertEquals(0, fallingTrees(level));
    }

    @Test
    void anAxeStopsTakingDamageOnceItBreaks() {
        ServerLevel level = FellTreeExample.smallWorld("test:worn-axe");
        // This axe has 2 durability, where the lumberjack's has 250.
        Player player = new Player(level, new ItemStack("minecraft:iron_axe", 1, 2), new Vec3(0, 0, 1));
        player.destroyBlock(new BlockPos(0, 64, 0));
        assertTrue(player.getMainHandItem().isEmpty());
        // Damage stops at 2, the axe's durability, short of the 3 that a seven-log fell charges.
        assertEquals(2, player.getMainHandItem().getDamageValue());
    }
}
