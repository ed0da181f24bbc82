package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's command source (stubs/): where a command's answers go. */
public final class CommandSourceStack {

	private final Consumer<Component> output;

	public CommandSourceStack(Consumer<Component> output) {
		this.output = output;
	}

	public void sendSuccess(Supplier<Component> message, boolean broadcast) {
		output.accept(message.get());
	}
}
