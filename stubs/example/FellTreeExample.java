// Example host: does the part of NeoForge and Minecraft that loads the mod, then fells an oak in a small world.
package example;

import com.bralalix.BralaLixMod;
import com.bralalix.entity.FallingTreeEntity;
import com.bralalix.entity.FallingTreeEntityType;
import com.bralalix.logger.FallenTreeRegistry;
import com.bralalix.util.TreeDetector;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public class FellTreeExample {
    // The mod is loaded once, as the game does.
    public static final IEventBus MOD_BUS = loadMod();

    private static IEventBus loadMod() {
        IEventBus modBus = BusBuilder.builder().build();
        new BralaLixMod(modBus);
        try {
            Path classes = Path.of(BralaLixMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(classes.resolve(BralaLixMod.class.getPackageName().replace('.', '/')))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    Class<?> type = Class.forName(name);
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    // The bus comes from bus() alone; the annotation's side setting is not read,
                    // so client-only subscribers are registered too, where NeoForge leaves them
                    // out on a dedicated server.
                    if (subscriber != null) (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not scan the mod's classes", e);
        }
        // One RegisterEvent here for all registries; NeoForge posts one for each registry.
        modBus.post(new RegisterEvent());
        return modBus;
    }

    // Dirt at y = 63, and at (0, 64, 0) an oak: a trunk of five logs, a branch at y = 67 and a crown of leaves.
    public static ServerLevel smallWorld(String dimension) {
        ServerLevel level = new ServerLevel(new ResourceKey<>(ResourceLocation.parse(dimension)));
        BlockState log = Blocks.OAK_LOG.defaultBlockState();
        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.DIRT.defaultBlockState(), 3);
        for (int y = 64; y <= 68; y++) level.setBlock(new BlockPos(0, y, 0), log, 3);
        level.setBlock(new BlockPos(1, 67, 0), log, 3);
        level.setBlock(new BlockPos(2, 67, 0), log, 3);
        for (int x = -2; x <= 2; x++)
            for (int y = 67; y <= 69; y++)
                for (int z = -2; z <= 2; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.getBlockState(pos).isAir() && (y < 69 || Math.abs(x) + Math.abs(z) <= 1))
                        level.setBlock(pos, Blocks.OAK_LEAVES.defaultBlockState(), 3);
                }
        return level;
    }

    // A player north of the trunk, looking south (+Z) at it, with an axe of 250 durability.
    public static Player lumberjack(ServerLevel level) {
        Player player = new Player(level, new ItemStack("minecraft:iron_axe", 1, 250), new Vec3(0, 0, 1));
        player.setPos(0.5, 64, -2.5);
        return player;
    }

    // Ticks the level, as the server does, until no falling tree is left (at most a minute of game time).
    public static void tickUntilLanded(ServerLevel level) {
        for (int tick = 0; tick < 1200 && level.getEntities().values().stream().anyMatch(e -> e instanceof FallingTreeEntity); tick++)
            level.tick();
    }

    public static void main(String[] args) {
        EntityRenderersEvent.RegisterRenderers renderers = MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRenderer<?> renderer = renderers.getProvider(FallingTreeEntityType.FALLING_TREE.get())
                .create(new EntityRendererProvider.Context());
        System.out.println("Renderer for bralalix:falling_tree: " + renderer.getClass().getSimpleName()
                + ", texture " + renderer.getTextureLocation(null));

        ServerLevel level = smallWorld("minecraft:overworld");
        Player player = lumberjack(level);
        boolean broken = player.destroyBlock(new BlockPos(0, 64, 0));
        System.out.println("Breaking the base log at (0, 64, 0): normal break cancelled = " + !broken
                + ", axe damage = " + player.getMainHandItem().getDamageValue());
        tickUntilLanded(level);

        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++) {
                BlockPos pos = new BlockPos(x, 64, z);
                BlockState state = level.getBlockState(pos);
                if (TreeDetector.isLog(state)) System.out.println("Log lying at " + pos + ", axis "
                        + state.getValue(RotatedPillarBlock.AXIS) + ", marked fallen = " + FallenTreeRegistry.isFallen(level, pos));
            }
        Map<String, Integer> drops = new TreeMap<>();
        for (Entity entity : level.getEntities().values())
            if (entity instanceof ItemEntity item) drops.merge(item.getItem().getItem(), item.getItem().getCount(), Integer::sum);
        System.out.println("Dropped items: " + drops);

        BlockPos lone = new BlockPos(-5, 64, -5);
        level.setBlock(lone, Blocks.OAK_LOG.defaultBlockState(), 3);
        System.out.println("Breaking a lone log at " + lone + ": normal break = " + player.destroyBlock(lone));
    }
}
