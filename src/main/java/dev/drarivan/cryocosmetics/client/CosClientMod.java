/*
 * Client-only entry point that registers the config screen, the wardrobe key, a render hook that
 * swaps player skins and the client command tree, and runs a per-tick check that opens the
 * wardrobe. The command and the key only raise requests, and the tick handler turns them into a
 * screen once none is open. Logging out empties SkinCache, so skins from one server are not shown
 * on the next.
 */
package dev.drarivan.cryocosmetics.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.drarivan.cryocosmetics.Cos;
import dev.drarivan.cryocosmetics.CosConfig;
import dev.drarivan.cryocosmetics.dev.CosDevTools;

import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = Cos.MOD_ID, dist = Dist.CLIENT)
public final class CosClientMod {

	private static final KeyMapping.Category CATEGORY =
			new KeyMapping.Category(Identifier.fromNamespaceAndPath(Cos.MOD_ID, "main"));
	/**
	 * K is only the default binding; players can rebind it.
	 */
	private static final KeyMapping WARDROBE = new KeyMapping(
			"key.cryocosmetics.wardrobe",
			InputConstants.Type.KEYBOARD,
			InputConstants.KEY_K,
			CATEGORY);

	/**
	 * Set by the bare command and read in tick, so the wardrobe can open after the chat screen the
	 * command was typed in has closed.
	 */
	private static boolean openNext;

	public CosClientMod(IEventBus modBus, ModContainer container) {
		CosDevTools.register();

		container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
		modBus.addListener(RegisterKeyMappingsEvent.class, e -> { e.registerCategory(CATEGORY); e.register(WARDROBE); });
		// Every player, yourself included, is drawn with the skin SkinCache works out for them.
		modBus.addListener(RegisterRenderStateModifiersEvent.class, e -> e.registerEntityModifier(AvatarRenderer.class,
				(player, state) -> state.skin = SkinCache.override(player.getUUID(), state.skin)));
		NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingIn.class, e -> UpdateNotice.arm());
		NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> SkinCache.clearAll());
		NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> tick(Minecraft.getInstance()));
		// The bare command requests the wardrobe, skin wide or slim with a file uploads that file
		// with that arm model, and stats reports the local skinsEnabled value. The file argument
		// is greedy, so paths with spaces work without quoting.
		NeoForge.EVENT_BUS.addListener(RegisterClientCommandsEvent.class, e ->
				e.getDispatcher().register(Commands.literal(Cos.MOD_ID)
						.executes(c -> { openNext = true; return 1; })
						.then(Commands.literal("skin")
								.then(Commands.literal("wide").then(Commands.argument("file", StringArgumentType.greedyString())
										.executes(c -> send(c.getSource(), StringArgumentType.getString(c, "file"), false))))
								.then(Commands.literal("slim").then(Commands.argument("file", StringArgumentType.greedyString())
										.executes(c -> send(c.getSource(), StringArgumentType.getString(c, "file"), true)))))
						.then(Commands.literal("stats").executes(c -> {
							c.getSource().sendSuccess(() -> Component.literal("CryoCosmetics: Skins " +
									(CosConfig.SKINS_ENABLED.get() ? "an" : "aus")), false);
							return 1;
						}))));
	}

	private static int send(CommandSourceStack source, String file, boolean slim) {
		// Double quotes are stripped so a pasted quoted path still resolves. An empty error string
		// from upload means the chunks were handed to the network.
		String err = SkinCache.upload(Path.of(file.replace("\"", "")), slim);
		source.sendSuccess(() -> Component.literal(err.isEmpty() ? "CryoCosmetics: Skin gesendet" : "CryoCosmetics: Fehler " + err), false);
		return 1;
	}

	private static void tick(Minecraft mc) {
		UpdateNotice.tick(mc);
		// UpdateNotice ticks even without a player, but the wardrobe logic below needs one in the
		// world.
		if (mc.player == null) return;
		boolean key = false;
		while (WARDROBE.consumeClick()) key = true;
		boolean chat = mc.gui.screen() instanceof ChatScreen;
		if ((openNext && mc.gui.screen() == null) || (key && mc.gui.screen() == null)) {
			openNext = false;
			mc.gui.setScreen(new WardrobeScreen());
		} else if (openNext && !chat && mc.gui.screen() != null) {
			openNext = false;
		}
	}
}
