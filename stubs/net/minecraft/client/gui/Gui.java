package net.minecraft.client.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's gui (stubs/): the open screen, and the HUD with its chat, which prints to standard output. */
public final class Gui {

	/** The gui's size in gui pixels; the render target has twice as many. */
	public static final int WIDTH = 427;
	public static final int HEIGHT = 240;

	public final Hud hud = new Hud();
	private Screen screen;

	public Screen screen() {
		return screen;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) screen.init(WIDTH, HEIGHT);
	}

	public static final class Hud {
		private final Chat chat = new Chat();
		private boolean hidden;

		public boolean isHidden() {
			return hidden;
		}

		public void toggle() {
			hidden = !hidden;
		}

		public Chat getChat() {
			return chat;
		}
	}

	public static final class Chat {
		private final List<Component> messages = new CopyOnWriteArrayList<>();

		public void addMessage(Component message) {
			messages.add(message);
			StringBuilder line = new StringBuilder("[CHAT] ").append(message.getString());
			for (Object arg : message.args) {
				if (arg instanceof Component c && c.style.clickEvent() instanceof ClickEvent.OpenUrl url) line.append(" <").append(url.uri()).append('>');
			}
			System.out.println(line);
		}

		public void clearMessages(boolean history) {
			messages.clear();
		}

		public List<Component> getMessages() {
			return messages;
		}
	}
}
