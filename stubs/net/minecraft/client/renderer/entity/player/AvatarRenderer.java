package net.minecraft.client.renderer.entity.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

/** Stand-in for the game's player renderer (stubs/): extracts a player's render state and runs the registered modifiers on it. */
public final class AvatarRenderer {

	public static final List<BiConsumer<LocalPlayer, AvatarRenderState>> MODIFIERS = new CopyOnWriteArrayList<>();

	private AvatarRenderer() {}

	public static AvatarRenderState extractRenderState(LocalPlayer player) {
		AvatarRenderState state = new AvatarRenderState();
		state.skin = player.getSkin();
		MODIFIERS.forEach(m -> m.accept(player, state));
		return state;
	}
}
