package net.neoforged.neoforge.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for NeoForge's config screen (stubs/): one button per config value, its translated name and value; a boolean flips and is saved when clicked. */
public final class ConfigurationScreen extends Screen {

	private final ModContainer mod;
	private final Screen parent;

	public ConfigurationScreen(ModContainer mod, Screen parent) {
		super(Component.literal(mod.getModInfo().getDisplayName()));
		this.mod = mod;
		this.parent = parent;
	}

	private static Component label(ModConfigSpec.ConfigValue<?> value) {
		return Component.literal(Component.translatable(value.translation).getString() + ": " + value.get());
	}

	@Override
	protected void init() {
		int y = 30;
		for (ModConfigSpec spec : mod.getConfigs().values()) {
			for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
				addRenderableWidget(Button.builder(label(value), b -> {
					// Only boolean values change here; an int value's button shows it but does
					// nothing when clicked, while NeoForge's screen also edits numbers.
					if (value instanceof ModConfigSpec.BooleanValue flag) {
						flag.set(!flag.get());
						b.setMessage(label(value));
					}
				}).bounds(width / 2 - 100, y, 200, 20).build());
				y += 24;
			}
		}
		addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> Minecraft.getInstance().gui.setScreen(parent))
				.bounds(width / 2 - 100, y, 200, 20).build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		extractTransparentBackground(g);
		g.text(font, title, (width - font.width(title)) / 2, 12, 0xFFFFFFFF);
		super.extractRenderState(g, mouseX, mouseY, partialTick);
	}
}
