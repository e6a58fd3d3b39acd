/*
 * Checks TreeDetector.detect on the example oak and on a bare five-log trunk with extra logs or
 * leaves set round it, testing which logs it takes as branches and where it stops the leaf fill.
 */
package com.bralalix.util;

import static org.junit.jupiter.api.Assertions.*;

import example.FellTreeExample;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class TreeDetectorTest {

    /**
     * The base log of both the example oak and the bare trunk.
     */
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    // A trunk of five logs at ORIGIN, in a level with nothing else.
    private static ServerLevel trunk(String dimension) {
        ServerLevel level = new ServerLevel(new ResourceKey<>(ResourceLocation.parse(dimension)));
        for (int y = 0; y < 5; y++) level.setBlock(ORIGIN.offset(0, y, 0), Blocks.OAK_LOG.defaultBlockState(), 3);
        return level;
    }

    @Test
    void detectCollectsTheTrunkItsBranchAndItsLeaves() {
        ServerLevel level = FellTreeExample.smallWorld("test:detect");
        TreeDetector.TreeData tree = TreeDetector.detect(level, ORIGIN);
        // The base comes first in the log list.
        assertEquals(ORIGIN, tree.logs().get(0));
        assertEquals(Set.of(ORIGIN, new BlockPos(0, 65, 0), new BlockPos(0, 66, 0), new BlockPos(0, 67, 0),
                new BlockPos(0, 68, 0), new BlockPos(1, 67, 0), new BlockPos(2, 67, 0)), Set.copyOf(tree.logs()));
        // Counted as a set, so a leaf listed twice counts once. 51 is the whole crown: 25 cells at
        // y = 67 less 3 logs, 25 at y = 68 less 1, and 5 in the plus shape at y = 69, so 22 + 24 +
        // 5.
        assertEquals(51, Set.copyOf(tree.leaves()).size());
        tree.leaves().forEach(pos -> assertTrue(TreeDetector.isLeaf(level.getBlockState(pos))));
    }

    @Test
    void branchFillTakesNoLogAtTheBaseHeightNorAnotherTreesTrunk() {
        ServerLevel level = trunk("test:branches");
        // Logs at (1, 65, 0) and (2, 65, 0) join the trunk above the base height, (2, 64, 0) hangs
        // below them at the base height, and x = 3 holds a column of its own from y = 64 to 66.
        for (BlockPos pos : List.of(new BlockPos(1, 65, 0), new BlockPos(2, 65, 0), new BlockPos(2, 64, 0),
                new BlockPos(3, 64, 0), new BlockPos(3, 65, 0), new BlockPos(3, 66, 0)))
            level.setBlock(pos, Blocks.OAK_LOG.defaultBlockState(), 3);
        List<BlockPos> logs = TreeDetector.detect(level, ORIGIN).logs();
        // Its column reaches the base height 2 blocks away: a branch.
        assertTrue(logs.contains(new BlockPos(2, 65, 0)));
        assertFalse(logs.contains(new BlockPos(2, 64, 0)));
        // Its column reaches the base height 3 blocks away: another tree.
        assertFalse(logs.contains(new BlockPos(3, 65, 0)));
    }

    @Test
    void leafFillStopsAtLeavesNearerAnotherTreeOrMoreThanSixBlocksOut() {
        ServerLevel level = trunk("test:leaves");
        // Leaves fill y = 68 from x = -9 to 5 beside the trunk's top log, and a log at (6, 68, 0)
        // stands for another tree.
        for (int x = -9; x <= 5; x++)
            if (x != 0) level.setBlock(new BlockPos(x, 68, 0), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        level.setBlock(new BlockPos(6, 68, 0), Blocks.OAK_LOG.defaultBlockState(), 3);
        List<BlockPos> leaves = TreeDetector.detect(level, ORIGIN).leaves();
        // (3, 68, 0) is as near the other log as the trunk: it and all past it are left.
        assertTrue(leaves.contains(new BlockPos(2, 68, 0)));
        assertFalse(leaves.contains(new BlockPos(3, 68, 0)));
        assertFalse(leaves.contains(new BlockPos(4, 68, 0)));
        // (-7, 68, 0) is more than 6 blocks from the trunk: the same.
        assertTrue(leaves.contains(new BlockPos(-6, 68, 0)));
        assertFalse(leaves.contains(new BlockPos(-7, 68, 0)));
        assertFalse(leaves.contains(new BlockPos(-8, 68, 0)));
    }
}
