package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/**
 * Stand-in for FML's mod list and loader (stubs/): reads each META-INF/neoforge.mods.toml on the class path,
 * constructs the @Mod classes beside it that are meant for this side with (IEventBus, ModContainer), loads
 * their configs from the game directory's config folder, posts the registration events on each mod's bus and
 * starts the version check.
 */
public final class ModList {

	private record Info(String getModId, String getDisplayName, ArtifactVersion getVersion, String getUpdateURL)
			implements IModInfo {}

	private static ModList instance;
	private final Map<String, ModContainer> mods = new LinkedHashMap<>();

	public static ModList get() {
		return instance;
	}

	public Optional<ModContainer> getModContainerById(String id) {
		return Optional.ofNullable(mods.get(id));
	}

	public Collection<ModContainer> getMods() {
		return mods.values();
	}

	public static void load(Dist dist, Event... registrations) throws Exception {
		instance = new ModList();
		ClassLoader loader = ModList.class.getClassLoader();
		// Only mods on the class path are found here; FML also loads mod jars from the mods
		// folder.
		for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
			Config toml;
			try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				toml = new TomlParser().parse(in);
			}
			for (Config mod : toml.<List<Config>>get("mods")) {
				String id = mod.get("modId");
				instance.mods.put(id, new ModContainer(new Info(id, mod.get("displayName"),
						new DefaultArtifactVersion(mod.get("version")), mod.get("updateJSONURL"))));
				Language.load(id);
			}
			URI uri = url.toURI();
			if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
			Path root = Path.of(uri).getParent().getParent();
			try (Stream<Path> files = Files.walk(root)) {
				for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
					String name = root.relativize(file).toString().replace('/', '.');
					Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader);
					Mod mod = type.getAnnotation(Mod.class);
					if (mod == null || !Arrays.asList(mod.dist()).contains(dist)) continue;
					ModContainer container = instance.mods.get(mod.value());
					// Only a constructor taking exactly (IEventBus, ModContainer) is looked up
					// here, so a mod class without one fails to load; FML also accepts
					// constructors taking fewer of these, or a Dist.
					type.getConstructor(IEventBus.class, ModContainer.class).newInstance(container.getEventBus(), container);
				}
			}
		}
		for (ModContainer container : instance.mods.values()) {
			container.getConfigs().forEach((type, spec) -> spec.load(FMLPaths.GAMEDIR.get().resolve("config")
					.resolve(container.getModInfo().getModId() + "-" + type.name().toLowerCase() + ".toml")));
			for (Event event : registrations) container.getEventBus().post(event);
		}
		VersionChecker.startVersionCheck(instance.mods.values().stream().map(ModContainer::getModInfo).toList());
	}
}
