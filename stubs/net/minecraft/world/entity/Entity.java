// Stand-in for Minecraft's Entity: a position and a UUID in a level, which ticks it until it is discarded.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public boolean noPhysics;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private boolean invisible;

    public Entity(EntityType<? extends Entity> type, Level level) { this.level = level; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void tick() {}
    public Level level() { return level; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public Vec3 position() { return position; }
    public UUID getUUID() { return uuid; }

    /**
     * Only leaves the server level's map; Minecraft also marks the entity removed.
     */
    public void discard() {
        if (level instanceof ServerLevel server) server.getEntities().remove(uuid);
    }

    // Not abstract here, so that Display declares no one-argument method besides its setters.
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
