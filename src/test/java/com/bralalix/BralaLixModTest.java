/*
 * Checks the mod's start-up through the example host: once FellTreeExample.MOD_BUS is loaded, the
 * falling_tree entity type sits in the entity-type registry under bralalix:falling_tree, and
 * posting a renderer-registration event on that bus gives a provider that builds a
 * FallingTreeRenderer.
 */
package com.bralalix;

import static org.junit.jupiter.api.Assertions.*;

import com.bralalix.client.FallingTreeRenderer;
import com.bralalix.entity.FallingTreeEntityType;
import example.FellTreeExample;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import org.junit.jupiter.api.Test;

class BralaLixModTest {

    @Test
    void loadingTheModRegistersTheFallingTreeType() {
        assertNotNull(FellTreeExample.MOD_BUS);
        // assertSame needs the registered object itself, not an equal one; orElseThrow fails the
        // test when the key is missing.
        assertSame(BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse("bralalix:falling_tree")).orElseThrow(),
                FallingTreeEntityType.FALLING_TREE.get());
    }

    @Test
    void registerRenderersGivesTheFallingTreeItsRenderer() {
        EntityRenderersEvent.RegisterRenderers event = FellTreeExample.MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        assertInstanceOf(FallingTreeRenderer.class,
                event.getProvider(FallingTreeEntityType.FALLING_TREE.get()).create(new EntityRendererProvider.Context()));
    }
}
