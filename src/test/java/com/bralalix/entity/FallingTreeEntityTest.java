/*
 * Fells the example oak and follows the fall. Breaking the base log at (0, 64, 0) clears the tree
 * and shows its other blocks as block displays, and ticks turn the displays. At the end the logs
 * lie along the look axis, marked fallen, while the leaves become items. Other tests cover a
 * blocked landing cell, saving mid-fall and the TreeFallenEvent posted on landing, whether it is
 * let through or cancelled.
 */
package com.bralalix.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.bralalix.event.api.TreeFallenEvent;
import com.bralalix.logger.FallenTreeRegistry;
import com.bralalix.util.TreeDetector;
import example.FellTreeExample;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FallingTreeEntityTest {

    // Where the example oak's logs land when its base log is broken by a player looking along +Z.
    private static final Set<BlockPos> LANDED = Set.of(new BlockPos(0, 64, 1), new BlockPos(0, 64, 2),
            new BlockPos(0, 64, 3), new BlockPos(0, 64, 4), new BlockPos(1, 64, 3), new BlockPos(2, 64, 3));

    /**
     * Reading MOD_BUS runs FellTreeExample's one-time loading, so the falling_tree type and the
     * mod's event subscribers exist before any test.
     */
    @BeforeAll
    static void loadMod() {
        assertNotNull(FellTreeExample.MOD_BUS);
    }

    /**
     * Builds the example world and breaks its base log as the lumberjack; the caller then ticks
     * the fall.
     */
    private static ServerLevel felled(String dimension) {
        ServerLevel level = FellTreeExample.smallWorld(dimension);
        FellTreeExample.lumberjack(level).destroyBlock(new BlockPos(0, 64, 0));
        return level;
    }

    private static <T> List<T> entities(ServerLevel level, Class<T> type) {
        return level.getEntities().values().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Logs in the 17 by 17 area from y = 64 to 66, so a log moved one higher by a blocked cell
     * still counts.
     */
    private static Set<BlockPos> logsOnGround(ServerLevel level) {
        Set<BlockPos> logs = new HashSet<>();
        for (int x = -8; x <= 8; x++)
            for (int y = 64; y <= 66; y++)
                for (int z = -8; z <= 8; z++)
                    if (TreeDetector.isLog(level.getBlockState(new BlockPos(x, y, z)))) logs.add(new BlockPos(x, y, z));
        return logs;
    }

    @Test
    void theTreeTurnsIntoDisplaysThatRotateWithCubicEasing() {
        ServerLevel level = FellTreeExample.smallWorld("test:fall");
        // Records every non-air block round the trunk, base log and leaves included, before the
        // break.
        Map<BlockPos, BlockState> tree = new HashMap<>();
        for (int x = -2; x <= 2; x++)
            for (int y = 64; y <= 69; y++)
                for (int z = -2; z <= 2; z++)
                    if (!level.getBlockState(new BlockPos(x, y, z)).isAir())
                        tree.put(new BlockPos(x, y, z), level.getBlockState(new BlockPos(x, y, z)));
        FellTreeExample.lumberjack(level).destroyBlock(new BlockPos(0, 64, 0));

        tree.keySet().forEach(pos -> assertTrue(level.getBlockState(pos).isAir(), pos.toString()));
        List<Display.BlockDisplay> displays = entities(level, Display.BlockDisplay.class);
        assertEquals(tree.size() - 1, displays.size());
        for (Display.BlockDisplay display : displays) {
            // The displays stand at the centre of the lowest remaining log, (0, 65, 0).
            Vector3f offset = display.getTransformation().translation();
            // Adding 0.5, 65 and 0.5 to a translation gives back the block's own cell: (-0.5, 2,
            // -0.5) gives (0, 67, 0), the trunk log there.
            assertSame(tree.get(BlockPos.containing(offset.x + 0.5, offset.y + 65, offset.z + 0.5)), display.getBlockState());
        }

        for (int tick = 1; tick <= 12; tick++) level.tick();
        for (Display.BlockDisplay display : displays) {
            Quaternionf rotation = display.getTransformation().leftRotation();
            // Cubic easing of the full quarter turn: π/2 · (12/24)³ = π/2 · 0.125 ≈ 0.196 rad at
            // the halfway tick.
            assertEquals(Math.PI / 2 * Math.pow(12 / 24.0, 3), rotation.angle(), 1e-5);
            // No y component in the axis, so the tree tips over rather than turning about the
            // vertical.
            assertEquals(0, rotation.y, 1e-6);
            assertEquals(0, display.getInterpolationDelay());
            assertEquals(2, display.getInterpolationDuration());
        }
    }

    @Test
    void landingLaysTheLogsAlongTheLookDirectionAndDropsTheLeaves() {
        ServerLevel level = felled("test:landing");
        FellTreeExample.tickUntilLanded(level);
        // Each log lands along +Z as far as it stood above the base: trunk logs at y = 65 to 68
        // land at z = 1 to 4, and the branch logs at y = 67, three up, land at z = 3 with their x
        // kept.
        assertEquals(LANDED, logsOnGround(level));
        for (BlockPos pos : LANDED) {
            assertEquals(Direction.Axis.Z, level.getBlockState(pos).getValue(RotatedPillarBlock.AXIS));
            assertTrue(FallenTreeRegistry.isFallen(level, pos));
        }
        assertEquals(51, entities(level, ItemEntity.class).size());
        // The leaves drop where the crown lands, on the logs' side of the base.
        entities(level, ItemEntity.class).forEach(item -> assertTrue(item.position().z > 1));
        assertTrue(entities(level, Display.class).isEmpty());
        assertTrue(entities(level, FallingTreeEntity.class).isEmpty());
    }

    @Test
    void aLogWhoseLandingCellIsTakenLandsOneHigher() {
        ServerLevel level = felled("test:occupied");
        // Fills the cell where the trunk log from y = 66, two above the base, would land.
        level.setBlock(new BlockPos(0, 64, 2), Blocks.DIRT.defaultBlockState(), 3);
        FellTreeExample.tickUntilLanded(level);
        assertTrue(TreeDetector.isLog(level.getBlockState(new BlockPos(0, 65, 2))));
    }

    @Test
    void aTreeSavedAndLoadedMidFallLandsWhereAnUnsavedOneDoes() {
        ServerLevel level = felled("test:saved");
        for (int tick = 1; tick < 10; tick++) level.tick();
        FallingTreeEntity saved = entities(level, FallingTreeEntity.class).get(0);
        CompoundTag tag = new CompoundTag();
        saved.addAdditionalSaveData(tag);
        saved.discard();

        // A fresh entity of the same type takes the saved one's place, with its position set by
        // hand before the tag is read.
        FallingTreeEntity loaded = new FallingTreeEntity(FallingTreeEntityType.FALLING_TREE.get(), level);
        loaded.setPos(saved.position().x, saved.position().y, saved.position().z);
        loaded.readAdditionalSaveData(tag);
        level.addFreshEntity(loaded);
        FellTreeExample.tickUntilLanded(level);
        assertEquals(LANDED, logsOnGround(level));
    }

    @Test
    void landingPostsTreeFallenEventOnceWithTheTreesBaseAndLogs() {
        List<TreeFallenEvent> seen = new ArrayList<>();
        Consumer<TreeFallenEvent> listener = seen::add;
        // Removed in finally, so a failed fell leaves no listener to catch later tests' events.
        NeoForge.EVENT_BUS.addListener(TreeFallenEvent.class, listener);
        try {
            FellTreeExample.tickUntilLanded(felled("test:event"));
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
        }
        assertEquals(1, seen.size());
        // The broken base log; the log set checked next holds the six logs above it, and the base
        // is not among them.
        assertEquals(new BlockPos(0, 64, 0), seen.get(0).getBasePos());
        assertEquals(Set.of(new BlockPos(0, 65, 0), new BlockPos(0, 66, 0), new BlockPos(0, 67, 0), new BlockPos(0, 68, 0),
                new BlockPos(1, 67, 0), new BlockPos(2, 67, 0)), Set.copyOf(seen.get(0).getLogPositions()));
    }

    @Test
    void cancellingTreeFallenEventPlacesNoLogAndDropsNothing() {
        Consumer<TreeFallenEvent> cancel = event -> event.setCanceled(true);
        NeoForge.EVENT_BUS.addListener(TreeFallenEvent.class, cancel);
        ServerLevel level;
        try {
            level = felled("test:cancelled");
            FellTreeExample.tickUntilLanded(level);
        } finally {
            NeoForge.EVENT_BUS.unregister(cancel);
        }
        // A cancelled landing places no log at any of the usual landing cells, yet still removes
        // the displays and the falling entity.
        LANDED.forEach(pos -> assertTrue(level.getBlockState(pos).isAir(), pos.toString()));
        assertTrue(entities(level, ItemEntity.class).isEmpty());
        assertTrue(entities(level, Display.class).isEmpty());
        assertTrue(entities(level, FallingTreeEntity.class).isEmpty());
    }
}
