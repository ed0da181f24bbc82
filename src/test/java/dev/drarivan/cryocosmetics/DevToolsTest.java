/*
 * Starts one game with the dev-tools property set and feeds it command files: run writes the lines
 * to devtools/cmd.txt and ticks once. The two tests share that game and are not ordered, so each
 * closes any screen it opens.
 */
package dev.drarivan.cryocosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.drarivan.cryocosmetics.client.WardrobeScreen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.CameraType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dev tools, switched on by their property, reading devtools/cmd.txt in the working folder. */
class DevToolsTest {

	@TempDir
	static Path dir;
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	/**
	 * Relative, so it resolves against the process's working folder, not the temporary game
	 * folder.
	 */
	static final Path commands = Path.of("devtools", "cmd.txt");

	@BeforeAll
	static void start() throws Exception {
		// Set before the game starts.
		System.setProperty("cryocosmetics.devtools", "true");
		System.setErr(new PrintStream(log, true));
		Game.start(dir, "");
		Files.createDirectories(commands.getParent());
	}

	static void run(String... lines) throws Exception {
		Files.write(commands, List.of(lines));
		Game.ticks(1);
	}

	@Test
	void commandFileRunsEachLine() throws Exception {
		run("hud off", "cmd cryocosmetics stats", "look 90 30", "thirdperson back", "bogus", "wardrobe", "shot devshot", "close");
		// The file is removed once its lines are taken.
		assertFalse(Files.exists(commands));
		assertTrue(Game.mc.gui.hud.isHidden());
		assertEquals(List.of("CryoCosmetics: Skins an"), Game.chat());
		assertEquals(90F, Game.mc.player.getYRot());
		assertEquals(30F, Game.mc.player.getXRot());
		assertEquals(CameraType.THIRD_PERSON_BACK, Game.mc.options.getCameraType());
		// An unknown line is logged and the lines after it still run.
		assertTrue(log.toString().contains("[DEVTOOLS] unbekannt: bogus"));
		// The screenshot lands in the game folder.
		assertTrue(Files.size(dir.resolve("devshot.png")) > 0);
		assertNull(Game.mc.gui.screen());
	}

	@Test
	void waitAndMeasureHoldTheQueue() throws Exception {
		run("measure 0.3", "wardrobe", "wait 0.3", "close");
		// Measuring holds the queue for 0.3 s, so three quick ticks open nothing.
		Game.ticks(3);
		assertNull(Game.mc.gui.screen());
		Thread.sleep(350);
		Game.ticks(1);
		assertTrue(log.toString().contains("[DEVTOOLS] measure fps="));
		// After 350 ms the measure has logged and the wardrobe has opened; the wait then holds
		// close for another 0.3 s.
		assertInstanceOf(WardrobeScreen.class, Game.mc.gui.screen());
		Thread.sleep(350);
		Game.ticks(1);
		assertNull(Game.mc.gui.screen());
	}
}
