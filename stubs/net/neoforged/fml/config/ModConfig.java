package net.neoforged.fml.config;

/** Stand-in for FML's mod config (stubs/): only its type, which names the file. */
public final class ModConfig {

	private ModConfig() {}

	public enum Type { COMMON }
}
