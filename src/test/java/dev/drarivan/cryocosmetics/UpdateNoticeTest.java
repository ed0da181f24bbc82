/*
 * Serves an update JSON recommending 1.2.0 from this machine, held back by a latch until the test
 * releases it. While the check is pending, 100 ticks show nothing; once it reports OUTDATED, 20
 * ticks bring one notice whose Download part opens the JSON's homepage. A later login event adds
 * no repeat.
 */
package dev.drarivan.cryocosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.VersionChecker;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The update notice, with the update JSON served on this machine once the test releases it. */
class UpdateNoticeTest {

	@TempDir
	static Path dir;
	static final CountDownLatch release = new CountDownLatch(1);

	@BeforeAll
	static void start() throws Exception {
		Game.updateServer(release, "1.2.0");
		Game.start(dir, "");
	}

	@Test
	void newerVersionIsToldOnceItIsKnown() throws Exception {
		Game.ticks(100);
		assertEquals(List.of(), Game.chat());
		release.countDown();
		assertEquals(VersionChecker.Status.OUTDATED, Game.checked().status());
		Game.ticks(20);
		assertEquals(List.of("CryoCosmetics 1.2.0 is available (you have 1.0.0): Download"), Game.chat());
		// The fourth argument of the translated message is the clickable Download component.
		Component link = (Component) Game.mc.gui.hud.getChat().getMessages().get(0).args[3];
		assertEquals(new ClickEvent.OpenUrl(URI.create("https://updates.example/cryocosmetics")), link.style.clickEvent());
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
		Game.ticks(40);
		// Still one message after a fresh login event and 40 more ticks.
		assertEquals(1, Game.chat().size());
	}
}
