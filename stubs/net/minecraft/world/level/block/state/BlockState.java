// Stand-in for Minecraft's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }
    /**
     * Only Blocks.AIR counts; Minecraft also counts cave and void air.
     */
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean is(TagKey<Block> tag) { return block.tags.contains(tag); }
    public boolean isSolid() { return block.solid; }
    public boolean canBeReplaced() { return block.replaceable; }

    public <T> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    /**
     * A missing property gives null, where Minecraft throws.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) { return (T) values.get(property); }
}
