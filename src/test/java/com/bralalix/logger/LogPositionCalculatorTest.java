/*
 * Checks where LogPositionCalculator.compute puts each block of a tree, given with its state, for
 * a fall direction and a base.
 */
package com.bralalix.logger;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class LogPositionCalculatorTest {

    @Test
    void logsLieOppositeTheFallDirectionAtTheirHeightAndAirIsSkipped() {
        List<LogPositionCalculator.PlacedBlock> placed = LogPositionCalculator.compute(
                List.of(new BlockPos(11, 68, 10), new BlockPos(10, 65, 10)),
                List.of(Blocks.OAK_LOG.defaultBlockState(), Blocks.AIR.defaultBlockState()),
                new Vec3(-1, 0, 0), new BlockPos(10, 64, 10));
        assertEquals(1, placed.size());
        // The log is 4 above the base, so it lands 4 along +X from it, at x = 14 on the base's
        // height; its own x of 11 plays no part.
        assertEquals(new BlockPos(14, 64, 10), placed.get(0).worldPos());
        assertEquals(Direction.Axis.X, placed.get(0).state().getValue(RotatedPillarBlock.AXIS));
    }

    @Test
    void logsSharingAHeightAlongTheFallAxisAreStackedNotMerged() {
        List<LogPositionCalculator.PlacedBlock> placed = LogPositionCalculator.compute(
                List.of(new BlockPos(10, 66, 10), new BlockPos(9, 66, 10)),
                List.of(Blocks.OAK_LOG.defaultBlockState(), Blocks.OAK_LOG.defaultBlockState()),
                new Vec3(-1, 0, 0), new BlockPos(10, 64, 10));
        // Both logs are 2 above the base and map to (12, 64, 10); the second goes one higher
        // rather than replacing the first.
        assertEquals(List.of(new BlockPos(12, 64, 10), new BlockPos(12, 65, 10)),
                placed.stream().map(LogPositionCalculator.PlacedBlock::worldPos).toList());
    }
}
