package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

/** Stand-in for the game's local player (stubs/): its connection and its default skin, one object kept for the player. */
public final class LocalPlayer extends Player {

	private static final Identifier DEFAULT = Identifier.fromNamespaceAndPath("minecraft", "entity/player/wide/steve");

	public final ClientPacketListener connection;
	/**
	 * The skin is a fixed default that ignores the profile, whereas the game looks it up in the
	 * connection's player info.
	 */
	private final PlayerSkin skin = new PlayerSkin(new ClientAsset.ResourceTexture(DEFAULT, DEFAULT), null, null, PlayerModelType.WIDE, false);

	public LocalPlayer(GameProfile profile, ClientPacketListener connection) {
		super(profile);
		this.connection = connection;
	}

	public PlayerSkin getSkin() {
		return skin;
	}

	public void sendSystemMessage(Component message) {
		Minecraft.getInstance().gui.hud.getChat().addMessage(message);
	}
}
