/*
 * Keeps three in-memory tables: each player's skin hash, one owning player per hash, and the
 * players who use the slim model. load rebuilds them from the skins folder. Uploads arrive as
 * numbered chunks and are reassembled per player. The result is checked for size, decoded,
 * re-encoded as an ARGB PNG, written as the player's UUID plus ".png", and announced to every
 * connected player as a one-entry manifest. Joining players get the whole table, then request
 * bytes by hash through onWant, which reads the owner's file and sends it back in chunks.
 */
package dev.drarivan.cryocosmetics.server;

import com.mojang.logging.LogUtils;

import dev.drarivan.cryocosmetics.CosConfig;
import dev.drarivan.cryocosmetics.net.CosNet;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * The server's half of over-the-wire skins. Players upload a square PNG whose
 * side is a multiple of 64; after validating it, we store the file keyed by
 * the player's own UUID (so an upload can only write its own name - no
 * traversal, no stranger's file) and advertise its SHA-1 as the content id.
 */
public final class SkinStore {

    private static final Logger LOG = LogUtils.getLogger();
    /** Chunks per upload before we give up on a misbehaving client. */
    private static final int MAX_CHUNKS = 160;

    /**
     * Each player's current content id, the lowercase SHA-1 hex of the stored file.
     */
    private static final Map<UUID, String> HASH = new ConcurrentHashMap<>();
    /**
     * Only one player is recorded per hash, even when several files hold the same bytes; onWant
     * reads that player's file.
     */
    private static final Map<String, UUID> OWNER = new ConcurrentHashMap<>();
    private static final Set<UUID> SLIM = ConcurrentHashMap.newKeySet();
    /**
     * An entry lives from a chunk with index 0 until the last chunk arrives, a chunk breaks the
     * sequence, or the player leaves.
     */
    private static final Map<UUID, Assembly> ASSEMBLING = new HashMap<>();
    /**
     * Set when the final chunk arrives, before the image is checked, so a rejected image still
     * starts the cooldown; leaving does not clear it.
     */
    private static final Map<UUID, Long> LAST_UPLOAD = new HashMap<>();

    private SkinStore() {}

    private static Path dir() {
        return FMLPaths.GAMEDIR.get().resolve("cryocosmetics").resolve("skins");
    }

    /** Index every stored skin: deleting a file from the folder really removes it. */
    public static void load() {
        // Cleared first, so a reload forgets skins whose files were removed since the last load.
        HASH.clear();
        OWNER.clear();
        SLIM.clear();
        try {
            Files.createDirectories(dir());
            try (Stream<Path> files = Files.list(dir())) {
                // The cast turns the stream into a for-each source while the try-with-resources
                // still closes the directory handle.
                for (Path path : (Iterable<Path>) files::iterator) {
                    String name = path.getFileName().toString();
                    if (!name.endsWith(".png")) continue;
                    try {
                        // Strips ".png". A name that is not a UUID throws
                        // IllegalArgumentException, which is caught below, so only that file is
                        // skipped.
                        UUID id = UUID.fromString(name.substring(0, name.length() - 4));
                        String hash = sha1(Files.readAllBytes(path));
                        HASH.put(id, hash);
                        // When two files share bytes, the one listed last becomes the owner.
                        OWNER.put(hash, id);
                        if (Files.exists(dir().resolve(id + ".slim"))) SLIM.add(id);
                    } catch (IllegalArgumentException | IOException e) {
                        LOG.warn("[CRYOCOSMETICS] cannot read {}: {}", name, e.toString());
                    }
                }
            }
        } catch (IOException e) {
            LOG.error("[CRYOCOSMETICS] cannot read the skin folder: {}", e.toString());
        }
        LOG.info("[CRYOCOSMETICS] {} custom skin(s) loaded", HASH.size());
    }

    private static boolean can(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // hasChannel is true only if the client registered this payload type, so players without
        // the mod are never sent anything.
        return player != null && player.connection != null && player.connection.hasChannel(type);
    }

    /** On login: tell the newcomer which ids exist. Bytes flow on demand. */
    public static void onJoin(ServerPlayer player) {
        if (!can(player, CosNet.Manifest.TYPE) || HASH.isEmpty()) return;
        List<CosNet.Entry> all = new ArrayList<>();
        HASH.forEach((id, hash) -> all.add(new CosNet.Entry(id, hash, SLIM.contains(id))));
        // Batches of 4000 stay under the 4096-entry list limit of the Manifest codec; 9000 entries
        // go out as 4000, 4000 and 1000.
        for (int i = 0; i < all.size(); i += 4000) {
            PacketDistributor.sendToPlayer(player,
                new CosNet.Manifest(all.subList(i, Math.min(all.size(), i + 4000))));
        }
    }

    public static void onLeave(ServerPlayer player) {
        // Only the partial upload is dropped; LAST_UPLOAD stays, so reconnecting does not reset
        // the cooldown.
        ASSEMBLING.remove(player.getUUID());
    }

    private static void broadcast(MinecraftServer server, UUID id, String hash, boolean slim) {
        CosNet.Manifest manifest = new CosNet.Manifest(List.of(new CosNet.Entry(id, hash, slim)));
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The uploader is included and receives its own entry as well.
            if (can(player, CosNet.Manifest.TYPE)) PacketDistributor.sendToPlayer(player, manifest);
        }
    }

    private static void reply(ServerPlayer player, String code, String detail) {
        if (can(player, CosNet.Result.TYPE)) {
            PacketDistributor.sendToPlayer(player, new CosNet.Result(code, detail));
        }
    }

    // --- download: send a blob to whoever asked for it ---

    public static void onWant(ServerPlayer player, String hash) {
        UUID owner = OWNER.get(hash);
        // An unknown hash, a client without the chunk channel, or an unreadable file gets no reply
        // at all.
        if (owner == null || !can(player, CosNet.Chunk.TYPE)) return;
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(dir().resolve(owner + ".png"));
        } catch (IOException e) {
            return;
        }
        // Ceiling division. 450,000 bytes gives (450,000 + 199,999) / 200,000 = 3 chunks of
        // 200,000, 200,000 and 50,000. An empty file still sends one empty chunk.
        int parts = Math.max(1, (bytes.length + CosNet.DOWN_CHUNK - 1) / CosNet.DOWN_CHUNK);
        for (int i = 0; i < parts; i++) {
            int from = i * CosNet.DOWN_CHUNK;
            int to = Math.min(bytes.length, from + CosNet.DOWN_CHUNK);
            PacketDistributor.sendToPlayer(player,
                new CosNet.Chunk(hash, i, parts, Arrays.copyOfRange(bytes, from, to)));
        }
    }

    // --- upload: reassemble, validate, store, broadcast ---

    public static void onUpload(ServerPlayer player, CosNet.Upload upload) {
        UUID id = player.getUUID();
        if (!CosConfig.SKINS_ENABLED.get()) {
            reply(player, "disabled", "");
            return;
        }
        // Index 0 starts a new assembly and replaces any unfinished one, once the cooldown and
        // chunk count pass.
        if (upload.index() == 0) {
            long now = System.currentTimeMillis();
            Long last = LAST_UPLOAD.get(id);
            // The cooldown is in seconds, and the detail is the seconds left plus one. With 30 s
            // configured and 12,500 ms elapsed: (30,000 - 12,500) / 1000 + 1 = 18.
            if (last != null && now - last < CosConfig.UPLOAD_COOLDOWN.get() * 1000L) {
                ASSEMBLING.remove(id);
                reply(player, "too_fast",
                    String.valueOf((CosConfig.UPLOAD_COOLDOWN.get() * 1000L - (now - last)) / 1000 + 1));
                return;
            }
            // Caps a raw upload at 160 × 30,000 = 4.8 MB.
            if (upload.total() < 1 || upload.total() > MAX_CHUNKS) {
                reply(player, "too_big", "");
                return;
            }
            ASSEMBLING.put(id, new Assembly(upload.total(), upload.slim()));
        }
        Assembly assembly = ASSEMBLING.get(id);
        // A missing assembly, a skipped or repeated index, a changed total or an oversized slice
        // silently abandons the upload; the client must restart from index 0.
        if (assembly == null
            || upload.index() != assembly.next
            || upload.total() != assembly.total
            || upload.data().length > CosNet.UP_CHUNK) {
            ASSEMBLING.remove(id);
            return;
        }
        assembly.data.writeBytes(upload.data());
        assembly.next++;
        // The raw limit is three times MAX_SKIN_BYTES because the exact byte limit is applied
        // later to the re-encoded PNG, which can differ in size from the client's file.
        if (assembly.data.size() > CosConfig.MAX_SKIN_BYTES.get() * 3L) {
            ASSEMBLING.remove(id);
            reply(player, "too_big", "");
            return;
        }
        if (assembly.next < assembly.total) return;
        // Removed before storing, so a further chunk cannot append to a finished upload.
        ASSEMBLING.remove(id);
        LAST_UPLOAD.put(id, System.currentTimeMillis());
        store(player, assembly.data.toByteArray(), assembly.slim);
    }

    private static void store(ServerPlayer player, byte[] raw, boolean slim) {
        UUID id = player.getUUID();
        // Largest allowed side, in pixels.
        int max = CosConfig.MAX_SKIN_SIZE.get();
        BufferedImage img = null;
        boolean sized = false;
        int declaredWidth = 0;
        int declaredHeight = 0;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(raw))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    // Reads forward only and ignores metadata.
                    reader.setInput(in, true, true);
                    // The header gives the size; only an acceptable size is decoded.
                    declaredWidth = reader.getWidth(0);
                    declaredHeight = reader.getHeight(0);
                    sized = true;
                    if (declaredWidth == declaredHeight && declaredWidth >= 64
                        && declaredWidth % 64 == 0 && declaredWidth <= max) {
                        img = reader.read(0);
                    }
                } finally {
                    reader.dispose();
                }
            }
        } catch (IOException | RuntimeException e) {
            img = null;
        }
        // A wrong header size is reported as bad_size even though decoding was skipped, rather
        // than as bad_image.
        if (sized && (declaredWidth != declaredHeight || declaredWidth < 64
            || declaredWidth % 64 != 0 || declaredWidth > max)) {
            reply(player, "bad_size", declaredWidth + "x" + declaredHeight + " (max " + max + ")");
            return;
        }
        if (img == null) {
            reply(player, "bad_image", "");
            return;
        }
        int width = img.getWidth();
        // Checked again on the decoded pixels, which need not match the header.
        if (width != img.getHeight() || width < 64 || width % 64 != 0 || width > max) {
            reply(player, "bad_size", width + "x" + img.getHeight() + " (max " + max + ")");
            return;
        }
        // Re-encode: the stored file is our bytes, not the client's. This keeps
        // arbitrary client data off our disk and hands every player the very
        // same image the server accepted.
        BufferedImage clean = new BufferedImage(width, width, BufferedImage.TYPE_INT_ARGB);
        // Drawing onto the ARGB canvas converts any decoded image type into the one format that is
        // written out.
        clean.createGraphics().drawImage(img, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(clean, "png", out);
        } catch (IOException e) {
            reply(player, "bad_image", "");
            return;
        }
        byte[] bytes = out.toByteArray();
        // MAX_SKIN_BYTES limits the re-encoded file, not the upload.
        if (bytes.length > CosConfig.MAX_SKIN_BYTES.get()) {
            reply(player, "too_big", bytes.length + " > " + CosConfig.MAX_SKIN_BYTES.get());
            return;
        }
        String hash;
        try {
            Files.createDirectories(dir());
            // The path comes only from the player's UUID, whatever the client sent.
            Files.write(dir().resolve(id + ".png"), bytes);
            // An empty marker file; load reads its presence to restore SLIM.
            if (slim) Files.write(dir().resolve(id + ".slim"), new byte[0]);
            else Files.deleteIfExists(dir().resolve(id + ".slim"));
            // Hashed over the exact bytes written, matching what load computes from the same file.
            hash = sha1(bytes);
        } catch (IOException e) {
            LOG.error("[CRYOCOSMETICS] cannot store the skin of {}: {}", player.getGameProfile().name(), e.toString());
            reply(player, "bad_image", "");
            return;
        }
        String old = HASH.put(id, hash);
        // The two-argument remove drops the old hash only while it still points to this player,
        // since another player's identical file may own it; a player who still uses it takes it over.
        if (old != null && !old.equals(hash) && OWNER.remove(old, id)) reown(old);
        // This player claims the hash even if another player's identical file held it; since both
        // files hold the same bytes, either one serves onWant.
        OWNER.put(hash, id);
        if (slim) SLIM.add(id);
        else SLIM.remove(id);
        LOG.info("[CRYOCOSMETICS] {} uploaded a {}x{} skin ({} bytes)", player.getGameProfile().name(), width, width, bytes.length);
        reply(player, "ok", hash);
        broadcast(player.level().getServer(), id, hash, slim);
    }

    /** Points a hash whose owner moved on at another player whose file holds the same bytes, if any. */
    private static void reown(String hash) {
        // putIfAbsent keeps any owner already set. If no player still uses the hash, it stays
        // unowned and onWant ignores requests for it.
        HASH.forEach((other, h) -> { if (h.equals(hash)) OWNER.putIfAbsent(hash, other); });
    }

    public static void onClear(ServerPlayer player) {
        UUID id = player.getUUID();
        String old = HASH.remove(id);
        // With nothing stored, the player still gets "removed" but nothing is broadcast.
        if (old == null) {
            reply(player, "removed", "");
            return;
        }
        if (OWNER.remove(old, id)) reown(old);
        SLIM.remove(id);
        try {
            Files.deleteIfExists(dir().resolve(id + ".png"));
            Files.deleteIfExists(dir().resolve(id + ".slim"));
        } catch (IOException e) {
            LOG.warn("[CRYOCOSMETICS] cannot delete the skin of {}: {}", player.getGameProfile().name(), e.toString());
        }
        reply(player, "removed", "");
        // An empty hash tells clients the skin was removed.
        broadcast(player.level().getServer(), id, "", false);
    }

    /** One upload being reassembled. */
    private static final class Assembly {
        final int total;
        final boolean slim;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        /**
         * Index of the next expected chunk, starting at 0.
         */
        int next;

        Assembly(int total, boolean slim) {
            this.total = total;
            this.slim = slim;
        }
    }

    /**
     * Returns 40 lowercase hex characters, within the 64-character HASH codec limit. Every Java
     * platform must provide SHA-1, so the checked exception is only rethrown unchecked.
     */
    static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
