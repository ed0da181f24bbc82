/*
 * Client store of custom skins keyed by SHA-1 hash. Manifests map players to a hash and an arm
 * model. need loads each hash from the disk cache or asks the server once, and onChunk reassembles
 * the reply, checks its hash, caches it and registers a texture. override runs while rendering and
 * memoizes its result per player. version is bumped after each manifest, finished download or
 * clear.
 */
package dev.drarivan.cryocosmetics.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import dev.drarivan.cryocosmetics.Cos;
import dev.drarivan.cryocosmetics.CosConfig;
import dev.drarivan.cryocosmetics.net.CosNet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.slf4j.Logger;

public final class SkinCache {

	private static final Logger LOG = LogUtils.getLogger();

	private record Look(String hash, boolean slim) {}
	private record Memo(PlayerSkin base, PlayerSkin result) {}

	private static final Map<UUID, Look> LOOK = new HashMap<>();
	private static final Map<String, Identifier> TEXTURE = new HashMap<>();
	private static final Map<String, byte[][]> PARTS = new HashMap<>();
	/**
	 * Hashes already requested from the server. This set stops duplicate Want packets and makes
	 * onChunk ignore data it never asked for.
	 */
	private static final Set<String> ASKED = new HashSet<>();
	private static final Map<UUID, Memo> MEMO = new HashMap<>();

	public static int version;

	private SkinCache() {}

	private static Path cacheDir() {
		return FMLPaths.GAMEDIR.get().resolve("cryocosmetics-cache");
	}

	private static Path cacheFile(String hash) {
		try {
			Path dir = cacheDir().toAbsolutePath().normalize();
			Path file = dir.resolve(hash + ".png").normalize();
			// Returns null when the hash would leave the cache folder: for example, "../x"
			// normalizes to a file whose parent is not dir.
			return dir.equals(file.getParent()) ? file : null;
		} catch (InvalidPathException e) {
			return null;
		}
	}

	public static PlayerSkin override(UUID id, PlayerSkin base) {
		Look look = LOOK.get(id);
		// The vanilla skin is kept when the player has no entry, skins are off locally, or the
		// texture is not registered yet.
		if (look == null || !CosConfig.SKINS_ENABLED.get()) return base;
		Identifier tex = TEXTURE.get(look.hash);
		if (tex == null) return base;
		Memo m = MEMO.get(id);
		// The memo is reused only for the very same base object, compared by reference, and the
		// same texture. Anything else rebuilds the result.
		if (m != null && m.base == base && m.result.body().texturePath().equals(tex)) return m.result;
		PlayerModelType model = look.slim ? PlayerModelType.SLIM : PlayerModelType.WIDE;
		// Only the body texture and the model change, while cape, elytra and the secure flag come
		// from the base skin.
		PlayerSkin out = new PlayerSkin(new ClientAsset.ResourceTexture(tex, tex),
				base.cape(), base.elytra(), model, base.secure());
		MEMO.put(id, new Memo(base, out));
		return out;
	}

	public static boolean has(UUID id) {
		Look look = LOOK.get(id);
		return look != null && TEXTURE.containsKey(look.hash);
	}

	public static Identifier textureOf(UUID id) {
		Look look = LOOK.get(id);
		return look == null ? null : TEXTURE.get(look.hash);
	}

	public static void clearAll() {
		LOOK.clear();
		MEMO.clear();
		PARTS.clear();
		ASKED.clear();
		TextureManager tm = Minecraft.getInstance().getTextureManager();
		TEXTURE.values().forEach(tm::release);
		TEXTURE.clear();
		version++;
	}

	public static void onManifest(CosNet.Manifest m) {
		for (CosNet.Entry e : m.entries()) {
			if (e.hash().isEmpty()) {
				LOOK.remove(e.player());
				MEMO.remove(e.player());
				continue;
			}
			LOOK.put(e.player(), new Look(e.hash(), e.slim()));
			MEMO.remove(e.player());
			need(e.hash());
		}
		version++;
	}

	private static void need(String hash) {
		if (TEXTURE.containsKey(hash) || !CosConfig.SKINS_ENABLED.get()) return;
		Path file = cacheFile(hash);
		// A cached file is used only if its content still hashes to its name and decodes to a
		// valid size. Otherwise the server is asked.
		if (file != null && Files.isRegularFile(file)) {
			try {
				byte[] bytes = Files.readAllBytes(file);
				if (Hex.sha1(bytes).equals(hash) && register(hash, bytes)) return;
			} catch (IOException e) {
				LOG.warn("[CRYOCOSMETICS] cache file {} unreadable: {}", file.getFileName(), e.toString());
			}
		}
		if (ASKED.add(hash)) {
			ClientPacketDistributor.sendToServer(new CosNet.Want(hash));
		}
	}

	public static void onChunk(CosNet.Chunk c) {
		// Chunks with a total outside 1 to 64, or an index outside the total, are ignored, which
		// also caps the buffer array size.
		if (c.total() < 1 || c.total() > 64 || c.index() < 0 || c.index() >= c.total()) return;
		if (!ASKED.contains(c.hash())) return;
		byte[][] parts = PARTS.computeIfAbsent(c.hash(), h -> new byte[c.total()][]);
		// The first chunk fixes the array size, and a later chunk claiming a different total
		// discards the partial download.
		if (parts.length != c.total()) { PARTS.remove(c.hash()); return; }
		parts[c.index()] = c.data();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			// Returns while any slot is still empty, so only the chunk that fills the last slot
			// goes on to assemble the skin.
			if (part == null) return;
			all.writeBytes(part);
		}
		PARTS.remove(c.hash());
		byte[] bytes = all.toByteArray();
		if (!Hex.sha1(bytes).equals(c.hash())) {
			LOG.warn("[CRYOCOSMETICS] skin {} arrived damaged, dropped", c.hash());
			// Forgetting the request lets a later manifest ask for this hash again.
			ASKED.remove(c.hash());
			return;
		}
		try {
			Files.createDirectories(cacheDir());
			Files.write(cacheDir().resolve(c.hash() + ".png"), bytes);
		} catch (IOException e) {
			LOG.warn("[CRYOCOSMETICS] cannot cache {}: {}", c.hash(), e.toString());
		}
		register(c.hash(), bytes);
		// Every memo is cleared because any player whose look uses this hash can now get the new
		// texture.
		MEMO.clear();
		version++;
	}

	private static boolean register(String hash, byte[] bytes) {
		try {
			NativeImage img = NativeImage.read(bytes);
			int w = img.getWidth(), h = img.getHeight();
			// Only square images whose edge is a multiple of 64 between 64 and 1024 pass: for
			// example, 256x256 passes with scale 4, while 96x96 and 128x64 are refused.
			if (w != h || w < 64 || w % 64 != 0 || w > 1024) {
				img.close();
				LOG.warn("[CRYOCOSMETICS] skin {} has an unsupported size {}x{}", hash, w, h);
				return false;
			}
			// Scale from the 64-pixel layout: with s = 4 the regions below span x 0..128 by y
			// 0..64, x 0..256 by y 64..128, and x 64..192 by y 192..256.
			int s = w / 64;
			// base layer regions (head, body and limbs) are forced opaque, overlay regions keep their alpha
			opaque(img, 0, 0, 32 * s, 16 * s);
			opaque(img, 0, 16 * s, 64 * s, 32 * s);
			opaque(img, 16 * s, 48 * s, 48 * s, 64 * s);
			Identifier id = Identifier.fromNamespaceAndPath(Cos.MOD_ID, "skin/" + hash);
			Minecraft.getInstance().getTextureManager()
					.register(id, new DynamicTexture(() -> "cryocosmetics skin " + hash, img));
			TEXTURE.put(hash, id);
			return true;
		} catch (IOException | RuntimeException e) {
			LOG.warn("[CRYOCOSMETICS] skin {} cannot be read: {}", hash, e.toString());
			return false;
		}
	}

	private static void opaque(NativeImage img, int x0, int y0, int x1, int y1) {
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				// OR-ing in the top byte sets alpha to 255 and keeps the colour bits.
				img.setPixel(x, y, img.getPixel(x, y) | 0xFF000000);
			}
		}
	}

	public static String upload(Path file, boolean slim) {
		byte[] bytes;
		try {
			bytes = Files.readAllBytes(file);
		} catch (IOException e) {
			return "unreadable";
		}
		// Long arithmetic is used, and with the default limit of 1,000,000 any file over 3,000,000
		// bytes is refused before anything is sent.
		if (bytes.length > CosConfig.MAX_SKIN_BYTES.get() * 3L) return "too_big";
		// Ceiling division with at least one chunk, so an empty file still sends one empty packet,
		// and a file one byte longer than two chunks needs three.
		int total = Math.max(1, (bytes.length + CosNet.UP_CHUNK - 1) / CosNet.UP_CHUNK);
		for (int i = 0; i < total; i++) {
			int from = i * CosNet.UP_CHUNK;
			int to = Math.min(bytes.length, from + CosNet.UP_CHUNK);
			ClientPacketDistributor.sendToServer(new CosNet.Upload(
					i, total, slim, Arrays.copyOfRange(bytes, from, to)));
		}
		return "";
	}

	static final class Hex {
		static String sha1(byte[] data) {
			try {
				byte[] d = MessageDigest.getInstance("SHA-1").digest(data);
				StringBuilder sb = new StringBuilder();
				// Two lowercase hex digits per byte give the 40-character name used for cache
				// files and texture ids.
				for (byte b : d) sb.append(String.format("%02x", b));
				return sb.toString();
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
