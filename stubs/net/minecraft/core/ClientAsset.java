package net.minecraft.core;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's client asset (stubs/): a texture by id and path. */
public interface ClientAsset {

	record ResourceTexture(Identifier id, Identifier texturePath) implements ClientAsset {}
}
