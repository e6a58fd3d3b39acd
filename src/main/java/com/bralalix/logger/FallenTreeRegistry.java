package com.bralalix.logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Tracks block positions belonging to fallen trees, per dimension, so they are not
 * detected as a tree base again.
 * Entries are removed automatically when a block at the position is broken or placed by an entity.
 */
@EventBusSubscriber
public class FallenTreeRegistry {

    /**
     * Keyed by dimension, so equal coordinates in different dimensions stay separate. The marks
     * are held only in memory, in plain HashMaps.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> REGISTRY = new HashMap<>();

    public static void register(ServerLevel level, BlockPos pos) {
        // immutable() keeps a mutable position from changing after it has been hashed into the
        // set.
        REGISTRY.computeIfAbsent(level.dimension(), k -> new HashSet<>()).add(pos.immutable());
    }

    public static boolean isFallen(Level level, BlockPos pos) {
        Set<BlockPos> set = REGISTRY.get(level.dimension());
        // A dimension with no entries reports false.
        return set != null && set.contains(pos);
    }

    public static void unregister(Level level, BlockPos pos) {
        Set<BlockPos> set = REGISTRY.get(level.dimension());
        if (set != null) set.remove(pos);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        unregister((Level) event.getLevel(), event.getPos());
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Placing a block replaces whatever was there, so the mark is dropped.
        unregister((Level) event.getLevel(), event.getPos());
    }
}
