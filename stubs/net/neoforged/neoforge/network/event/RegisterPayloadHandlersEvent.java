package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Stand-in for NeoForge's payload registration event (stubs/), posted on each mod's bus while loading. */
public final class RegisterPayloadHandlersEvent extends Event {

	public PayloadRegistrar registrar(String version) {
		return new PayloadRegistrar();
	}
}
