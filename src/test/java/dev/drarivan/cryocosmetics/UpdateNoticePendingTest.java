/*
 * Holds the local update server on a latch so the version check stays pending through 600 ticks,
 * then releases it. Although the check then reports OUTDATED, 40 more ticks add no chat line.
 */
package dev.drarivan.cryocosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.neoforged.fml.VersionChecker;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A version check that is still pending after 600 counted ticks leaves the chat quiet for good. */
class UpdateNoticePendingTest {

	@TempDir
	static Path dir;
	static final CountDownLatch release = new CountDownLatch(1);

	@BeforeAll
	static void start() throws Exception {
		Game.updateServer(release, "1.2.0");
		Game.start(dir, "");
	}

	@Test
	void pendingCheckGivesUpQuietly() throws Exception {
		Game.ticks(600);
		release.countDown();
		assertEquals(VersionChecker.Status.OUTDATED, Game.checked().status());
		Game.ticks(40);
		assertEquals(List.of(), Game.chat());
	}
}
