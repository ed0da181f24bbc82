package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Stand-in for the game's text component (stubs/): a literal text or a translation key with its arguments, and a style. */
public final class Component {

	private final String text;
	private final String key;
	public final Object[] args;
	public final Style style;

	private Component(String text, String key, Object[] args, Style style) {
		this.text = text;
		this.key = key;
		this.args = args;
		this.style = style;
	}

	public static Component literal(String text) {
		return new Component(text, null, new Object[0], Style.EMPTY);
	}

	public static Component empty() {
		return literal("");
	}

	public static Component translatable(String key, Object... args) {
		return new Component(null, key, args, Style.EMPTY);
	}

	public Component withStyle(Style style) {
		return new Component(text, key, args, style);
	}

	public Component withStyle(ChatFormatting format) {
		return withStyle(style.withBold(true));
	}

	/** The text as shown: the key resolved through the language, with its arguments filled in. */
	public String getString() {
		if (key == null) return text;
		String pattern = Language.get(key);
		Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
		try {
			return String.format(pattern, shown);
		} catch (IllegalFormatException e) {
			return pattern;
		}
	}

	@Override
	public String toString() {
		return getString();
	}
}
