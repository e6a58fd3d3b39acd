// Stand-in for Minecraft's Block: its tags, solidity and replaceability; it drops one item of itself (in place of loot tables).
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final boolean solid;
    public final boolean replaceable;
    public final Set<TagKey<Block>> tags;
    protected BlockState defaultState = new BlockState(this, Map.of());

    public Block(boolean solid, boolean replaceable, Set<TagKey<Block>> tags) {
        this.solid = solid;
        this.replaceable = replaceable;
        this.tags = tags;
    }

    public BlockState defaultBlockState() { return defaultState; }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        if (state.isAir()) return List.of();
        return List.of(new ItemStack(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString(), 1, 0));
    }

    /**
     * The face is ignored and the item appears at the block's centre, whereas Minecraft offsets it
     * toward that face and skips empty stacks.
     */
    public static void popResourceFromFace(Level level, BlockPos pos, Direction face, ItemStack stack) {
        ((ServerLevel) level).addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }
}
