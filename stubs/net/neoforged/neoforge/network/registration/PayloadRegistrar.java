package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Stand-in for NeoForge's payload registrar (stubs/), and the table of registered payloads the connection uses.
 * Both sides share this one table, so their versions always match.
 */
public final class PayloadRegistrar {

	public record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec,
			IPayloadHandler<T> handler, boolean toServer) {}

	private static final Map<String, Registration<?>> REGISTERED = new ConcurrentHashMap<>();

	public static Registration<?> get(String id) {
		return REGISTERED.get(id);
	}

	/** Every registration here is optional: the stand-in has no other side that could lack it. */
	public PayloadRegistrar optional() {
		return this;
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
			StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
		REGISTERED.put(type.id().toString(), new Registration<>(codec, handler, true));
		return this;
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
			StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
		REGISTERED.put(type.id().toString(), new Registration<>(codec, handler, false));
		return this;
	}
}
