package dev.drarivan.cryocosmetics;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;
import net.neoforged.fml.VersionChecker;
import net.neoforged.neoforgespi.language.IModInfo;

/** The game as the start runs it, in a test's folder: start, ticks, what the player sees. */
final class Game {

	static Minecraft mc;
	static Path dir;

	private Game() {}

	/** Writes the config file's lines, then starts as the start does. */
	static Minecraft start(Path dir, String config) throws Exception {
		Game.dir = dir;
		Files.createDirectories(dir.resolve("config"));
		Files.writeString(dir.resolve("config/cryocosmetics-common.toml"), config);
		mc = Main.start(dir, "Dev");
		return mc;
	}

	static void ticks(int n) {
		for (int i = 0; i < n; i++) mc.tick();
	}

	/** A PNG of random pixels, alpha included, so that it hardly compresses. */
	static byte[] png(int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Random random = new Random(width * 31L + height);
		for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) img.setRGB(x, y, random.nextInt());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static Path file(String name, byte[] bytes) throws IOException {
		return Files.write(dir.resolve(name), bytes);
	}

	static String sha1(byte[] bytes) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
	}

	/** Serves an update JSON recommending version, once released, on this machine, and points the version check at it. */
	static void updateServer(CountDownLatch release, String version) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] json = ("{\"homepage\": \"https://updates.example/cryocosmetics\", \"promos\": {\"recommended\": \"" + version + "\"}}").getBytes();
			exchange.sendResponseHeaders(200, json.length);
			exchange.getResponseBody().write(json);
			exchange.close();
		});
		server.start();
		System.setProperty("versioncheck.url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
	}

	/** Waits until the version check has answered. */
	static VersionChecker.CheckResult checked() throws InterruptedException {
		IModInfo info = ModList.get().getModContainerById(Cos.MOD_ID).orElseThrow().getModInfo();
		for (int i = 0; i < 500 && VersionChecker.getResult(info).status() == VersionChecker.Status.PENDING; i++) Thread.sleep(10);
		return VersionChecker.getResult(info);
	}

	static List<String> chat() {
		return mc.gui.hud.getChat().getMessages().stream().map(Component::getString).toList();
	}
}
