// Stand-in for Minecraft's RotatedPillarBlock: a block whose states carry an axis, Y by default.
package net.minecraft.world.level.block;

import java.util.Set;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.properties.Property;

public class RotatedPillarBlock extends Block {
    public static final Property<Direction.Axis> AXIS = new Property<>("axis");

    public RotatedPillarBlock(boolean solid, boolean replaceable, Set<TagKey<Block>> tags) {
        super(solid, replaceable, tags);
        defaultState = defaultState.setValue(AXIS, Direction.Axis.Y);
    }
}
