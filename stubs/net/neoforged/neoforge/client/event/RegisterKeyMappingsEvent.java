package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's key mapping registration event (stubs/), posted on each mod's bus while loading. */
public final class RegisterKeyMappingsEvent extends Event {

	/** Categories only group keys in the controls screen, which the stand-in has not. */
	public void registerCategory(KeyMapping.Category category) {}

	public void register(KeyMapping mapping) {
		KeyMapping.ALL.put(mapping.getName(), mapping);
	}
}
