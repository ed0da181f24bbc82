package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's client login and logout events (stubs/). */
public abstract class ClientPlayerNetworkEvent extends Event {

	public static final class LoggingIn extends ClientPlayerNetworkEvent {}

	public static final class LoggingOut extends ClientPlayerNetworkEvent {}
}
