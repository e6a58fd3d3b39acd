// Stand-in for Minecraft's Direction and its Axis.
package net.minecraft.core;

public enum Direction {
    /**
     * Only UP here; Minecraft's Direction has all six.
     */
    UP;

    public enum Axis { X, Y, Z }
}
