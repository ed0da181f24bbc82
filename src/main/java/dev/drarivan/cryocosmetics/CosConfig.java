/*
 * Builds the common config spec once, in a static block. Each setting is defined on one builder,
 * and the spec is built only after all of them, so every value handle exists as soon as the class
 * loads. Skin size, file size and cooldown are clamped ranges.
 */
package dev.drarivan.cryocosmetics;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CosConfig {

	public static final ModConfigSpec SPEC;

	public static final ModConfigSpec.BooleanValue SKINS_ENABLED;
	public static final ModConfigSpec.IntValue MAX_SKIN_SIZE;
	public static final ModConfigSpec.IntValue MAX_SKIN_BYTES;
	public static final ModConfigSpec.IntValue UPLOAD_COOLDOWN;
	public static final ModConfigSpec.BooleanValue UPDATE_NOTICE;

	static {
		ModConfigSpec.Builder b = new ModConfigSpec.Builder();
		SKINS_ENABLED = b
				.comment("Custom (high resolution) skins on or off. On a server this decides whether uploads are accepted; on a client whether other players' skins are shown.")
				.translation("cryocosmetics.configuration.skinsEnabled")
				.define("skinsEnabled", true);
		// The 64 to 1024 bounds match the hard limits SkinCache applies when it decodes a received
		// skin.
		MAX_SKIN_SIZE = b
				.comment("Largest skin edge in pixels the server accepts (skins are square, a multiple of 64: 64, 128, 256, 512, 1024). Vanilla is 64.")
				.translation("cryocosmetics.configuration.maxSkinSize")
				.defineInRange("maxSkinSize", 512, 64, 1024);
		// SkinCache.upload lets files of up to three times this value leave the client.
		MAX_SKIN_BYTES = b
				.comment("Largest skin file in bytes (after the server has re-encoded it).")
				.translation("cryocosmetics.configuration.maxSkinBytes")
				.defineInRange("maxSkinBytes", 1_000_000, 10_000, 4_000_000);
		// Zero allows back-to-back uploads, and the top of the range is one hour.
		UPLOAD_COOLDOWN = b
				.comment("Seconds a player has to wait between two uploads.")
				.translation("cryocosmetics.configuration.uploadCooldown")
				.defineInRange("uploadCooldown", 10, 0, 3600);
		UPDATE_NOTICE = b
				.comment("One chat line when you join a world for the first time after starting the game, if a newer CryoCosmetics exists on updates.example (client only).")
				.translation("cryocosmetics.configuration.updateNotice")
				.define("updateNotice", true);
		SPEC = b.build();
	}

	private CosConfig() {}
}
