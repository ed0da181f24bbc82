/*
 * Decodes through javax.imageio into a Java image; the game's NativeImage holds its pixels in
 * native memory.
 */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Stand-in for the game's native image (stubs/): a PNG decoded by javax.imageio into ARGB pixels. */
public final class NativeImage implements AutoCloseable {

	private BufferedImage image;

	private NativeImage(BufferedImage image) {
		this.image = image;
	}

	public static NativeImage read(byte[] png) throws IOException {
		BufferedImage in = ImageIO.read(new ByteArrayInputStream(png));
		if (in == null) throw new IOException("not an image");
		BufferedImage argb = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_ARGB);
		argb.createGraphics().drawImage(in, 0, 0, null);
		return new NativeImage(argb);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public int getPixel(int x, int y) {
		return image.getRGB(x, y);
	}

	public void setPixel(int x, int y, int argb) {
		image.setRGB(x, y, argb);
	}

	/** The pixels, for drawing; null once closed. */
	public BufferedImage image() {
		return image;
	}

	@Override
	public void close() {
		image = null;
	}
}
