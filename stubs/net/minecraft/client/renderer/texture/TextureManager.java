package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's texture manager (stubs/): keeps each registered texture until it is released. */
public final class TextureManager {

	private final Map<Identifier, DynamicTexture> textures = new ConcurrentHashMap<>();

	public void register(Identifier id, DynamicTexture texture) {
		DynamicTexture old = textures.put(id, texture);
		if (old != null && old != texture) old.close();
	}

	public void release(Identifier id) {
		DynamicTexture texture = textures.remove(id);
		if (texture != null) texture.close();
	}

	/** The texture, or null when none is registered under id. */
	public DynamicTexture getTexture(Identifier id) {
		return textures.get(id);
	}
}
