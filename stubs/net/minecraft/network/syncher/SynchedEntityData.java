// Stand-in for Minecraft's SynchedEntityData (entity data synced to clients); only its Builder type is used.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder {}
}
