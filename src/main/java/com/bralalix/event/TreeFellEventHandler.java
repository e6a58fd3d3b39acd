package com.bralalix.event;

import com.bralalix.entity.FallingTreeEntity;
import com.bralalix.entity.FallingTreeEntityType;
import com.bralalix.util.TreeDetector;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber
public class TreeFellEventHandler {

    public static void register() {}

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Level level = (Level) event.getLevel();
        if (level.isClientSide()) return;

        BlockPos pos = event.getPos();
        Player player = event.getPlayer();

        if (!TreeDetector.isBaseLog(level, pos)) return;

        TreeDetector.TreeData treeData = TreeDetector.detect(level, pos);
        // A lone log, or a result with no logs, falls through to the normal block break.
        if (treeData.isEmpty() || treeData.logs().size() < 2) return;

        // From here on the regular break is cancelled, so the base log is removed by hand below.
        event.setCanceled(true);

        // Collect all positions and states before anything moves
        List<BlockPos> allPos = new ArrayList<>(treeData.logs());
        // Logs come first, so for every log its index in savedStates matches its index in
        // treeData.logs(). The removal at originIdx below depends on that order.
        allPos.addAll(treeData.leaves());

        List<BlockState> savedStates = new ArrayList<>();
        for (BlockPos p : allPos) {
            savedStates.add(level.getBlockState(p));
        }

        int logCount = treeData.logs().size();
        applyToolDurability(player, logCount);

        Vec3 fallDirection = computeFallDirection(player, pos);

        // Remove base log from world
        level.removeBlock(pos, false);

        // Split out base log from entity lists
        List<BlockPos> logs = new ArrayList<>(treeData.logs());
        List<BlockPos> leaves = new ArrayList<>(treeData.leaves());
        // detect() puts the origin first, so this is normally 0. Removing the same index from both
        // lists keeps logs and savedStates parallel.
        int originIdx = logs.indexOf(pos);
        if (originIdx >= 0) {
            logs.remove(originIdx);
            savedStates.remove(originIdx);
        }

        ServerLevel serverLevel = (ServerLevel) level;
        FallingTreeEntity entity = FallingTreeEntityType.FALLING_TREE.get().create(serverLevel);
        if (entity == null) return;

        entity.setSavedStates(savedStates);
        entity.init(logs, leaves, fallDirection, pos);
        serverLevel.addFreshEntity(entity);
        // Run the first tick right away instead of waiting for the next server tick
        entity.tick();
    }

    private static void applyToolDurability(Player player, int logCount) {
        ItemStack tool = player.getMainHandItem();
        if (tool.isEmpty() || !tool.isDamageableItem()) return;
        // Charge half a point of durability for every log beyond the first.
        int extraLogs = logCount - 1;
        if (extraLogs <= 0) return;
        // Math.round rounds halves up. 2 logs give round(0.5) = 1 point, 4 logs give round(1.5) =
        // 2, and 5 logs give 2.
        int damage = (int) Math.round(extraLogs * 0.5);
        if (damage <= 0) return;
        for (int i = 0; i < damage; i++) {
            tool.hurtAndBreak(1, player, player.getEquipmentSlotForItem(tool));
            // Stop as soon as the tool has broken.
            if (tool.isEmpty()) break;
        }
    }

    private static Vec3 computeFallDirection(Player player, BlockPos treeBase) {
        Vec3 look = player.getLookAngle();
        // Takes the horizontal part of the look vector, reversed, and drops the vertical look.
        Vec3 horizontal = new Vec3(-look.x, 0, -look.z);
        // Looking almost straight up or down leaves almost no horizontal part. The direction from
        // the player to the centre of the base block, reversed like the look, is used instead.
        if (horizontal.lengthSqr() < 0.0001) {
            Vec3 toTree = Vec3.atCenterOf(treeBase).subtract(player.position());
            horizontal = new Vec3(-toTree.x, 0, -toTree.z);
        }
        return horizontal.normalize();
    }
}
