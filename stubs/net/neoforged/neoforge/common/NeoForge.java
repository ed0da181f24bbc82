package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Stand-in for NeoForge's main class (stubs/): the game event bus, the real one from net.neoforged:bus. */
public final class NeoForge {

	public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

	private NeoForge() {}
}
