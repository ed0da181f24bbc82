package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the game's language (stubs/): the en_us.json of vanilla and of each loaded mod, read from the class path. */
public final class Language {

	private static final Map<String, String> TABLE = new ConcurrentHashMap<>();

	static {
		load("minecraft");
	}

	private Language() {}

	public static void load(String namespace) {
		try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
			if (in == null) return;
			TABLE.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<Map<String, String>>() {}.getType()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The translation, or the key itself when there is none. */
	public static String get(String key) {
		return TABLE.getOrDefault(key, key);
	}
}
