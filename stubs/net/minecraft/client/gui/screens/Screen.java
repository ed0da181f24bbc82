package net.minecraft.client.gui.screens;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's screen (stubs/): its buttons, drawn in Java2D; the start clicks a button by its label and hands in dropped files. */
public abstract class Screen {

	protected final Component title;
	protected final Font font = new Font();
	public int width;
	public int height;
	private final List<Button> buttons = new ArrayList<>();

	protected Screen(Component title) {
		this.title = title;
	}

	public final void init(int width, int height) {
		this.width = width;
		this.height = height;
		buttons.clear();
		init();
	}

	protected void init() {}

	protected Button addRenderableWidget(Button button) {
		buttons.add(button);
		return button;
	}

	/** Presses the active button with this label; false when there is none. */
	public boolean click(String label) {
		for (Button b : buttons) {
			if (b.active && b.getMessage().getString().equals(label)) {
				b.onPress();
				return true;
			}
		}
		return false;
	}

	public void onClose() {
		Minecraft.getInstance().gui.setScreen(null);
	}

	public void onFilesDrop(List<Path> paths) {}

	public void extractTransparentBackground(GuiGraphicsExtractor g) {
		g.fill(0, 0, width, height, 0xA0101010);
	}

	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		for (Button b : buttons) b.extractRenderState(g, font);
	}
}
