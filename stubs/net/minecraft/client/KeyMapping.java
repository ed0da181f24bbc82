package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's key mapping (stubs/): a named binding with its key that counts clicks; the start clicks one by name or key. */
public class KeyMapping {

	/** The registered mappings by name. */
	public static final Map<String, KeyMapping> ALL = new ConcurrentHashMap<>();

	private final String name;
	public final int key;
	private int clicks;

	public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void click() {
		clicks++;
	}

	public boolean consumeClick() {
		if (clicks == 0) return false;
		clicks--;
		return true;
	}

	public record Category(Identifier id) {}
}
