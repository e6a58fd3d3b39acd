// Stand-in for Minecraft's Blocks: air and the few blocks that the example and tests build with.
package net.minecraft.world.level.block;

import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;

public class Blocks {
    public static final Block AIR = register("air", new Block(false, true, Set.of()));
    public static final Block DIRT = register("dirt", new Block(true, false, Set.of()));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(true, false, Set.of(BlockTags.LOGS)));
    /**
     * A plain Block here; Minecraft's oak leaves carry distance, persistent and waterlogged
     * properties.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(true, false, Set.of(BlockTags.LEAVES)));

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
