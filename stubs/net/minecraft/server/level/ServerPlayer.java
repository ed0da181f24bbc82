package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.world.entity.player.Player;

/** Stand-in for the game's server-side player (stubs/): its profile, level and connection. */
public final class ServerPlayer extends Player {

	public final Connection connection;
	private final ServerLevel level;

	public ServerPlayer(ServerLevel level, GameProfile profile, Connection connection) {
		super(profile);
		this.level = level;
		this.connection = connection;
	}

	public ServerLevel level() {
		return level;
	}
}
