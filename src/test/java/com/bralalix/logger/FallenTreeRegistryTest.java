/*
 * Fells the example oak and checks the marks on its landed logs. With a log and leaves stacked on
 * a marked log, breaking it is still a normal break with no fall. Both breaking a marked log and
 * placing a block on a marked cell clear the mark.
 */
package com.bralalix.logger;

import static org.junit.jupiter.api.Assertions.*;

import com.bralalix.entity.FallingTreeEntity;
import example.FellTreeExample;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class FallenTreeRegistryTest {

    @Test
    void aFallenLogStartsNoFallAndLosesItsMarkWhenBrokenOrBuiltOver() {
        ServerLevel level = FellTreeExample.smallWorld("test:marks");
        Player player = FellTreeExample.lumberjack(level);
        player.destroyBlock(new BlockPos(0, 64, 0));
        FellTreeExample.tickUntilLanded(level);

        // A log and leaves on top of a fallen log leave only its mark between it and a fall.
        BlockPos fallen = new BlockPos(0, 64, 1);
        level.setBlock(fallen.above(), Blocks.OAK_LOG.defaultBlockState(), 3);
        level.setBlock(fallen.above().above(), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        // true means a normal break: no fall was started.
        assertTrue(player.destroyBlock(fallen));
        assertFalse(FallenTreeRegistry.isFallen(level, fallen));
        assertTrue(level.getEntities().values().stream().noneMatch(e -> e instanceof FallingTreeEntity));

        BlockPos builtOver = new BlockPos(0, 64, 2);
        // (0, 64, 2) is one of the landed logs, so it starts out marked.
        assertTrue(FallenTreeRegistry.isFallen(level, builtOver));
        player.placeBlock(builtOver, Blocks.DIRT.defaultBlockState());
        assertFalse(FallenTreeRegistry.isFallen(level, builtOver));
    }
}
