package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's client connection (stubs/): the connection to the server, and typed commands. */
public final class ClientPacketListener {

	public final Connection connection;

	public ClientPacketListener(Connection connection) {
		this.connection = connection;
	}

	/** Runs a client command; the stand-in server has no commands of its own. */
	public void sendCommand(String command) {
		Minecraft mc = Minecraft.getInstance();
		Gui.Chat chat = mc.gui.hud.getChat();
		try {
			if (!mc.commands.has(command)) throw new IllegalArgumentException("Unknown command: " + command);
			mc.commands.execute(command, new CommandSourceStack(chat::addMessage));
		} catch (IllegalArgumentException e) {
			chat.addMessage(Component.literal(e.getMessage()));
		}
	}
}
