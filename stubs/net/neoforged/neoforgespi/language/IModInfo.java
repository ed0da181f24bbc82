package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

/** Stand-in for NeoForge's mod info (stubs/): what neoforge.mods.toml says of one mod. */
public interface IModInfo {
	String getModId();

	String getDisplayName();

	ArtifactVersion getVersion();

	/** The update JSON's address, or null. */
	String getUpdateURL();
}
