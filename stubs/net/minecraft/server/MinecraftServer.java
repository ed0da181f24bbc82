package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/** Stand-in for the integrated server (stubs/): start, player list, logins and logouts, and the tick that handles what clients sent. */
public final class MinecraftServer {

	private final PlayerList playerList = new PlayerList();
	private final ServerLevel level = new ServerLevel(this);

	public MinecraftServer() {
		NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public ServerPlayer login(GameProfile profile, Connection connection) {
		ServerPlayer player = new ServerPlayer(level, profile, connection);
		playerList.getPlayers().add(player);
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		return player;
	}

	public void logout(ServerPlayer player) {
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		playerList.getPlayers().remove(player);
	}

	/**
	 * The game's server tick also advances levels and entities; this one only handles the payloads
	 * queued by each logged-in player's client.
	 */
	public void tick() {
		for (ServerPlayer player : playerList.getPlayers()) player.connection.handle(true, player);
	}
}
