/*
 * Drives one game, started once with uploadCooldown 0, through tests that run in their declared
 * order, so later tests lean on earlier ones: the texture checked at logout is the one uploaded in
 * test 5. Standard error is captured into log before the start so that loading messages can be
 * checked afterwards. serverSends pushes a payload from the server to Dev, ticks once and returns
 * what Dev's client answered, which is how the download tests see Want requests. Quitting in the
 * last test ends the session the others need.
 */
package dev.drarivan.cryocosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;

import dev.drarivan.cryocosmetics.client.SkinCache;
import dev.drarivan.cryocosmetics.client.WardrobeScreen;
import dev.drarivan.cryocosmetics.net.CosNet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.main.Main;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The client's jobs, from the start's typed lines and the server's payloads. Logout comes last. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientTest {

	@TempDir
	static Path dir;
	/**
	 * Collects everything written to standard error for the whole class; it is never cleared, so
	 * checks only look for a line somewhere in it.
	 */
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	static Connection connection;
	static ServerPlayer dev;

	@BeforeAll
	static void start() throws Exception {
		// Redirected before Game.start so the loading line printed while starting lands in log;
		// autoflush makes each println visible at once.
		System.setErr(new PrintStream(log, true));
		Game.start(dir, "uploadCooldown = 0\n");
		connection = Game.mc.player.connection.connection;
		// Only Dev has logged in, so the first server player is Dev's.
		dev = Game.mc.server.getPlayerList().getPlayers().get(0);
	}

	static String lastChat() {
		List<String> chat = Game.chat();
		// Gives the newest message; an empty chat makes get(-1) throw IndexOutOfBoundsException.
		return chat.get(chat.size() - 1);
	}

	/** The server sends this to Dev; one tick; what Dev's client then sent. */
	static List<CustomPacketPayload> serverSends(CustomPacketPayload payload) {
		PacketDistributor.sendToPlayer(dev, payload);
		Game.ticks(1);
		return connection.receive(true);
	}

	static CosNet.Manifest skinOf(UUID id, String hash) {
		// A one-entry manifest giving the player a wide (non-slim) skin with this hash.
		return new CosNet.Manifest(List.of(new CosNet.Entry(id, hash, false)));
	}

	@Test
	@Order(1)
	void loadingRegistersEverything() {
		assertTrue(log.toString().contains("[CRYOCOSMETICS] loaded"));
		assertTrue(KeyMapping.ALL.containsKey("key.cryocosmetics.wardrobe"));
		assertTrue(Game.mc.commands.has("cryocosmetics"));
		assertTrue(connection.hasChannel(CosNet.Upload.TYPE) && connection.hasChannel(CosNet.Chunk.TYPE));
		assertTrue(ModList.get().getModContainerById(Cos.MOD_ID).orElseThrow().getCustomExtension(IConfigScreenFactory.class).isPresent());
	}

	@Test
	@Order(2)
	void commandAndKeyOpenTheWardrobe() {
		Main.type("/cryocosmetics");
		Game.ticks(1);
		assertInstanceOf(WardrobeScreen.class, Game.mc.gui.screen());
		Game.mc.gui.setScreen(null);
		Main.type("key key.cryocosmetics.wardrobe");
		Game.ticks(1);
		assertInstanceOf(WardrobeScreen.class, Game.mc.gui.screen());
		Game.mc.gui.setScreen(null);
		// The default binding, never rebound.
		Main.type("key K");
		Game.ticks(1);
		assertInstanceOf(WardrobeScreen.class, Game.mc.gui.screen());
		Game.mc.gui.setScreen(null);
	}

	@Test
	@Order(3)
	void wardrobeWaitsForChatToClose() {
		Game.mc.gui.setScreen(new ChatScreen());
		Game.mc.player.connection.sendCommand("cryocosmetics");
		// Two ticks with chat open leave it open: the command's screen waits instead of replacing
		// chat.
		Game.ticks(2);
		assertInstanceOf(ChatScreen.class, Game.mc.gui.screen());
		Game.mc.gui.setScreen(null);
		// One tick after chat closes, the waiting wardrobe appears.
		Game.ticks(1);
		assertInstanceOf(WardrobeScreen.class, Game.mc.gui.screen());
		Game.mc.gui.setScreen(null);
	}

	@Test
	@Order(4)
	void statsSaysWhetherSkinsAreOn() {
		Main.type("/cryocosmetics stats");
		// The reply is in chat right after typing, with no tick needed.
		assertEquals("CryoCosmetics: Skins an", lastChat());
		CosConfig.SKINS_ENABLED.set(false);
		Main.type("/cryocosmetics stats");
		// Turned back on before the assert, so a failure still leaves skins on for the later
		// tests.
		CosConfig.SKINS_ENABLED.set(true);
		assertEquals("CryoCosmetics: Skins aus", lastChat());
	}

	@Test
	@Order(5)
	void uploadedSkinComesBackAsTexture() throws Exception {
		Path file = Game.file("skin.png", Game.png(128, 128));
		Main.type("/cryocosmetics skin slim " + file);
		// The confirmation appears at once; the upload itself finishes only during the ticks
		// below.
		assertEquals("CryoCosmetics: Skin gesendet", lastChat());
		Game.ticks(2);
		UUID me = Game.mc.player.getUUID();
		Identifier id = SkinCache.textureOf(me);
		NativeImage texture = Game.mc.getTextureManager().getTexture(id).getPixels();
		// The texture's path is skin/ followed by the hash, and the same hash names the file in
		// the disk cache.
		String hash = id.path().substring("skin/".length());
		assertTrue(Files.exists(dir.resolve("cryocosmetics-cache/" + hash + ".png")));
		// The head's base layer is made opaque, its overlay keeps its alpha.
		boolean baseOpaque = true;
		boolean overlaySeeThrough = false;
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 32; y++) {
				// The top byte of an ARGB pixel is alpha: 0xFF000000 >>> 24 gives 0xFF, opaque,
				// while 0x80FF0000 >>> 24 gives 0x80. Every pixel of the left 64x32 block must be
				// opaque, while the right block needs just one pixel with alpha below 0xFF, which
				// the random pixels of Game.png supply.
				baseOpaque &= texture.getPixel(x, y) >>> 24 == 0xFF;
				overlaySeeThrough |= texture.getPixel(64 + x, y) >>> 24 != 0xFF;
			}
		}
		assertTrue(baseOpaque && overlaySeeThrough);
	}

	@Test
	@Order(6)
	void damagedDownloadIsDroppedAndAskedAgain() throws Exception {
		byte[] png = Game.png(64, 64);
		String hash = Game.sha1(png);
		UUID other = UUID.randomUUID();
		// An unknown hash in a manifest makes the client answer with exactly one Want for it.
		assertEquals(List.of(new CosNet.Want(hash)), serverSends(skinOf(other, hash)));
		byte[] damaged = png.clone();
		// Flipping the low bit of byte 100 changes the SHA-1, so the only chunk, index 0 of 1, no
		// longer matches its hash.
		damaged[100] ^= 1;
		serverSends(new CosNet.Chunk(hash, 0, 1, damaged));
		assertFalse(SkinCache.has(other));
		// Nothing is kept under the hash after the failed download, so the same manifest asks
		// again.
		assertEquals(List.of(new CosNet.Want(hash)), serverSends(skinOf(other, hash)));
		serverSends(new CosNet.Chunk(hash, 0, 1, png));
		assertTrue(SkinCache.has(other));
	}

	@Test
	@Order(7)
	void unsupportedSizeIsNotRegistered() throws Exception {
		// 100x100 matches no skin size the client accepts, so even a download whose hash matches
		// registers nothing.
		byte[] png = Game.png(100, 100);
		UUID other = UUID.randomUUID();
		serverSends(skinOf(other, Game.sha1(png)));
		serverSends(new CosNet.Chunk(Game.sha1(png), 0, 1, png));
		assertFalse(SkinCache.has(other));
	}

	@Test
	@Order(8)
	void cachedFileIsUsedOnlyWhenItsHashMatches() throws Exception {
		byte[] png = Game.png(192, 192);
		Path cache = Files.createDirectories(dir.resolve("cryocosmetics-cache"));
		Files.write(cache.resolve(Game.sha1(png) + ".png"), png);
		UUID cached = UUID.randomUUID();
		// A cached file whose SHA-1 equals its name is used without asking, so no payload goes
		// back.
		assertEquals(List.of(), serverSends(skinOf(cached, Game.sha1(png))));
		assertTrue(SkinCache.has(cached));
		String wrong = Game.sha1("other".getBytes());
		// The name now disagrees with the content's hash, so the client ignores the file and sends
		// a Want.
		Files.write(cache.resolve(wrong + ".png"), png);
		assertEquals(List.of(new CosNet.Want(wrong)), serverSends(skinOf(UUID.randomUUID(), wrong)));
	}

	@Test
	@Order(9)
	void logoutDropsEverySkinAndReleasesTextures() {
		UUID me = Game.mc.player.getUUID();
		Identifier id = SkinCache.textureOf(me);
		// Ends the session, which is why this test is ordered last.
		Main.quit();
		assertFalse(SkinCache.has(me));
		assertNull(Game.mc.getTextureManager().getTexture(id));
	}
}
