package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for the game's player entity (stubs/): a profile and its rotation. */
public abstract class Player {

	private final GameProfile profile;
	private float yRot;
	private float xRot;

	protected Player(GameProfile profile) {
		this.profile = profile;
	}

	/** An offline player's profile: the UUID comes from the name. */
	public static GameProfile offlineProfile(String name) {
		return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
	}

	public UUID getUUID() {
		return profile.id();
	}

	public GameProfile getGameProfile() {
		return profile;
	}

	public float getYRot() {
		return yRot;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public void setXRot(float xRot) {
		this.xRot = xRot;
	}
}
