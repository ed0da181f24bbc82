package net.minecraft.network.chat;

import java.net.URI;

/** Stand-in for the game's click event (stubs/): opening a link. */
public interface ClickEvent {

	record OpenUrl(URI uri) implements ClickEvent {}
}
