package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's font (stubs/): Java2D's sans-serif, 8 gui pixels high. */
public final class Font {

	private static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
	private static final java.awt.Font BOLD = PLAIN.deriveFont(java.awt.Font.BOLD);
	private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(PLAIN);

	public int width(Component text) {
		return metrics.stringWidth(text.getString());
	}

	/** Word-wrapped lines of at most width gui pixels. */
	public List<Component> split(Component text, int width) {
		List<Component> lines = new ArrayList<>();
		String line = "";
		// A single word wider than width stays whole on its own line here, whereas the game's
		// splitter breaks it within the word.
		for (String word : text.getString().split(" ")) {
			if (!line.isEmpty() && metrics.stringWidth(line + " " + word) > width) {
				lines.add(Component.literal(line));
				line = word;
			} else {
				line = line.isEmpty() ? word : line + " " + word;
			}
		}
		lines.add(Component.literal(line));
		return lines;
	}

	void draw(Graphics2D g, Component text, int x, int y, int argb, boolean shadow) {
		g.setFont(text.style.bold() ? BOLD : PLAIN);
		if (shadow) {
			g.setColor(new Color(argb >>> 2 & 0x3F3F3F | argb & 0xFF000000, true));
			g.drawString(text.getString(), x + 1, y + 8);
		}
		g.setColor(new Color(argb, true));
		g.drawString(text.getString(), x, y + 7);
	}
}
