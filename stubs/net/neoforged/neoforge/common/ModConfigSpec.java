package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for NeoForge's config spec (stubs/): the defined values with comment, translation key, default and
 * range, read from a TOML file with night-config. A missing, mistyped or out-of-range value takes its default,
 * and the file is written back with every value and its comment.
 */
public final class ModConfigSpec {

	private final List<ConfigValue<?>> values;
	private CommentedFileConfig file;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
		values.forEach(v -> v.spec = this);
	}

	public List<ConfigValue<?>> getValues() {
		return values;
	}

	public void load(Path path) {
		try {
			Files.createDirectories(path.getParent());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		file = CommentedFileConfig.builder(path).sync().build();
		file.load();
		for (ConfigValue<?> v : values) v.read(file.get(v.name));
		save();
	}

	public void save() {
		for (ConfigValue<?> v : values) {
			file.set(v.name, v.value);
			file.setComment(v.name, " " + v.comment);
		}
		file.save();
	}

	public static final class Builder {
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String comment = "";
		private String translation;

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public Builder translation(String key) {
			translation = key;
			return this;
		}

		public BooleanValue define(String name, boolean def) {
			return add(new BooleanValue(name, comment, translation, def));
		}

		/**
		 * The comment is stored as given; NeoForge also adds the range to a ranged value's comment
		 * in the file.
		 */
		public IntValue defineInRange(String name, int def, int min, int max) {
			return add(new IntValue(name, comment, translation, def, o -> o instanceof Integer i && i >= min && i <= max));
		}

		private <V extends ConfigValue<?>> V add(V value) {
			values.add(value);
			comment = "";
			translation = null;
			return value;
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(List.copyOf(values));
		}
	}

	public static class ConfigValue<T> {
		public final String name;
		public final String comment;
		public final String translation;
		private final T def;
		private final Predicate<Object> valid;
		private T value;
		private ModConfigSpec spec;

		ConfigValue(String name, String comment, String translation, T def, Predicate<Object> valid) {
			this.name = name;
			this.comment = comment;
			this.translation = translation;
			this.def = def;
			this.valid = valid;
		}

		@SuppressWarnings("unchecked")
		void read(Object o) {
			value = valid.test(o) ? (T) o : def;
		}

		public T get() {
			if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded");
			return value;
		}

		/** Sets the value and saves the file. */
		public void set(T value) {
			this.value = value;
			spec.save();
		}
	}

	public static final class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(String name, String comment, String translation, boolean def) {
			super(name, comment, translation, def, o -> o instanceof Boolean);
		}
	}

	public static final class IntValue extends ConfigValue<Integer> {
		IntValue(String name, String comment, String translation, int def, Predicate<Object> valid) {
			super(name, comment, translation, def, valid);
		}
	}
}
