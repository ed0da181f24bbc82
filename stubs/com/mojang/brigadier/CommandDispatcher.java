package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Brigadier's dispatcher (stubs/): walks the registered trees word by word and runs the last node's command. */
public final class CommandDispatcher<S> {

	private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

	public void register(ArgumentBuilder<S> root) {
		roots.add(root);
	}

	public boolean has(String input) {
		String first = input.strip().split(" ", 2)[0];
		return roots.stream().anyMatch(r -> r.name.equals(first));
	}

	/** Runs the input (without its slash); an unknown or incomplete command throws IllegalArgumentException. */
	public int execute(String input, S source) {
		Map<String, Object> arguments = new HashMap<>();
		List<ArgumentBuilder<S>> choices = roots;
		ArgumentBuilder<S> node = null;
		String rest = input.strip();
		while (!rest.isEmpty()) {
			String[] split = rest.split(" ", 2);
			List<ArgumentBuilder<S>> from = choices;
			node = from.stream().filter(n -> n.literal && n.name.equals(split[0])).findFirst()
					.or(() -> from.stream().filter(n -> !n.literal).findFirst())
					.orElseThrow(() -> new IllegalArgumentException("Unknown command: " + input));
			if (node.literal) {
				rest = split.length > 1 ? split[1] : "";
			} else {
				arguments.put(node.name, rest);
				rest = "";
			}
			choices = node.children;
		}
		if (node == null || node.command == null) throw new IllegalArgumentException("Incomplete command: " + input);
		return node.command.run(new CommandContext<>(source, arguments));
	}
}
