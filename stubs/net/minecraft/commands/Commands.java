package net.minecraft.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

/** Stand-in for the game's command helpers (stubs/): literal and argument nodes. */
public final class Commands {

	private Commands() {}

	public static ArgumentBuilder<CommandSourceStack> literal(String name) {
		return new ArgumentBuilder<>(name, true);
	}

	public static ArgumentBuilder<CommandSourceStack> argument(String name, StringArgumentType type) {
		return new ArgumentBuilder<>(name, false);
	}
}
