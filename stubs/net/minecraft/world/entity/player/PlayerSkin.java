package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

/** Stand-in for the game's player skin (stubs/): body texture, cape, elytra, model and whether it is signed. */
public record PlayerSkin(ClientAsset.ResourceTexture body, ClientAsset.ResourceTexture cape,
		ClientAsset.ResourceTexture elytra, PlayerModelType model, boolean secure) {}
