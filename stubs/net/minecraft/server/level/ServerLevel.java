// Stand-in for Minecraft's ServerLevel: keeps its entities by UUID and ticks them; sounds are only logged.
package net.minecraft.server.level;

import com.mojang.logging.LogUtils;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.slf4j.Logger;

public class ServerLevel extends Level {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    public ServerLevel(ResourceKey<Level> dimension) { super(false, dimension); }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        LOGGER.info("sound {} at {}, volume {}, pitch {}", sound.location(), pos, volume, pitch);
    }

    /**
     * Flags are ignored and it always returns true, unlike Minecraft, which returns false when
     * nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public Map<UUID, Entity> getEntities() { return entities; }
    /**
     * Fixed here; Minecraft reads it from the dimension type.
     */
    public int getMinBuildHeight() { return -64; }

    public void tick() {
        for (Entity entity : List.copyOf(entities.values())) if (entities.containsKey(entity.getUUID())) entity.tick();
    }
}
