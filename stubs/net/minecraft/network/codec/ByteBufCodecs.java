package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's basic codecs (stubs/): VarInt, bool, length-capped UTF-8 strings and byte arrays, capped lists. */
public final class ByteBufCodecs {

	public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
	public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);

	private ByteBufCodecs() {}

	public static void writeVarInt(ByteBuf buf, int value) {
		while ((value & ~0x7F) != 0) {
			buf.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		buf.writeByte(value);
	}

	public static int readVarInt(ByteBuf buf) {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = buf.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
		throw new IllegalArgumentException("VarInt too big");
	}

	/** Refuses a length above the cap, when writing and when reading. */
	private static int cap(int length, int max) {
		// An over-cap length throws IllegalArgumentException here, when writing and when reading;
		// the game's codecs throw Netty's EncoderException or DecoderException instead.
		if (length > max) throw new IllegalArgumentException("length " + length + " is above the cap " + max);
		return length;
	}

	public static StreamCodec<ByteBuf, byte[]> byteArray(int max) {
		return StreamCodec.of((buf, data) -> {
			writeVarInt(buf, cap(data.length, max));
			buf.writeBytes(data);
		}, buf -> {
			byte[] data = new byte[cap(readVarInt(buf), max)];
			buf.readBytes(data);
			return data;
		});
	}

	/** At most max characters, so at most three times as many bytes. */
	public static StreamCodec<ByteBuf, String> stringUtf8(int max) {
		return byteArray(max * 3).map(b -> {
			String s = new String(b, StandardCharsets.UTF_8);
			cap(s.length(), max);
			return s;
		}, s -> {
			cap(s.length(), max);
			return s.getBytes(StandardCharsets.UTF_8);
		});
	}

	public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
		return codec -> StreamCodec.of((buf, list) -> {
			writeVarInt(buf, cap(list.size(), max));
			list.forEach(v -> codec.encode(buf, v));
		}, buf -> {
			int n = cap(readVarInt(buf), max);
			List<V> out = new ArrayList<>(n);
			for (int i = 0; i < n; i++) out.add(codec.decode(buf));
			return out;
		});
	}
}
