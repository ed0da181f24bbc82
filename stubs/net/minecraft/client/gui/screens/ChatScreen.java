package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's chat screen (stubs/): open while a typed command runs. */
public final class ChatScreen extends Screen {

	public ChatScreen() {
		super(Component.literal("Chat"));
	}
}
