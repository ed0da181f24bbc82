package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's screenshot (stubs/): writes the render target as a PNG into the given folder, at full size. */
public final class Screenshot {

	private Screenshot() {}

	public static void grab(File dir, String name, RenderTarget target, int downscale, Consumer<Component> done) {
		try {
			ImageIO.write(target.image, "png", new File(dir, name));
			done.accept(Component.literal("Saved screenshot as " + name));
		} catch (IOException e) {
			done.accept(Component.literal("Couldn't save screenshot: " + e));
		}
	}
}
