package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

/** Stand-in for the game's dynamic texture (stubs/): the image it holds; the label is not kept. */
public final class DynamicTexture implements AutoCloseable {

	private final NativeImage pixels;

	public DynamicTexture(Supplier<String> label, NativeImage pixels) {
		this.pixels = pixels;
	}

	public NativeImage getPixels() {
		return pixels;
	}

	@Override
	public void close() {
		pixels.close();
	}
}
