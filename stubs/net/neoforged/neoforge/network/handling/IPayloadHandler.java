package net.neoforged.neoforge.network.handling;

/** Stand-in for NeoForge's payload handler (stubs/). */
@FunctionalInterface
public interface IPayloadHandler<T> {
	void handle(T payload, IPayloadContext context);
}
