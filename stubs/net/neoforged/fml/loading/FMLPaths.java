package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for FML's paths (stubs/): the game directory the start was given. */
public enum FMLPaths {
	GAMEDIR;

	private Path path;

	public static void setup(Path gameDir) {
		GAMEDIR.path = gameDir.toAbsolutePath();
	}

	public Path get() {
		return path;
	}
}
