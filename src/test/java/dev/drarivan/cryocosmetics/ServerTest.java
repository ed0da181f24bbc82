/*
 * Checks the server side against one game. Before the start, the skins folder is filled with 4000
 * copies of one 64x64 PNG under random UUID names, a 128x128 skin marked slim by an empty .slim
 * file, and a PNG whose name is no UUID; the config caps skins at 256 pixels. Bob logs in on a
 * second in-memory connection to watch broadcasts. The tests are unordered and share the store and
 * Bob's queue, so each drains Bob before its own checks. result uploads a file through the client
 * code and returns the first Result the server sent after one tick.
 */
package dev.drarivan.cryocosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.drarivan.cryocosmetics.client.SkinCache;
import dev.drarivan.cryocosmetics.net.CosNet;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server's jobs: the player Dev sends through the mod's client code, Bob is a second client on the in-memory connection. */
class ServerTest {

	@TempDir
	static Path dir;
	static Path skins;
	static byte[] copy;
	static UUID slimOne = UUID.randomUUID();
	static ServerPlayer bob;

	@BeforeAll
	static void start() throws Exception {
		skins = Files.createDirectories(dir.resolve("cryocosmetics/skins"));
		copy = Game.png(64, 64);
		// Identical bytes under 4000 names, so each of them should carry the same hash.
		for (int i = 0; i < 4000; i++) Files.write(skins.resolve(UUID.randomUUID() + ".png"), copy);
		Files.write(skins.resolve(slimOne + ".png"), Game.png(128, 128));
		Files.write(skins.resolve(slimOne + ".slim"), new byte[0]);
		Files.write(skins.resolve("not-a-uuid.png"), copy);
		// maxSkinSize 256 makes 512x512 refused and 256x256 accepted below.
		Game.start(dir, "uploadCooldown = 0\nmaxSkinSize = 256\n");
		bob = Game.mc.server.login(Player.offlineProfile("Bob"), new Connection());
	}

	/** The server's tick, then what it sent to Dev. */
	static List<CustomPacketPayload> answers() {
		Game.mc.server.tick();
		return Game.mc.player.connection.connection.receive(false);
	}

	static CosNet.Result result(Path file) {
		// An empty string means the client accepted the file and sent it; the false asks for the
		// wide model.
		assertEquals("", SkinCache.upload(file, false));
		// null when the tick brought no Result.
		return answers().stream().filter(CosNet.Result.class::isInstance).map(CosNet.Result.class::cast).findFirst().orElse(null);
	}

	static CosNet.Result result(byte[] bytes) throws Exception {
		return result(Game.file("upload.png", bytes));
	}

	static void send(CosNet.Upload... slices) {
		for (CosNet.Upload slice : slices) ClientPacketDistributor.sendToServer(slice);
	}

	@Test
	void joinGetsTheStoredTableInPages() throws Exception {
		ServerPlayer joiner = Game.mc.server.login(Player.offlineProfile("Joiner"), new Connection());
		List<CosNet.Manifest> pages = joiner.connection.receive(false).stream().map(CosNet.Manifest.class::cast).toList();
		// The 4001 indexed entries come as a page of 4000 and a page of 1.
		assertEquals(2, pages.size());
		assertEquals(4000, pages.get(0).entries().size());
		List<CosNet.Entry> entries = pages.stream().flatMap(m -> m.entries().stream()).toList();
		// The copies are indexed, the file whose name is no UUID is not, and the marker makes the other slim.
		String copyHash = Game.sha1(copy);
		assertEquals(4000, entries.stream().filter(e -> e.hash().equals(copyHash)).count());
		assertTrue(entries.contains(new CosNet.Entry(slimOne, Game.sha1(Files.readAllBytes(skins.resolve(slimOne + ".png"))), true)));
	}

	@Test
	void uploadIsStoredAnsweredAndToldToEveryone() throws Exception {
		UUID dev = Game.mc.player.getUUID();
		// Drained first so only this upload's manifest is left for the check below.
		bob.connection.receive(false);
		assertEquals("", SkinCache.upload(Game.file("skin.png", Game.png(128, 128)), true));
		List<CustomPacketPayload> answers = answers();
		byte[] stored = Files.readAllBytes(skins.resolve(dev + ".png"));
		// The hash is that of the bytes stored, not of the file uploaded, and the Result comes
		// before the manifest.
		assertEquals(new CosNet.Result("ok", Game.sha1(stored)), answers.get(0));
		// The true passed to upload asks for slim, which the server records as the marker file.
		assertTrue(Files.exists(skins.resolve(dev + ".slim")));
		CosNet.Manifest told = new CosNet.Manifest(List.of(new CosNet.Entry(dev, Game.sha1(stored), true)));
		assertEquals(told, answers.get(1));
		assertEquals(List.of(told), bob.connection.receive(false));
		// Wide again: the marker goes.
		assertEquals("ok", result(Game.file("skin.png", Game.png(128, 128))).code());
		assertFalse(Files.exists(skins.resolve(dev + ".slim")));
	}

	@Test
	void wantIsAnsweredWithChunks() throws Exception {
		// A 256x256 PNG of random ARGB pixels barely compresses from its 262144 raw bytes, so it
		// takes one full 200000-byte chunk and a shorter second one.
		String hash = result(Game.png(256, 256)).detail();
		byte[] stored = Files.readAllBytes(skins.resolve(Game.mc.player.getUUID() + ".png"));
		bob.connection.receive(false);
		// Bob asks for Dev's skin by hash alone.
		bob.connection.send(new CosNet.Want(hash), true);
		Game.mc.server.tick();
		List<CosNet.Chunk> chunks = bob.connection.receive(false).stream().map(CosNet.Chunk.class::cast).toList();
		assertEquals(2, chunks.size());
		assertEquals(200_000, chunks.get(0).data().length);
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		chunks.forEach(c -> joined.writeBytes(c.data()));
		assertTrue(Arrays.equals(stored, joined.toByteArray()));
	}

	@Test
	void clearDeletesAndTellsEveryone() throws Exception {
		UUID dev = Game.mc.player.getUUID();
		assertEquals("ok", result(Game.png(64, 64)).code());
		bob.connection.receive(false);
		ClientPacketDistributor.sendToServer(new CosNet.Clear());
		assertEquals(new CosNet.Result("removed", ""), answers().get(0));
		// An empty hash in the entry tells every player the skin is gone.
		assertEquals(List.of(new CosNet.Manifest(List.of(new CosNet.Entry(dev, "", false)))), bob.connection.receive(false));
		assertFalse(Files.exists(skins.resolve(dev + ".png")));
	}

	@Test
	void refusedImagesSayWhy() throws Exception {
		assertEquals(new CosNet.Result("bad_size", "512x512 (max 256)"), result(Game.png(512, 512)));
		// 128x64 is within 256 on both edges yet still refused as bad_size; the detail names the
		// limit here too.
		assertEquals(new CosNet.Result("bad_size", "128x64 (max 256)"), result(Game.png(128, 64)));
		assertEquals(new CosNet.Result("bad_image", ""), result("no image".getBytes()));
		// The header says 128x128, the pixels are cut off.
		assertEquals(new CosNet.Result("bad_image", ""), result(Arrays.copyOf(Game.png(128, 128), 200)));
		CosConfig.MAX_SKIN_BYTES.set(10_000);
		try {
			// A random 64x64 image holds 16384 bytes of pixel data, so once re-encoded it is well
			// over 10000 bytes and refused.
			CosNet.Result reencoded = result(Game.png(64, 64));
			assertEquals("too_big", reencoded.code());
			assertTrue(reencoded.detail().endsWith(" > 10000"));
			// Raw, the server takes three times maxSkinBytes.
			send(new CosNet.Upload(0, 2, false, new byte[30_000]), new CosNet.Upload(1, 2, false, new byte[30_000]));
			assertEquals(List.of(new CosNet.Result("too_big", "")), answers());
		} finally {
			// Reset in finally so the other tests keep 1000000 even when an assert fails.
			CosConfig.MAX_SKIN_BYTES.set(1_000_000);
		}
	}

	@Test
	void slicesMustComeInOrderWithinTheirCount() throws Exception {
		byte[] png = Game.png(64, 64);
		byte[] half = Arrays.copyOf(png, png.length / 2);
		byte[] rest = Arrays.copyOfRange(png, png.length / 2, png.length);
		// A slice before the first, a skipped slice, a changed total and an oversized slice end the upload unanswered.
		send(new CosNet.Upload(1, 2, false, rest));
		send(new CosNet.Upload(0, 3, false, half), new CosNet.Upload(2, 3, false, rest), new CosNet.Upload(1, 3, false, rest));
		send(new CosNet.Upload(0, 2, false, half), new CosNet.Upload(1, 3, false, rest));
		send(new CosNet.Upload(0, 1, false, new byte[30_010]));
		// None of the four broken uploads drew any answer.
		assertEquals(List.of(), answers());
		send(new CosNet.Upload(0, 161, false, half));
		send(new CosNet.Upload(0, 0, false, half));
		// A count of 161 and a count of 0 are each answered too_big.
		assertEquals(Collections.nCopies(2, new CosNet.Result("too_big", "")), answers());
		send(new CosNet.Upload(0, 2, false, half), new CosNet.Upload(1, 2, false, rest));
		// A proper two-slice upload after all these still succeeds, so the broken ones left no
		// state that blocks it.
		assertEquals("ok", ((CosNet.Result) answers().get(0)).code());
	}

	@Test
	void cooldownAndDisabledRefuse() throws Exception {
		byte[] png = Game.png(64, 64);
		CosConfig.UPLOAD_COOLDOWN.set(60);
		try {
			// Bob sends two uploads before one server tick; with a 60 s cooldown the first is
			// stored and the second refused with the cooldown as its detail.
			bob.connection.send(new CosNet.Upload(0, 1, false, png), true);
			bob.connection.send(new CosNet.Upload(0, 1, false, png), true);
			Game.mc.server.tick();
			// Only Results are kept, as Bob also receives the manifest the stored upload causes.
			List<CustomPacketPayload> results = bob.connection.receive(false).stream().filter(CosNet.Result.class::isInstance).toList();
			assertEquals("ok", ((CosNet.Result) results.get(0)).code());
			assertEquals(new CosNet.Result("too_fast", "60"), results.get(1));
		} finally {
			CosConfig.UPLOAD_COOLDOWN.set(0);
		}
		CosConfig.SKINS_ENABLED.set(false);
		try {
			assertEquals(new CosNet.Result("disabled", ""), result(png));
		} finally {
			CosConfig.SKINS_ENABLED.set(true);
		}
	}

	@Test
	void codecsRefuseWhatPassesTheirCaps() {
		// Each cap is enforced while encoding, so the send throws before anything leaves: a
		// 30017-byte slice, a 65-character hash, and a manifest of 4097 entries, while the
		// 4000-entry page earlier went through.
		assertThrows(IllegalArgumentException.class,
				() -> ClientPacketDistributor.sendToServer(new CosNet.Upload(0, 1, false, new byte[30_017])));
		assertThrows(IllegalArgumentException.class, () -> ClientPacketDistributor.sendToServer(new CosNet.Want("x".repeat(65))));
		List<CosNet.Entry> many = Collections.nCopies(4097, new CosNet.Entry(UUID.randomUUID(), "", false));
		assertThrows(IllegalArgumentException.class, () -> PacketDistributor.sendToPlayer(bob, new CosNet.Manifest(many)));
	}
}
