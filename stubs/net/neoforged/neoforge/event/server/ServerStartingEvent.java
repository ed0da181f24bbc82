/*
 * Extends Event directly; NeoForge's extends ServerLifecycleEvent.
 */
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's server starting event (stubs/). */
public final class ServerStartingEvent extends Event {

	private final MinecraftServer server;

	public ServerStartingEvent(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}
}
