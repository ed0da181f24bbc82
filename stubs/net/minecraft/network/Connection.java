package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in for the game's connection (stubs/): an in-memory pair of queues between one client and the
 * integrated server. A payload is encoded with its registered codec into a ByteBuf when sent, and decoded
 * and handled on the other side's tick.
 */
public final class Connection {

	private static final StreamCodec<ByteBuf, String> ID = ByteBufCodecs.stringUtf8(256);
	private final Queue<ByteBuf> toServer = new ConcurrentLinkedQueue<>();
	private final Queue<ByteBuf> toClient = new ConcurrentLinkedQueue<>();

	/** True for payload types that both sides registered (one registry serves both here). */
	public boolean hasChannel(CustomPacketPayload.Type<?> type) {
		return PayloadRegistrar.get(type.id().toString()) != null;
	}

	@SuppressWarnings("unchecked")
	public void send(CustomPacketPayload payload, boolean serverbound) {
		String id = payload.type().id().toString();
		PayloadRegistrar.Registration<?> reg = PayloadRegistrar.get(id);
		if (reg == null || reg.toServer() != serverbound) throw new IllegalStateException("no " + (serverbound ? "serverbound " : "clientbound ") + id);
		ByteBuf buf = Unpooled.buffer();
		ID.encode(buf, id);
		((StreamCodec<ByteBuf, CustomPacketPayload>) reg.codec()).encode(buf, payload);
		(serverbound ? toServer : toClient).add(buf);
	}

	/** Decodes everything sent to this side so far. */
	public List<CustomPacketPayload> receive(boolean onServer) {
		List<CustomPacketPayload> out = new ArrayList<>();
		for (ByteBuf buf; (buf = (onServer ? toServer : toClient).poll()) != null; ) {
			out.add(PayloadRegistrar.get(ID.decode(buf)).codec().decode(buf));
		}
		return out;
	}

	/** Decodes and handles everything sent to this side, with player as the context's player. */
	@SuppressWarnings("unchecked")
	public void handle(boolean onServer, Player player) {
		for (CustomPacketPayload payload : receive(onServer)) {
			((PayloadRegistrar.Registration<CustomPacketPayload>) PayloadRegistrar.get(payload.type().id().toString()))
					.handler().handle(payload, () -> player);
		}
	}
}
