package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Stand-in for the game's start (stubs/): loads the mods as the game would, starts the integrated server, logs
 * the player in on both sides and runs 20 ticks a second. Typed lines: /COMMAND (chat is open while it runs),
 * key MAPPING or key LETTER, click BUTTON LABEL, drop FILE, config (the mod's config screen, as the mod list
 * opens it), and quit or the end of input, which logs out on both sides.
 */
public final class Main {

	private Main() {}

	public static void main(String[] args) throws Exception {
		String dir = "run";
		String name = "Dev";
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--gameDir")) dir = args[i + 1];
			if (args[i].equals("--username")) name = args[i + 1];
		}
		Minecraft mc = start(Path.of(dir), name);
		BlockingQueue<String> typed = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) typed.add(line);
			} catch (IOException e) {
				System.err.println(e);
			}
			typed.add("quit");
		}, "input");
		reader.setDaemon(true);
		reader.start();
		while (true) {
			long next = System.currentTimeMillis() + 50;
			for (String line; (line = typed.poll()) != null; ) {
				if (!type(line)) {
					quit();
					System.exit(0);
				}
			}
			mc.tick();
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
	}

	/** Loads the mods, starts the integrated server and logs the player in on both sides. */
	public static Minecraft start(Path gameDir, String name) throws Exception {
		FMLPaths.setup(gameDir);
		Minecraft mc = new Minecraft(gameDir.toAbsolutePath().toFile());
		ModList.load(Dist.CLIENT, new RegisterPayloadHandlersEvent(), new RegisterKeyMappingsEvent(), new RegisterRenderStateModifiersEvent());
		NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(mc.commands));
		mc.server = new MinecraftServer();
		Connection connection = new Connection();
		ServerPlayer player = mc.server.login(Player.offlineProfile(name), connection);
		mc.player = new LocalPlayer(player.getGameProfile(), new ClientPacketListener(connection));
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
		return mc;
	}

	/** One typed line; false for quit. */
	public static boolean type(String line) {
		Minecraft mc = Minecraft.getInstance();
		Screen screen = mc.gui.screen();
		String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
		if (line.startsWith("/")) {
			mc.gui.setScreen(new ChatScreen());
			mc.player.connection.sendCommand(line.substring(1));
			if (mc.gui.screen() instanceof ChatScreen) mc.gui.setScreen(null);
		} else if (line.startsWith("key ") && KeyMapping.ALL.containsKey(arg)) {
			KeyMapping.ALL.get(arg).click();
		} else if (line.startsWith("key ") && arg.length() == 1) {
			// A pressed letter or digit: GLFW's code is the character in upper case.
			KeyMapping.ALL.values().stream().filter(k -> k.key == arg.toUpperCase().charAt(0)).forEach(KeyMapping::click);
		} else if (line.startsWith("click ") && screen != null && screen.click(arg)) {
			return true;
		} else if (line.startsWith("drop ") && screen != null) {
			screen.onFilesDrop(List.of(Path.of(arg)));
		} else if (line.equals("config")) {
			for (ModContainer mod : ModList.get().getMods()) {
				mod.getCustomExtension(IConfigScreenFactory.class).ifPresent(f -> mc.gui.setScreen(f.createScreen(mod, screen)));
			}
		} else if (line.equals("quit")) {
			return false;
		} else if (!line.isBlank()) {
			System.out.println("Cannot do: " + line);
		}
		return true;
	}

	/** Logs out on both sides. */
	public static void quit() {
		Minecraft mc = Minecraft.getInstance();
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		mc.server.getPlayerList().getPlayers().forEach(mc.server::logout);
		mc.player = null;
	}
}
