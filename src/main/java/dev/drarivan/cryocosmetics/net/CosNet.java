package dev.drarivan.cryocosmetics.net;

import dev.drarivan.cryocosmetics.Cos;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The wire format of the skin-sync channel. Every skin is content-addressed
 * by its SHA-1, and clients fetch the blobs the server has stored by that id.
 */
public final class CosNet {

    public static final String VERSION = "1";

    /** One announcement: this player's skin has this content id. */
    public record Entry(UUID player, String hash, boolean slim) {
        /**
         * Runs when Entry is first used, which also initializes CosNet, so HASH is set by the time
         * this codec is built.
         */
        public static final StreamCodec<ByteBuf, Entry> CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, Entry::player,
            HASH, Entry::hash,
            ByteBufCodecs.BOOL, Entry::slim,
            Entry::new);
    }

    /**
     * A list of announcements. Sent with the whole table on join, and with a
     * single entry whenever one skin changes (an empty hash means removed).
     */
    public record Manifest(List<Entry> entries) implements CustomPacketPayload {
        public static final Type<Manifest> TYPE = channel("manifest");
        /**
         * Decoding refuses a list of more than 4096 entries, so large tables go out in pages;
         * SkinStore sends 4000 per page.
         */
        public static final StreamCodec<ByteBuf, Manifest> CODEC =
            Entry.CODEC.apply(ByteBufCodecs.list(4096)).map(Manifest::new, Manifest::entries);
        @Override public Type<Manifest> type() { return TYPE; }
    }

    /** Client to server: send me this blob, I have never seen the hash. */
    public record Want(String hash) implements CustomPacketPayload {
        public static final Type<Want> TYPE = channel("want");
        public static final StreamCodec<ByteBuf, Want> CODEC =
            HASH.map(Want::new, Want::hash);
        @Override public Type<Want> type() { return TYPE; }
    }

    /** One slice of a raw (non-base64) skin blob. */
    public record Chunk(String hash, int index, int total, byte[] data) implements CustomPacketPayload {
        public static final Type<Chunk> TYPE = channel("chunk");
        /**
         * Index counts from 0 and total is the slice count. The server always sends a total of at
         * least 1, even for an empty file.
         */
        public static final StreamCodec<ByteBuf, Chunk> CODEC = StreamCodec.composite(
            HASH, Chunk::hash,
            ByteBufCodecs.VAR_INT, Chunk::index,
            ByteBufCodecs.VAR_INT, Chunk::total,
            ByteBufCodecs.byteArray(CHUNK_WIRE_MAX), Chunk::data,
            Chunk::new);
        @Override public Type<Chunk> type() { return TYPE; }
    }

    /**
     * Client to server: one raw slice of the player's own skin. The server
     * reassembles, validates the PNG, and only then publishes a content id
     * for others to fetch.
     */
    public record Upload(int index, int total, boolean slim, byte[] data) implements CustomPacketPayload {
        public static final Type<Upload> TYPE = channel("upload");
        /**
         * The server accepts at most 160 slices of UP_CHUNK bytes per upload, so one upload is at
         * most 4,800,000 raw bytes.
         */
        public static final StreamCodec<ByteBuf, Upload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, Upload::index,
            ByteBufCodecs.VAR_INT, Upload::total,
            ByteBufCodecs.BOOL, Upload::slim,
            ByteBufCodecs.byteArray(UP_WIRE_MAX), Upload::data,
            Upload::new);
        @Override public Type<Upload> type() { return TYPE; }
    }

    /** Client to server: remove my skin. */
    public record Clear() implements CustomPacketPayload {
        public static final Type<Clear> TYPE = channel("clear");
        /**
         * Carries no bytes: the packet type alone is the request.
         */
        public static final StreamCodec<ByteBuf, Clear> CODEC = StreamCodec.unit(new Clear());
        @Override public Type<Clear> type() { return TYPE; }
    }

    /** Server to client: reply to an upload or a clear. */
    public record Result(String code, String detail) implements CustomPacketPayload {
        public static final Type<Result> TYPE = channel("result");
        public static final StreamCodec<ByteBuf, Result> CODEC = StreamCodec.composite(
            HASH, Result::code,
            TEXT, Result::detail,
            Result::new);
        @Override public Type<Result> type() { return TYPE; }
    }

    // --- limits ---

    /** Raw bytes per download chunk. */
    public static final int DOWN_CHUNK = 200_000;
    /** Raw bytes per upload chunk. */
    public static final int UP_CHUNK = 30_000;
    /**
     * Length cap applied when a chunk's data array is read: 16 above DOWN_CHUNK, so a full
     * 200,000-byte slice always decodes and anything past the cap fails the read.
     */
    private static final int CHUNK_WIRE_MAX = 200_016;
    /**
     * The same cap for uploads, 16 above UP_CHUNK.
     */
    private static final int UP_WIRE_MAX = 30_016;

    /**
     * A hex SHA-1 is 40 characters, within this 64 cap. Result codes reuse this codec, so a code
     * must stay within the same cap.
     */
    private static final StreamCodec<ByteBuf, String> HASH = ByteBufCodecs.stringUtf8(64);
    /**
     * Result details go through this 256 cap. Both a 40-character hash and a "4096x4096 (max
     * 4096)" size report fit.
     */
    private static final StreamCodec<ByteBuf, String> TEXT = ByteBufCodecs.stringUtf8(256);

    private CosNet() {}

    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> channel(String name) {
        // Every payload shares the cryocosmetics namespace, so each name passed here must differ
        // from the others.
        return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(Cos.MOD_ID, name));
    }
}
