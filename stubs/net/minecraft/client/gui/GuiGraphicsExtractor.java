package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's gui drawing (stubs/): fills, outlines, text and images drawn with Java2D into the frame, in gui pixels. */
public final class GuiGraphicsExtractor {

	private final Graphics2D g;
	private final List<String> texts;

	/** Draws into target and notes each text drawn in texts. */
	public GuiGraphicsExtractor(BufferedImage target, List<String> texts) {
		this.texts = texts;
		g = target.createGraphics();
		g.scale((double) target.getWidth() / Gui.WIDTH, (double) target.getHeight() / Gui.HEIGHT);
	}

	public void fill(int x0, int y0, int x1, int y1, int argb) {
		g.setColor(new Color(argb, true));
		g.fillRect(x0, y0, x1 - x0, y1 - y0);
	}

	public void outline(int x, int y, int width, int height, int argb) {
		fill(x, y, x + width, y + 1, argb);
		fill(x, y + height - 1, x + width, y + height, argb);
		fill(x, y, x + 1, y + height, argb);
		fill(x + width - 1, y, x + width, y + height, argb);
	}

	public void text(Font font, Component text, int x, int y, int argb) {
		text(font, text, x, y, argb, true);
	}

	public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
		texts.add(text.getString());
		font.draw(g, text, x, y, argb, shadow);
	}

	/** Draws a part of an image (in its pixels) into a box (in gui pixels). */
	public void blit(BufferedImage image, int sx, int sy, int sw, int sh, float x, float y, float w, float h) {
		g.drawImage(image, Math.round(x), Math.round(y), Math.round(x + w), Math.round(y + h), sx, sy, sx + sw, sy + sh, null);
	}
}
