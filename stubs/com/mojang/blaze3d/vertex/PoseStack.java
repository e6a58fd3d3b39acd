// Stand-in for Mojang's PoseStack (the renderer's matrix stack); only its type is used.
package com.mojang.blaze3d.vertex;

public class PoseStack {}
