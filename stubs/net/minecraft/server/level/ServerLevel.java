package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

/** Stand-in for the game's server level (stubs/): no world, only the server it belongs to. */
public final class ServerLevel {

	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}
}
