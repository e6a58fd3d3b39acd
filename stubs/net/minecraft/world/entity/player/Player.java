// Stand-in for Minecraft's Player: an entity with a main-hand stack and a look vector, breaking and placing blocks as the game does.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class Player extends Entity {
    private final ItemStack mainHand;
    private final Vec3 look;

    public Player(Level level, ItemStack mainHand, Vec3 look) {
        super(null, level);
        this.mainHand = mainHand;
        this.look = look;
    }

    public ItemStack getMainHandItem() { return mainHand; }
    /**
     * Always the main hand here; Minecraft picks the slot from the item.
     */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) { return EquipmentSlot.MAINHAND; }
    public Vec3 getLookAngle() { return look; }

    // Returns false when a listener cancelled the BreakEvent; otherwise the block is removed and drops its items.
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, this)).isCanceled()) return false;
        level().removeBlock(pos, false);
        for (ItemStack drop : Block.getDrops(state, (ServerLevel) level(), pos, null)) {
            Block.popResourceFromFace(level(), pos, Direction.UP, drop);
        }
        return true;
    }

    public void placeBlock(BlockPos pos, BlockState state) {
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level(), pos));
        ((ServerLevel) level()).setBlock(pos, state, 3);
    }
}
