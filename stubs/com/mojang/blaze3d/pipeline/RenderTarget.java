package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

/** Stand-in for the game's render target (stubs/): a headless Java2D image that each frame is drawn into. */
public final class RenderTarget {

	public final BufferedImage image;

	public RenderTarget(int width, int height) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}
}
