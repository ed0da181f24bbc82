package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's client tick event (stubs/). */
public abstract class ClientTickEvent extends Event {

	public static final class Post extends ClientTickEvent {}
}
