// Stand-in for Minecraft's Level: its blocks in a map, where an absent position is air.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final boolean isClientSide;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final ResourceKey<Level> dimension;

    public Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    public boolean isClientSide() { return isClientSide; }
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    /**
     * Just drops the map entry; Minecraft sets air through setBlock with its updates.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return blocks.remove(pos) != null; }
    public ResourceKey<Level> dimension() { return dimension; }
}
