// Stand-in for Minecraft's NbtUtils: a block position written as a compound of X, Y and Z.
package net.minecraft.nbt;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class NbtUtils {
    /**
     * Minecraft writes and reads a position as an int array of three, not a compound.
     */
    public static Tag writeBlockPos(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("X", pos.getX());
        tag.putInt("Y", pos.getY());
        tag.putInt("Z", pos.getZ());
        return tag;
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        if (!(tag.get(key) instanceof CompoundTag pos)) return Optional.empty();
        return Optional.of(new BlockPos(pos.getInt("X"), pos.getInt("Y"), pos.getInt("Z")));
    }
}
