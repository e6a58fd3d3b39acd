// Stand-in for Minecraft's block state Property: the name of a value that a state carries.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name) {}
