/*
 * Client-only renderer for the falling-tree entity. It is registered on the mod bus at renderer
 * registration time and deliberately draws nothing, because the tree is shown by separate
 * BlockDisplay entities that the server spawns and moves.
 */
package com.bralalix.client;

import com.bralalix.BralaLixMod;
import com.bralalix.entity.FallingTreeEntity;
import com.bralalix.entity.FallingTreeEntityType;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * FallingTreeRenderer — rendu client de l'arbre.
 * Renderer invisible : l'animation passe par des BlockDisplay séparés.
 */
@EventBusSubscriber(modid = BralaLixMod.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FallingTreeRenderer extends EntityRenderer<FallingTreeEntity> {

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Only the client runs this, since the subscriber is limited to Dist.CLIENT, and the
        // constructor reference creates one renderer for the entity type.
        event.registerEntityRenderer(FallingTreeEntityType.FALLING_TREE.get(), FallingTreeRenderer::new);
    }

    public FallingTreeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * The body is empty, so the entity itself is never drawn, whatever its invisible flag says.
     */
    @Override
    public void render(FallingTreeEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Rendu invisible
    }

    @Override
    public ResourceLocation getTextureLocation(FallingTreeEntity entity) {
        // EntityRenderer requires a texture, so this returns a vanilla path; the empty render
        // never reads it.
        return ResourceLocation.withDefaultNamespace("textures/misc/unknown_pack.png");
    }
}
