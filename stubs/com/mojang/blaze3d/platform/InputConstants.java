package com.mojang.blaze3d.platform;

/** Stand-in for the game's input constants (stubs/): the keyboard input type and the key the mod binds (GLFW's code). */
public final class InputConstants {

	public static final int KEY_K = 75;

	private InputConstants() {}

	public enum Type { KEYBOARD }
}
