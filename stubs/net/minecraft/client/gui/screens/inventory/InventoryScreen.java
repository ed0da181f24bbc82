package net.minecraft.client.gui.screens.inventory;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.entity.player.PlayerModelType;

/** Stand-in for the game's inventory screen (stubs/): only the player figure, a plain front view drawn from the skin of its render state. */
public final class InventoryScreen {

	private InventoryScreen() {}

	public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1,
			int size, float yOffset, float mouseX, float mouseY, LocalPlayer player) {
		AvatarRenderState state = AvatarRenderer.extractRenderState(player);
		DynamicTexture texture = Minecraft.getInstance().getTextureManager().getTexture(state.skin.body().texturePath());
		BufferedImage skin = texture == null ? null : texture.getPixels().image();
		int arm = state.skin.model() == PlayerModelType.SLIM ? 3 : 4;
		// Front faces in a 64-pixel skin (x, y, width, height) and where they stand in a 16x32 figure.
		int[][] parts = { { 8, 8, 8, 8, 4, 0 }, { 20, 20, 8, 12, 4, 8 }, { 44, 20, arm, 12, 4 - arm, 8 },
				{ 36, 52, arm, 12, 12, 8 }, { 4, 20, 4, 12, 4, 20 }, { 20, 52, 4, 12, 8, 20 } };
		float unit = size / 18F;
		float left = (x0 + x1) / 2F - 8 * unit;
		float top = (y0 + y1) / 2F - 16 * unit;
		for (int[] p : parts) {
			if (skin == null) {
				// The default skin is a blank placeholder.
				g.fill(Math.round(left + p[4] * unit), Math.round(top + p[5] * unit),
						Math.round(left + (p[4] + p[2]) * unit), Math.round(top + (p[5] + p[3]) * unit), 0xFF8A8A8A);
			} else {
				int s = skin.getWidth() / 64;
				g.blit(skin, p[0] * s, p[1] * s, p[2] * s, p[3] * s, left + p[4] * unit, top + p[5] * unit, p[2] * unit, p[3] * unit);
			}
		}
	}
}
