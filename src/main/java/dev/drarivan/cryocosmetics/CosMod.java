/*
 * Common entry point that registers the config, wires server start and player login and logout to
 * SkinStore, and declares the six custom payloads with their handlers. Skin requests by hash,
 * uploads and clears flow from clients into SkinStore. Manifests, data chunks and upload results
 * flow back to ClientHooks.
 */
package dev.drarivan.cryocosmetics;

import dev.drarivan.cryocosmetics.client.ClientHooks;
import dev.drarivan.cryocosmetics.net.CosNet;
import dev.drarivan.cryocosmetics.server.SkinStore;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod(Cos.MOD_ID)
public final class CosMod {

	public CosMod(IEventBus modBus, ModContainer container) {
		container.registerConfig(ModConfig.Type.COMMON, CosConfig.SPEC);
		// Payload handlers are registered through this mod-bus event, while the game-wide events
		// below go to the NeoForge bus.
		modBus.addListener(RegisterPayloadHandlersEvent.class, CosMod::payloads);
		NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, e -> SkinStore.load());
		// The instanceof check limits join and leave handling to server-side players.
		NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class,
				e -> { if (e.getEntity() instanceof ServerPlayer p) SkinStore.onJoin(p); });
		NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class,
				e -> { if (e.getEntity() instanceof ServerPlayer p) SkinStore.onLeave(p); });
		Cos.LOG.info("[CRYOCOSMETICS] loaded");
	}

	private static void payloads(RegisterPayloadHandlersEvent event) {
		// optional() lets a connection go ahead even when the other side does not know these
		// payloads, and the registrar is tied to CosNet.VERSION.
		PayloadRegistrar r = event.registrar(CosNet.VERSION).optional();
		r.playToServer(CosNet.Want.TYPE, CosNet.Want.CODEC,
				(p, ctx) -> SkinStore.onWant((ServerPlayer) ctx.player(), p.hash()));
		r.playToServer(CosNet.Upload.TYPE, CosNet.Upload.CODEC,
				(p, ctx) -> SkinStore.onUpload((ServerPlayer) ctx.player(), p));
		r.playToServer(CosNet.Clear.TYPE, CosNet.Clear.CODEC,
				(p, ctx) -> SkinStore.onClear((ServerPlayer) ctx.player()));
		r.playToClient(CosNet.Manifest.TYPE, CosNet.Manifest.CODEC,
				(p, ctx) -> ClientHooks.manifest(p));
		r.playToClient(CosNet.Chunk.TYPE, CosNet.Chunk.CODEC,
				(p, ctx) -> ClientHooks.chunk(p));
		r.playToClient(CosNet.Result.TYPE, CosNet.Result.CODEC,
				(p, ctx) -> ClientHooks.result(p));
	}
}
