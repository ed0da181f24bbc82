package net.neoforged.neoforge.client.event;

import java.util.function.BiConsumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's render state modifier registration (stubs/), posted on each mod's bus while loading: the player renderer only. */
public final class RegisterRenderStateModifiersEvent extends Event {

	public void registerEntityModifier(Class<AvatarRenderer> renderer, BiConsumer<LocalPlayer, AvatarRenderState> modifier) {
		AvatarRenderer.MODIFIERS.add(modifier);
	}
}
