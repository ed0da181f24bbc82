/*
 * Runs one game through four ordered tests that share its state: the skin stored or removed in one
 * test is what the next starts with, and the last one edits the config file. shown types each
 * line, ticks after each and once more, then returns the text of the drawn frame, so assertions
 * read what the player would see. The config sets uploadCooldown 0 so repeated sends are not
 * refused, and leaves the largest edge at its default of 512.
 */
package dev.drarivan.cryocosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.drarivan.cryocosmetics.client.SkinCache;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The wardrobe and the config screen, driven by the start's typed lines and read off the drawn frame. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WardrobeTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		Game.start(dir, "uploadCooldown = 0\n");
	}

	/** Types the lines, each followed by a tick, ticks once more and answers what the frame shows. */
	static List<String> shown(String... lines) {
		for (String line : lines) {
			Main.type(line);
			Game.ticks(1);
		}
		Game.ticks(1);
		return Game.mc.gameRenderer.frameText();
	}

	@Test
	@Order(1)
	void wardrobeChoosesSendsAndRemoves() throws Exception {
		Path png = Game.file("skin.png", Game.png(128, 128));
		shown("/cryocosmetics", "click Choose PNG...");
		// The chooser's result shows up after some delay, so poll up to 100 rounds of 50 ms, about
		// five seconds, ticking each round.
		for (int i = 0; i < 100 && !Game.mc.gameRenderer.frameText().contains("No file chosen"); i++) {
			Thread.sleep(50);
			Game.ticks(1);
		}
		assertTrue(Game.mc.gameRenderer.frameText().contains("No file chosen"));
		assertTrue(shown("drop " + Game.file("skin.txt", new byte[1])).contains("That is not a PNG file"));
		// A dropped PNG is picked and starts on the wide model.
		assertTrue(shown("drop " + png).containsAll(List.of("Picked skin.png", "Model: wide", "Wardrobe")));
		// Remove follows what the server holds, not the pick.
		assertFalse(Game.mc.gui.screen().click("Remove"));
		// Clicking the model button flips it to slim before Send, and the server's reply shows in
		// the frame.
		assertTrue(shown("click Model: wide", "click Send").containsAll(List.of("Skin stored", "Model: slim")));
		assertTrue(shown("click Remove").contains("Skin removed"));
		assertFalse(SkinCache.has(Game.mc.player.getUUID()));
		CosConfig.SKINS_ENABLED.set(false);
		// No lines: one tick, then the frame is read.
		assertTrue(shown().contains("Custom skins are off"));
		CosConfig.SKINS_ENABLED.set(true);
		shown("click Done");
		assertNull(Game.mc.gui.screen());
	}

	@Test
	@Order(2)
	void rejectedPicksAndUploadsSayWhy() throws Exception {
		// Only the last extension counts, so skin.png.txt is refused.
		assertTrue(shown("/cryocosmetics", "drop " + Game.file("skin.png.txt", Game.png(64, 64))).contains("That is not a PNG file"));
		// The upper-case extension is accepted at the pick; the size is refused only on Send,
		// against the default 512 limit.
		assertTrue(shown("drop " + Game.file("odd.PNG", Game.png(100, 100)), "click Send").contains("Bad size 100x100 (max 512)"));
		Path gone = Game.file("gone.png", Game.png(64, 64));
		shown("drop " + gone);
		// Deleted after the pick, so the file is read only at Send.
		Files.delete(gone);
		assertTrue(shown("click Send").contains("File not readable"));
		Game.mc.gui.setScreen(null);
	}

	@Test
	@Order(3)
	void playerIsDrawnWithTheUploadedSkin() throws Exception {
		PlayerSkin base = Game.mc.player.getSkin();
		shown("/cryocosmetics skin slim " + Game.file("skin.png", Game.png(128, 128)));
		// The render state carries the cached texture and the slim model.
		PlayerSkin drawn = AvatarRenderer.extractRenderState(Game.mc.player).skin;
		assertEquals(SkinCache.textureOf(Game.mc.player.getUUID()), drawn.body().texturePath());
		assertEquals(PlayerModelType.SLIM, drawn.model());
		CosConfig.SKINS_ENABLED.set(false);
		// With skins off, the player's own skin object is used as is.
		assertSame(base, AvatarRenderer.extractRenderState(Game.mc.player).skin);
		CosConfig.SKINS_ENABLED.set(true);
	}

	@Test
	@Order(4)
	void configScreenShowsAndSavesValues() throws Exception {
		assertTrue(shown("config").containsAll(List.of("Custom skins: true", "Largest skin edge (px): 512", "Upload cooldown (s): 0")));
		assertTrue(shown("click Custom skins: true").contains("Custom skins: false"));
		// The toggle is written to the config file right away.
		assertTrue(Files.readString(dir.resolve("config/cryocosmetics-common.toml")).contains("skinsEnabled = false"));
	}
}
