package dev.drarivan.cryocosmetics.dev;

import dev.drarivan.cryocosmetics.Cos;
import dev.drarivan.cryocosmetics.client.WardrobeScreen;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * File-Trigger für kommando-getriebene Selbsttests (Entwicklungs-Hilfsmittel, kein Spieler-Feature).
 *
 * <p>Die Steuerung läuft über Klientenzustand: Screen setzen, Kamera setzen, Befehl senden,
 * Bild speichern.
 *
 * <p>Gated per JVM-Property, im normalen Betrieb ein No-Op.
 *
 * <ul>
 *   <li>{@code cmd <Befehl>} – schickt den Befehl ohne führenden Slash an den Server
 *   <li>{@code look <yaw> <pitch>}
 *   <li>{@code shot <Name>}  – schreibt {@code <Name>.png} ins {@code gameDirectory}
 *   <li>{@code close}        – schließt den offenen Screen
 *   <li>{@code wardrobe}     – öffnet den Garderobenschirm
 *   <li>{@code hud [off]}
 *   <li>{@code thirdperson [front|back]}
 *   <li>{@code wait <sek>}
 *   <li>{@code measure <sek>} – zählt Bilder und Frametimes, hält die Kette bis zum Ende an
 * </ul>
 */
public final class CosDevTools {

    /**
     * Relative path, resolved against the process working directory.
     */
    private static final Path COMMANDS = Path.of("devtools", "cmd.txt");
    private static final ArrayDeque<String> queue = new ArrayDeque<>();

    /**
     * Epoch milliseconds. 0 lets commands run at once, since now is always greater.
     */
    private static long waitUntil = 0L;
    /** 0 = keine Messung. Sonst: Bilder zählen, bis die Uhr abläuft, erst dann geht es weiter. */
    private static long measureUntil = 0L;
    private static long measureFrames = 0L;
    private static long measureStart = 0L;
    /** Frametime-Verteilung der aktuellen Messung. */
    private static final ArrayList<Long> frameTimes = new ArrayList<>();
    private static long lastFrameNanos = 0L;

    private CosDevTools() {}

    public static void register() {
        // Only the property value "true" (any case) enables the tools. Otherwise no listener is
        // registered at all.
        if (!Boolean.getBoolean("cryocosmetics.devtools")) return;
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> tick());
        // Während einer Messung Bilder zählen und Frametimes aufzeichnen.
        NeoForge.EVENT_BUS.addListener(RenderFrameEvent.Post.class, e -> {
            if (measureUntil != 0L) {
                measureFrames++;
                long now = System.nanoTime();
                // The first frame only sets the baseline, so n frames give n - 1 intervals.
                if (lastFrameNanos != 0L) frameTimes.add(now - lastFrameNanos);
                lastFrameNanos = now;
            }
        });
        Cos.LOG.info("[DEVTOOLS] aktiv, Befehle aus {}", COMMANDS.toAbsolutePath());
    }

    private static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Systemuhr statt Spieltick.
        long now = System.currentTimeMillis();

        // Messung abgelaufen → Ergebnis ausgeben, dann erst weiter mit der Befehlskette.
        if (measureUntil != 0L && now >= measureUntil) {
            double secs = (now - measureStart) / 1000.0;
            Cos.LOG.info("[DEVTOOLS] measure fps={} ({} Bilder in {} s)",
                String.format("%.1f", measureFrames / secs), measureFrames, String.format("%.1f", secs));
            // Frametime-Verteilung: 1%-Low = FPS aus dem Mittel der langsamsten 1% der Bilder,
            // Max = längstes Bild, dazu der Median.
            if (!frameTimes.isEmpty()) {
                frameTimes.sort(null);
                int n = frameTimes.size();
                // The slowest 1%, but at least one frame. For example, 250 intervals give k = 2,
                // and low1 = 1e9 / the mean of the two largest nanosecond values.
                int k = Math.max(1, n / 100);
                double low1sum = 0.0;
                for (int i = n - k; i < n; i++) low1sum += frameTimes.get(i);
                Cos.LOG.info("[DEVTOOLS] frametimes low1={} maxms={} medianms={}",
                    String.format("%.1f", 1e9 / (low1sum / k)),
                    String.format("%.1f", frameTimes.get(n - 1) / 1e6),
                    String.format("%.2f", frameTimes.get(n / 2) / 1e6));
            }
            measureUntil = 0L;
        }

        // Aus der Datei übernehmen, sobald sie da ist – danach löschen, sonst würde sie ewig
        // wiedergelesen.
        try {
            if (Files.exists(COMMANDS)) {
                List<String> lines = Files.readAllLines(COMMANDS, StandardCharsets.UTF_8);
                // Deleted right after reading so each batch of commands is queued only once.
                Files.delete(COMMANDS);
                for (String line : lines) {
                    if (!line.isBlank()) queue.add(line.trim());
                }
            }
        } catch (IOException e) {
            Cos.LOG.warn("[DEVTOOLS] cmd.txt nicht lesbar", e);
        }

        // Befehle abarbeiten, bis ein `wait` oder eine laufende Messung die Kette anhält.
        while (!queue.isEmpty() && now >= waitUntil && measureUntil == 0L) {
            String line = queue.poll();
            // Splits only at the first space, so arg keeps everything after it. This lets cmd
            // carry a command with several words.
            String[] parts = line.split(" ", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            try {
                switch (parts[0]) {
                    case "cmd" -> {
                        if (mc.player != null) mc.player.connection.sendCommand(arg);
                    }
                    case "shot" ->
                        Screenshot.grab(
                                mc.gameDirectory,
                                arg + ".png",
                                mc.gameRenderer.mainRenderTarget(),
                                1,
                                msg -> Cos.LOG.info("[DEVTOOLS] shot {}", arg));
                    case "close" -> mc.gui.setScreen(null);
                    case "wardrobe" -> mc.gui.setScreen(new WardrobeScreen());
                    case "hud" -> {
                        // Vanilla-HUD aus-/einblenden; beim Ausblenden auch den Chat leeren.
                        boolean off = arg.equals("off");
                        // Toggles only when the state differs, so repeating "hud off" changes
                        // nothing. Any argument other than "off" shows the HUD.
                        if (mc.gui.hud.isHidden() != off) mc.gui.hud.toggle();
                        if (off) mc.gui.hud.getChat().clearMessages(false);
                    }
                    // Anything other than "back", including no argument, selects the front view.
                    case "thirdperson" -> mc.options.setCameraType(arg.equals("back")
                                    ? CameraType.THIRD_PERSON_BACK
                                    : CameraType.THIRD_PERSON_FRONT);
                    case "look" -> {
                        String[] rot = arg.split(" ");
                        if (mc.player != null) {
                            mc.player.setYRot(Float.parseFloat(rot[0]));
                            mc.player.setXRot(Float.parseFloat(rot[1]));
                        }
                    }
                    // Seconds, fractions allowed: "wait 1.5" sets now + 1500. The loop condition
                    // then stops processing, and the remaining queued lines run once the deadline
                    // has passed.
                    case "wait" -> waitUntil = now + (long) (Float.parseFloat(arg) * 1000);
                    // Seconds like wait: starts a fresh measurement, which holds the queue until the
                    // result above is logged.
                    case "measure" -> {
                        measureStart = now;
                        measureUntil = now + (long) (Float.parseFloat(arg) * 1000);
                        measureFrames = 0L;
                        frameTimes.clear();
                        lastFrameNanos = 0L;
                    }
                    default -> Cos.LOG.warn("[DEVTOOLS] unbekannt: {}", line);
                }
            } catch (Exception e) {
                Cos.LOG.warn("[DEVTOOLS] Fehler bei '{}'", line, e);
            }
        }
    }
}
