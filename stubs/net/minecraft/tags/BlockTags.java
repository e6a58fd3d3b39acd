// Stand-in for Minecraft's BlockTags: the log and leaf tags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> LOGS = new TagKey<>(ResourceLocation.withDefaultNamespace("logs"));
    public static final TagKey<Block> LEAVES = new TagKey<>(ResourceLocation.withDefaultNamespace("leaves"));
}
