package net.minecraft.client;

import com.mojang.brigadier.CommandDispatcher;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Stand-in for the game client (stubs/): local player, gui, options, textures, client commands, the integrated server, and the tick. */
public final class Minecraft {

	private static Minecraft instance;

	public LocalPlayer player;
	public MinecraftServer server;
	public final Gui gui = new Gui();
	public final Options options = new Options();
	public final GameRenderer gameRenderer = new GameRenderer();
	public final File gameDirectory;
	public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
	private final TextureManager textureManager = new TextureManager();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public Minecraft(File gameDirectory) {
		this.gameDirectory = gameDirectory;
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	/** Runs the task on the client thread, at the next tick. */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** One tick: tasks, the server, what the server sent, ClientTickEvent.Post, then a frame and RenderFrameEvent.Post. */
	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		if (server != null) server.tick();
		if (player != null) player.connection.connection.handle(false, player);
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
		gameRenderer.render(this);
		NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post());
	}
}
