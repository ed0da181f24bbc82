/*
 * Thin forwarders that pass client-bound payloads on: manifests and chunks go to SkinCache, and
 * upload results go to WardrobeScreen.
 */
package dev.drarivan.cryocosmetics.client;

import dev.drarivan.cryocosmetics.net.CosNet;

public final class ClientHooks {

	private ClientHooks() {}

	public static void manifest(CosNet.Manifest m) {
		SkinCache.onManifest(m);
	}

	public static void chunk(CosNet.Chunk c) {
		SkinCache.onChunk(c);
	}

	public static void result(CosNet.Result r) {
		WardrobeScreen.onResult(r);
	}
}
