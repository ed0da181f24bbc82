package com.mojang.blaze3d.platform;

/** Stand-in for the game's input constants (stubs/): only the keyboard input type. */
public final class InputConstants {

	private InputConstants() {}

	public enum Type { KEYBOARD }
}
