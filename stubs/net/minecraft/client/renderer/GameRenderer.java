package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's renderer (stubs/): no world; each frame draws the chat and the open screen into the main render target. */
public final class GameRenderer {

	private final RenderTarget main = new RenderTarget(Gui.WIDTH * 2, Gui.HEIGHT * 2);
	private final Font font = new Font();
	private List<String> frameText = List.of();

	public RenderTarget mainRenderTarget() {
		return main;
	}

	/** The texts the last frame showed, in the order they were drawn. */
	public List<String> frameText() {
		return frameText;
	}

	public void render(Minecraft mc) {
		List<String> texts = new ArrayList<>();
		GuiGraphicsExtractor g = new GuiGraphicsExtractor(main.image, texts);
		g.fill(0, 0, Gui.WIDTH, Gui.HEIGHT, 0xFF7BA4DB);
		if (!mc.gui.hud.isHidden()) {
			List<Component> chat = mc.gui.hud.getChat().getMessages();
			for (int i = 0; i < Math.min(10, chat.size()); i++) {
				g.text(font, chat.get(chat.size() - 1 - i), 2, Gui.HEIGHT - 20 - 9 * i, 0xFFFFFFFF);
			}
		}
		if (mc.gui.screen() != null) mc.gui.screen().extractRenderState(g, Gui.WIDTH / 2, Gui.HEIGHT / 2, 0F);
		frameText = texts;
	}
}
