package net.minecraft.network.chat;

/** Stand-in for the game's text style (stubs/): colour, bold, underline and click event. */
public record Style(Integer color, boolean bold, boolean underlined, ClickEvent clickEvent) {

	public static final Style EMPTY = new Style(null, false, false, null);

	public Style withColor(int rgb) {
		return new Style(rgb, bold, underlined, clickEvent);
	}

	public Style withBold(boolean on) {
		return new Style(color, on, underlined, clickEvent);
	}

	public Style withUnderlined(boolean on) {
		return new Style(color, bold, on, clickEvent);
	}

	public Style withClickEvent(ClickEvent event) {
		return new Style(color, bold, underlined, event);
	}
}
