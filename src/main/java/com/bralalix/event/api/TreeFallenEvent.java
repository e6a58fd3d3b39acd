/*
 * Carries one felled tree through the NeoForge event bus: its server level, log and leaf
 * positions, saved block states, horizontal fall direction and base position. Every field is set
 * once by the constructor and read through a getter. Because the event is cancellable, a listener
 * can call setCanceled, and whoever posts it decides what a cancel stops.
 */
package com.bralalix.event.api;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class TreeFallenEvent extends Event implements ICancellableEvent {

    private final ServerLevel level;
    private final List<BlockPos> logPositions;
    private final List<BlockPos> leafPositions;
    private final List<BlockState> savedStates;
    private final Vec3 fallDirection;
    private final BlockPos basePos;

    public TreeFallenEvent(ServerLevel level, List<BlockPos> logPositions,
                           List<BlockPos> leafPositions, List<BlockState> savedStates,
                           Vec3 fallDirection, BlockPos basePos) {
        // The lists are stored as passed, without copying.
        this.level = level;
        this.logPositions = logPositions;
        this.leafPositions = leafPositions;
        this.savedStates = savedStates;
        this.fallDirection = fallDirection;
        this.basePos = basePos;
    }

    public ServerLevel getLevel() { return level; }
    /**
     * The list getters hand out those same lists, so a listener's edits reach the code that posted
     * the event.
     */
    public List<BlockPos> getLogPositions() { return logPositions; }
    public List<BlockPos> getLeafPositions() { return leafPositions; }
    public List<BlockState> getSavedStates() { return savedStates; }
    public Vec3 getFallDirection() { return fallDirection; }
    public BlockPos getBasePos() { return basePos; }
}
