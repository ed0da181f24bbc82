package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's button (stubs/): a label, bounds, an action and whether it is active; it is its own builder. */
public final class Button {

	public boolean active = true;
	private Component message;
	private final OnPress onPress;
	private int x;
	private int y;
	private int width;
	private int height;

	@FunctionalInterface
	public interface OnPress {
		void onPress(Button button);
	}

	private Button(Component message, OnPress onPress) {
		this.message = message;
		this.onPress = onPress;
	}

	public static Button builder(Component message, OnPress onPress) {
		return new Button(message, onPress);
	}

	public Button bounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		return this;
	}

	public Button build() {
		return this;
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public void onPress() {
		onPress.onPress(this);
	}

	/**
	 * This draws flat fills, an outline and centred text, unlike the game, which draws a button
	 * from its widget sprites.
	 */
	public void extractRenderState(GuiGraphicsExtractor g, Font font) {
		g.fill(x, y, x + width, y + height, active ? 0xFF5E6E7A : 0xFF2C3338);
		g.outline(x, y, width, height, active ? 0xFFB0C4D0 : 0xFF000000);
		g.text(font, message, x + (width - font.width(message)) / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFF8A8A8A);
	}
}
