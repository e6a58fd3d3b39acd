package com.bralalix.util;

import com.bralalix.logger.FallenTreeRegistry;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class TreeDetector {

    /**
     * MAX_LOGS caps the number of layers walked up the trunk and the size of the branch flood
     * fill. The fill checks its limit before adding a whole batch of neighbours, so the total can
     * run slightly over.
     */
    private static final int MAX_LOGS = 256;
    private static final int MAX_LEAVES = 512;

    /**
     * Empty means no logs. detect always puts the origin into logs, so its result is never empty.
     */
    public record TreeData(List<BlockPos> logs, List<BlockPos> leaves) {
        public boolean isEmpty() {
            return logs.isEmpty();
        }
    }

    public static TreeData detect(Level level, BlockPos origin) {
        // Step 1: Collect the trunk, starting at the origin.
        Set<BlockPos> trunk = new LinkedHashSet<>();
        // The LinkedHashSet keeps the origin at index 0 of logs. The event handler removes the
        // origin by that index from both logs and its saved states.
        trunk.add(origin);

        // Find all starting columns next to origin (handles multi-log trunks)
        Set<BlockPos> baseLevel = new HashSet<>();
        baseLevel.add(origin);
        // Side logs on the origin's layer join the trunk, but diagonal ones do not.
        for (BlockPos nb : horizontalNeighbours(origin)) {
            if (isLog(level.getBlockState(nb))) baseLevel.add(nb);
        }
        trunk.addAll(baseLevel);

        // Walk up one layer at a time, accepting logs in the 3x3 grid above each log
        // of the previous layer to handle non-straight trunk shapes
        Set<BlockPos> currentLevel = new HashSet<>(baseLevel);
        for (int y = origin.getY() + 1; y <= origin.getY() + MAX_LOGS; y++) {
            Set<BlockPos> nextLevel = new HashSet<>();
            for (BlockPos base : currentLevel) {
                // Check same x/z column and adjacent columns (dx/dz ±1)
                BlockPos above = base.above();
                // The 3x3 grid lets the trunk shift one block sideways per layer. The
                // trunk.contains check keeps a log from being added twice.
                for (BlockPos candidate : level1Radius(above)) {
                    if (!trunk.contains(candidate) && isLog(level.getBlockState(candidate))) {
                        nextLevel.add(candidate);
                    }
                }
            }
            // The walk ends at the first layer without logs, even if logs resume higher up.
            if (nextLevel.isEmpty()) break;
            trunk.addAll(nextLevel);
            currentLevel = nextLevel;
        }

        // Step 2: Flood-fill outward from all trunk logs to catch branches.
        // Skip any log that belongs to another tree (see isAnotherTreeBase).
        Set<BlockPos> validLogs = new LinkedHashSet<>(trunk);
        Deque<BlockPos> branchQueue = new ArrayDeque<>(trunk);

        while (!branchQueue.isEmpty() && validLogs.size() < MAX_LOGS) {
            BlockPos pos = branchQueue.poll();
            for (BlockPos nb : neighbours(pos)) {
                if (validLogs.contains(nb)) continue;
                BlockState s = level.getBlockState(nb);
                if (!isLog(s)) continue;

                // Logs at or below the origin's height are always rejected here, so the flood fill
                // never collects anything under the base.
                if (isAnotherTreeBase(level, nb, origin)) continue;

                validLogs.add(nb);
                branchQueue.add(nb);
            }
        }

        List<BlockPos> logs = new ArrayList<>(validLogs);

        // Step 3: Collect leaves connected to these logs.
        // A leaf is rejected if another log tree (external to our logs) is closer to it.
        List<BlockPos> leaves = collectLeaves(level, logs);

        return new TreeData(logs, leaves);
    }

    /**
     * Returns true if this log looks like part of a different tree. Logs at or below
     * origin.y always count as foreign. Otherwise walk straight down the log column
     * (at most 32 steps); if it reaches origin.y more than 2 blocks away from the origin
     * horizontally, it is another tree's trunk.
     */
    private static boolean isAnotherTreeBase(Level level, BlockPos pos, BlockPos origin) {
        if (pos.getY() <= origin.getY()) return true;

        BlockPos check = pos.below();
        int steps = 0;
        // At most 32 steps are taken. A column that needs more steps to reach origin.y ends the
        // loop and counts as a branch.
        while (isLog(level.getBlockState(check)) && steps < 32) {
            if (check.getY() <= origin.getY()) {
                // Reached origin.y: same tree if the column is within 2 blocks of the origin
                int dx = Math.abs(check.getX() - origin.getX());
                int dz = Math.abs(check.getZ() - origin.getZ());
                // Example: a column that reaches origin.y at dx = 3 belongs to another tree, while
                // one at dx = 2, dz = 2 belongs to this tree.
                if (dx <= 2 && dz <= 2) return false;
                return true;
            }
            check = check.below();
            steps++;
        }
        // Column ended above origin.y: treat it as a branch of this tree
        return false;
    }

    /**
     * Collects leaves that are:
     * - Within 6 blocks of a log in our tree
     * - Closer to our log tree than to any log outside our tree
     */
    private static List<BlockPos> collectLeaves(Level level, List<BlockPos> logs) {
        List<BlockPos> leaves = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        // The set copy gives constant-time membership tests.
        Set<BlockPos> logSet = new HashSet<>(logs);

        // Only consider leaves within 6 blocks of a log
        int leafRadiusSq = 6 * 6;

        Deque<BlockPos> queue = new ArrayDeque<>();
        for (BlockPos logPos : logs) {
            // Leaves touching a log are accepted here without any distance or ownership check.
            for (BlockPos nb : neighbours(logPos)) {
                if (!visited.contains(nb) && !logSet.contains(nb)) {
                    if (isLeaf(level.getBlockState(nb))) {
                        visited.add(nb);
                        queue.add(nb);
                        leaves.add(nb);
                    }
                }
            }
        }

        // A seeded leaf is already in the result; any other leaf joins it only once it passes the
        // checks below, which also decide whether the fill spreads from it. MAX_LEAVES is checked
        // per dequeued leaf and not during seeding, so the list can exceed 512.
        while (!queue.isEmpty() && leaves.size() < MAX_LEAVES) {
            BlockPos pos = queue.poll();

            // Check distance to nearest log in our tree
            double ourMinDistSq = Double.MAX_VALUE;
            // This costs time linear in the number of logs for every leaf.
            for (BlockPos lp : logSet) {
                double d = pos.distSqr(lp);
                if (d < ourMinDistSq) ourMinDistSq = d;
            }

            // Reject leaves too far from our tree
            if (ourMinDistSq > leafRadiusSq) continue;

            // Check whether any log OUTSIDE our tree is closer to this leaf.
            // We scan a 6-block cube around the leaf to find external logs.
            double externalMinDistSq = Double.MAX_VALUE;
            // The cube is 13 blocks on a side, which means 2197 block reads per leaf. Its corners
            // lie about 10.4 blocks away, so it can find external logs beyond 6.
            for (int dx = -6; dx <= 6; dx++) {
                for (int dy = -6; dy <= 6; dy++) {
                    for (int dz = -6; dz <= 6; dz++) {
                        BlockPos check = pos.offset(dx, dy, dz);
                        if (!logSet.contains(check) && isLog(level.getBlockState(check))) {
                            double d = pos.distSqr(check);
                            if (d < externalMinDistSq) externalMinDistSq = d;
                        }
                    }
                }
            }

            // If an external log is at least as close as our tree, don't spread from this leaf
            if (externalMinDistSq <= ourMinDistSq) continue;
            if (!leaves.contains(pos)) leaves.add(pos);

            // This point is reached only when our tree is strictly closer. A tie with an external
            // log stops the spread.
            for (BlockPos nb : neighbours(pos)) {
                if (!visited.contains(nb) && !logSet.contains(nb)) {
                    if (isLeaf(level.getBlockState(nb))) {
                        visited.add(nb);
                        queue.add(nb);
                    }
                }
            }
        }

        return leaves;
    }

    private static Iterable<BlockPos> horizontalNeighbours(BlockPos pos) {
        return List.of(pos.north(), pos.south(), pos.east(), pos.west());
    }

    /** Returns the 3×3 horizontal grid (dy=0) around a position, including itself. */
    private static List<BlockPos> level1Radius(BlockPos pos) {
        List<BlockPos> result = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                result.add(pos.offset(dx, 0, dz));
        return result;
    }

    private static Iterable<BlockPos> neighbours(BlockPos pos) {
        return List.of(
            pos.above(), pos.below(),
            pos.north(), pos.south(),
            pos.east(), pos.west()
        );
    }

    /**
     * Log and leaf membership come from the vanilla block tags, so any block in those tags counts.
     */
    public static boolean isLog(BlockState state) {
        return state.is(BlockTags.LOGS);
    }

    public static boolean isLeaf(BlockState state) {
        return state.is(BlockTags.LEAVES);
    }

    /**
     * Returns true if the given position is a valid base log that should trigger tree falling.
     *
     * Rules:
     * - Must be a log block that is not part of a fallen tree.
     * - Must not have a log below it.
     * - Must have a log above it.
     * - Must reach leaves through connected logs within 6 blocks horizontally and 10 vertically.
     */
    public static boolean isBaseLog(Level level, BlockPos pos) {
        // The fallen-tree mark is checked only on a ServerLevel. On other levels, a fallen log is
        // judged by the remaining rules alone.
        BlockState state = level.getBlockState(pos);
        if (!isLog(state)) return false;

        // Already-fallen logs should not trigger another tree fall
        if (level instanceof ServerLevel sl && FallenTreeRegistry.isFallen(sl, pos)) return false;

        // Must NOT have a log directly below (that would make this a mid-trunk log, not the base)
        if (isLog(level.getBlockState(pos.below()))) return false;

        // Must have a log above — base blocks have logs going up
        if (!isLog(level.getBlockState(pos.above()))) return false;

        // Must have leaves connected through a log chain starting at this position
        Set<BlockPos> visited = new HashSet<>();
        // The search moves only through logs, inside a box of ±6 in X and Z and ±10 in Y around
        // pos. The first leaf found inside the box returns true.
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(pos);
        visited.add(pos);

        while (!queue.isEmpty()) {
            BlockPos cur = queue.poll();
            for (BlockPos nb : List.of(cur.above(), cur.below(), cur.north(), cur.south(), cur.east(), cur.west())) {
                if (visited.contains(nb)) continue;
                // A leaf outside the box is never read, even if it touches a log inside it.
                if (Math.abs(nb.getX() - pos.getX()) > 6) continue;
                if (Math.abs(nb.getY() - pos.getY()) > 10) continue;
                if (Math.abs(nb.getZ() - pos.getZ()) > 6) continue;
                visited.add(nb);
                BlockState nbState = level.getBlockState(nb);
                if (isLeaf(nbState)) return true;
                if (isLog(nbState)) queue.add(nb);
            }
        }
        // No leaf is reachable within the box, so the log column does not count as a tree.
        return false;
    }
}
