package com.bralalix.logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class LogPositionCalculator {

    public record PlacedBlock(BlockPos worldPos, BlockState state) {}

    /**
     * Computes where each saved log should be placed on the ground after the tree has fallen.
     *
     * @param logs       the original world positions of each log
     * @param logStates  parallel list of BlockStates for each log
     * @param fallDir    horizontal fall direction
     * @param basePos    the original base-log world position
     * @return list of placed-block descriptors, one per non-air log
     */
    public static List<PlacedBlock> compute(List<BlockPos> logs,
                                             List<BlockState> logStates,
                                             Vec3 fallDir,
                                             BlockPos basePos) {
        List<PlacedBlock> result = new ArrayList<>();
        Set<BlockPos> taken = new HashSet<>();

        // Logs are laid out along the direction opposite to the fall direction
        Vec3 placeDir = fallDir.scale(-1);

        // Perpendicular horizontal axis for spreading lateral offsets
        Vec3 perp = new Vec3(-placeDir.z, 0, placeDir.x).normalize();

        for (int i = 0; i < logs.size(); i++) {
            // Indexes past the end of logStates, null states and air are skipped. The result can
            // therefore be shorter than logs.
            BlockState state = i < logStates.size() ? logStates.get(i) : null;
            if (state == null || state.isAir()) continue;

            BlockPos orig = logs.get(i);
            // Height above the base becomes distance along placeDir, so a log 4 blocks up lands 4
            // blocks out.
            int dy = orig.getY() - basePos.getY();
            int relX = orig.getX() - basePos.getX();
            int relZ = orig.getZ() - basePos.getZ();

            // Project lateral displacement onto the perpendicular axis
            double lateralOffset = relX * perp.x + relZ * perp.z;

            // Project dy along the placement direction, add lateral spread
            double worldX = basePos.getX() + 0.5 + placeDir.x * dy + perp.x * lateralOffset;
            // Example: base (10, 64, 10), placeDir (1, 0, 0), log at (11, 68, 10). Then dy = 4 and
            // lateralOffset = 0, giving worldX = 14.5 and worldZ = 10.5, so the target is (14, 64,
            // 10).
            double worldZ = basePos.getZ() + 0.5 + placeDir.z * dy + perp.z * lateralOffset;
            BlockPos targetPos = BlockPos.containing(worldX, basePos.getY(), worldZ);
            // Logs that share a height and differ only along the fall axis get the same cell, so
            // each later one is stacked on top instead of taking an earlier one's place.
            while (!taken.add(targetPos)) targetPos = targetPos.above();

            BlockState placed = orientLog(state, placeDir);
            result.add(new PlacedBlock(targetPos, placed));
        }

        return result;
    }

    private static BlockState orientLog(BlockState state, Vec3 fallDir) {
        if (!(state.getBlock() instanceof RotatedPillarBlock)) return state;
        // The axis follows the larger horizontal component, and a tie picks X. Blocks that are not
        // RotatedPillarBlocks keep their state unchanged.
        Direction.Axis axis = Math.abs(fallDir.x) >= Math.abs(fallDir.z)
                ? Direction.Axis.X
                : Direction.Axis.Z;
        return state.setValue(RotatedPillarBlock.AXIS, axis);
    }
}
