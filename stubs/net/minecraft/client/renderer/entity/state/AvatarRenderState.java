package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

/** Stand-in for the game's player render state (stubs/): the skin it is drawn with. */
public final class AvatarRenderState {
	public PlayerSkin skin;
}
