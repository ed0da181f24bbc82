package net.neoforged.fml;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforgespi.language.IModInfo;

/** Stand-in for FML's mod container (stubs/): the mod's info, its own event bus, its configs and extension points. */
public final class ModContainer {

	private final IModInfo info;
	private final IEventBus bus = BusBuilder.builder().build();
	private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);
	private final Map<Class<?>, Object> extensions = new HashMap<>();

	public ModContainer(IModInfo info) {
		this.info = info;
	}

	public IModInfo getModInfo() {
		return info;
	}

	public IEventBus getEventBus() {
		return bus;
	}

	public Map<ModConfig.Type, ModConfigSpec> getConfigs() {
		return configs;
	}

	/**
	 * Only keeps the spec by type, replacing any earlier one; unlike NeoForge, no config file is
	 * created, loaded or tracked here.
	 */
	public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
		configs.put(type, spec);
	}

	public <T> void registerExtensionPoint(Class<T> point, T extension) {
		extensions.put(point, extension);
	}

	public <T> Optional<T> getCustomExtension(Class<T> point) {
		return Optional.ofNullable(point.cast(extensions.get(point)));
	}
}
