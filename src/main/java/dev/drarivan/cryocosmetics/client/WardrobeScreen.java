/*
 * Draws a centred wardrobe panel with a live preview of the local player on the left and buttons
 * on the right to choose a PNG, switch between slim and wide models, upload, remove and close. A
 * path from the native dialog or a file drop is only checked for being a regular .png file, and
 * the upload starts on a button click through SkinCache.upload. Button states are set by
 * refresh(), which runs in init, after each pick or model toggle, and whenever SkinCache.version
 * changes during rendering. Server feedback arrives through onResult, which writes the static
 * status text and colour shown near the bottom of the panel.
 */
package dev.drarivan.cryocosmetics.client;

import dev.drarivan.cryocosmetics.CosConfig;
import dev.drarivan.cryocosmetics.net.CosNet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Der Garderoben-Dialog: Spieler-Vorschau links, Steuerung rechts.
 *
 * <p>PNG-Auswahl über einen nativen Dateidialog ({@link FilePicker}) oder per Drag&Drop
 * ({@link #onFilesDrop}).
 *
 * <p>Der Entfernen-Button richtet sich nach dem {@link SkinCache} (was auf dem Server liegt),
 * nicht nach der eigenen Auswahl.
 */
public final class WardrobeScreen extends Screen {

    /**
     * Panel size in GUI pixels; the control column starts 150 in from the left edge and is W - 162
     * = 138 wide, so it ends 12 short of the right edge.
     */
    private static final int W = 300;
    private static final int H = 196;

    /** Letzter Rückmeldetext, bis ein neuer eintrudelt – bleibt über Dialogöffnungen erhalten. */
    private static String status = "";
    private static int statusColor = 0xFFB8D4E2;

    /**
     * Null until a valid PNG is chosen, which keeps the send button disabled; unlike status, these
     * fields start fresh with each new screen instance.
     */
    private Path picked;
    private boolean slim;
    private Button send;
    private Button model;
    private Button remove;
    private int x;
    private int y;
    /** Versions-Stand, den die Buttons zuletzt gespiegelt haben – ändert sich mit dem Skin-Cache. */
    private int seenVersion = -1;

    public WardrobeScreen() {
        super(Component.translatable("cryocosmetics.wardrobe.title"));
    }

    /**
     * Static, so a result can update the status even while no wardrobe is open; the text is
     * resolved into a plain string at once, and only the codes "ok" and "removed" turn it green.
     */
    public static void onResult(CosNet.Result r) {
        // Übersetzbarer Schlüssel je Rückmeldecode statt festem Text.
        status = Component.translatable("cryocosmetics.result." + r.code(), r.detail()).getString();
        statusColor = (r.code().equals("ok") || r.code().equals("removed")) ? 0xFF8FE3A6 : 0xFFFFB07A;
    }

    @Override
    protected void init() {
        // Integer centring, e.g. on a 480x270 GUI: x = (480-300)/2 = 90, y = (270-196)/2 = 37.
        x = (width - W) / 2;
        y = (height - H) / 2;
        int bx = x + 150;
        int bw = W - 162;

        addRenderableWidget(Button.builder(Component.translatable("cryocosmetics.wardrobe.choose"), b -> choose())
                .bounds(bx, y + 56, bw, 20).build());

        // Created with an empty label because refresh() sets it from slim before the first frame;
        // a click flips slim and relabels.
        model = addRenderableWidget(Button.builder(Component.empty(), b -> {
                    slim = !slim;
                    refresh();
                })
                .bounds(bx, y + 80, bw, 20).build());

        send = addRenderableWidget(Button.builder(Component.translatable("cryocosmetics.wardrobe.send"), b -> upload())
                .bounds(bx, y + 104, bw, 20).build());

        // Sends the clear request without changing local state; the button only greys out once the
        // skin cache reports a new version.
        remove = addRenderableWidget(Button.builder(Component.translatable("cryocosmetics.wardrobe.remove"), b -> {
                    ClientPacketDistributor.sendToServer(new CosNet.Clear());
                    status = "";
                })
                .bounds(bx, y + 128, bw, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(bx, y + H - 32, bw, 20).build());
        // Must come after model, send and remove are assigned, since refresh() dereferences all
        // three.
        refresh();
    }

    private void refresh() {
        model.setMessage(Component.translatable(
                slim ? "cryocosmetics.wardrobe.slim" : "cryocosmetics.wardrobe.wide"));
        send.active = picked != null;
        // Entfernen nur, wenn der Cache etwas für den Spieler hält – nicht, wenn nur eine Auswahl liegt.
        LocalPlayer me = Minecraft.getInstance().player;
        remove.active = me != null && SkinCache.has(me.getUUID());
    }

    private void choose() {
        status = Component.translatable("cryocosmetics.wardrobe.dialogopen").getString();
        statusColor = 0xFFB8D4E2;
        // The picker may complete off the client thread, so execute moves the result onto it
        // before screen fields are touched; a null path is reported as the dialog being
        // unavailable.
        FilePicker.pick().thenAccept(path -> Minecraft.getInstance().execute(() -> {
            if (path != null) pick(path);
            else {
                status = Component.translatable("cryocosmetics.wardrobe.nodialog").getString();
                statusColor = 0xFFFFB07A;
            }
        }));
    }

    /** Auswahl übernehmen (Dialog ODER Drag&Drop). Nur geprüft wird hier, gesendet erst auf Klick. */
    private void pick(Path path) {
        // The extension test ignores case, so "Skin.PNG" passes; the file contents are not checked
        // here.
        if (!Files.isRegularFile(path) || !path.getFileName().toString().toLowerCase().endsWith(".png")) {
            status = Component.translatable("cryocosmetics.wardrobe.notpng").getString();
            statusColor = 0xFFFFB07A;
            return;
        }
        picked = path;
        status = Component.translatable("cryocosmetics.wardrobe.picked", path.getFileName().toString()).getString();
        statusColor = 0xFFB8D4E2;
        refresh();
    }

    @Override
    public void onFilesDrop(List<Path> paths) {
        if (!paths.isEmpty()) pick(paths.get(0)); // ein Skin gleichzeitig, der erste zählt
    }

    private void upload() {
        if (picked == null) return;
        // An empty string means the upload started; anything else is an error code that becomes
        // the suffix of a result key with an empty detail.
        String err = SkinCache.upload(picked, slim);
        if (!err.isEmpty()) {
            status = Component.translatable("cryocosmetics.result." + err, "").getString();
            statusColor = 0xFFFFB07A;
            return;
        }
        // This text stays until onResult replaces it with the server's answer.
        status = Component.translatable("cryocosmetics.wardrobe.sending").getString();
        statusColor = 0xFFB8D4E2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Skin-Cache hat sich geändert: Buttons an den aktuellen Stand anpassen.
        if (seenVersion != SkinCache.version) {
            seenVersion = SkinCache.version;
            refresh();
        }
        // Layers in order: dimmed backdrop, panel body, border, then the accent stripe on the
        // left.
        extractTransparentBackground(g);
        g.fill(x, y, x + W, y + H, 0xE60C1620);
        g.outline(x, y, W, H, 0xFF2E4B5E);
        g.fill(x, y, x + 3, y + H, 0xFFE0A33A); // Akzentstreifen

        g.text(font, Component.translatable("cryocosmetics.wardrobe.title").withStyle(ChatFormatting.BOLD),
                x + 14, y + 12, 0xFFEAF6FF);

        // Vorschau: Spielerfigur links im Panel.
        g.text(font, Component.translatable("cryocosmetics.wardrobe.section.skin"), x + 14, y + 28, 0xFF7FA6BA);
        g.fill(x + 14, y + 38, x + W - 12, y + 39, 0xFF2E4B5E);
        LocalPlayer me = Minecraft.getInstance().player;
        int px0 = x + 14;
        int px1 = x + 138;
        int py0 = y + 46;
        int py1 = y + H - 14;
        g.fill(px0, py0, px1, py1, 0xFF101F2B); // Puppenbühne
        if (me != null) {
            // Blick folgt der Maus wie im normalen Inventar.
            InventoryScreen.extractEntityInInventoryFollowsMouse(
                    g, px0, py0, px1, py1, 52, 0.0625F, mouseX, mouseY, me);
        }

        // Widgets are drawn after the panel and preview, so the buttons sit on top of them.
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        int bx = x + 150;
        g.text(font, Component.translatable("cryocosmetics.wardrobe.drop"), bx, y + 44, 0xFF7FA6BA, false);

        if (!status.isEmpty()) {
            // The status is wrapped to the 138-pixel column, but only its first line is drawn; the
            // rest is cut off.
            g.text(font, font.split(Component.literal(status), W - 162).get(0), bx, y + H - 42, statusColor, false);
        }
        // Read every frame, so a config change shows up while the screen is open.
        if (!CosConfig.SKINS_ENABLED.get()) {
            g.text(font, Component.translatable("cryocosmetics.wardrobe.off"), bx, y + H - 30, 0xFFFFB07A, false);
        }
    }
}
