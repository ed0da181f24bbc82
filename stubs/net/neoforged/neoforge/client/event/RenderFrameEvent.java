package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's frame event (stubs/). */
public abstract class RenderFrameEvent extends Event {

	public static final class Post extends RenderFrameEvent {}
}
