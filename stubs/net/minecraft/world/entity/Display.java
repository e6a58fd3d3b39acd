// Stand-in for Minecraft's Display entity: keeps what its private setters were given.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Display extends Entity {
    /**
     * Kept in plain fields here, whereas Minecraft stores these in synced entity data sent to
     * clients.
     */
    private Transformation transformation;
    private int interpolationDelay;
    private int interpolationDuration;

    protected Display(EntityType<?> type, Level level) { super(type, level); }

    private void setTransformation(Transformation transformation) { this.transformation = transformation; }
    private void setInterpolationDuration(int duration) { this.interpolationDuration = duration; }
    private void setInterpolationDelay(int delay) { this.interpolationDelay = delay; }

    public Transformation getTransformation() { return transformation; }
    public int getInterpolationDelay() { return interpolationDelay; }
    public int getInterpolationDuration() { return interpolationDuration; }

    public static class BlockDisplay extends Display {
        private BlockState blockState;

        public BlockDisplay(EntityType<?> type, Level level) { super(type, level); }

        private void setBlockState(BlockState blockState) { this.blockState = blockState; }

        public BlockState getBlockState() { return blockState; }
    }
}
