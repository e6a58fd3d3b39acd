// Stand-in for Minecraft's SoundEvents: the sounds that a falling tree plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only four of Minecraft's sounds.
 */
public class SoundEvents {
    public static final SoundEvent WOOD_BREAK = new SoundEvent(ResourceLocation.withDefaultNamespace("block.wood.break"));
    public static final SoundEvent WOOD_HIT = new SoundEvent(ResourceLocation.withDefaultNamespace("block.wood.hit"));
    public static final SoundEvent FENCE_GATE_OPEN = new SoundEvent(ResourceLocation.withDefaultNamespace("block.fence_gate.open"));
    public static final SoundEvent ZOMBIE_BREAK_WOODEN_DOOR = new SoundEvent(ResourceLocation.withDefaultNamespace("entity.zombie.break_wooden_door"));
}
