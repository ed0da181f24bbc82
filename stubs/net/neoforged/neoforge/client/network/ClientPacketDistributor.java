package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Stand-in for NeoForge's client packet distributor (stubs/): queues a payload for the server. */
public final class ClientPacketDistributor {

	private ClientPacketDistributor() {}

	public static void sendToServer(CustomPacketPayload payload) {
		Minecraft.getInstance().player.connection.connection.send(payload, true);
	}
}
