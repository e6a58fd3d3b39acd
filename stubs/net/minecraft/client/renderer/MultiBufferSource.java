// Stand-in for Minecraft's MultiBufferSource (the renderer's vertex buffers); only its type is used.
package net.minecraft.client.renderer;

public interface MultiBufferSource {}
