package dev.drarivan.cryocosmetics.client;

import com.mojang.logging.LogUtils;

import dev.drarivan.cryocosmetics.Cos;
import dev.drarivan.cryocosmetics.CosConfig;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.VersionChecker;
import net.neoforged.neoforgespi.language.IModInfo;

/**
 * Meldet dem Spieler, dass eine neuere CryoCosmetics-Version bereitliegt – NUR dann.
 * Ist die Mod aktuell, bleibt der Chat ruhig.
 *
 * <p>Fragt den vom {@code VersionChecker} ermittelten Stand ab.
 */
public final class UpdateNotice {

    /**
     * Latches once the notice is settled (shown, not needed, or the mod container was missing).
     * After that, arm() and tick() do nothing.
     */
    private static boolean done;
    /** -1: noch nicht anlaufen lassen. Sonst: Ticks seit dem Scharfschalten. */
    private static int waited = -1;

    private UpdateNotice() {}

    private static boolean enabled() {
        // Solange die Konfiguration noch nicht geladen ist, gibt es keinen Wert.
        try {
            return CosConfig.UPDATE_NOTICE.get();
        } catch (IllegalStateException e) {
            // If the config is not loaded yet, the notice counts as off. Because waited stays -1,
            // a later arm() can still switch it on.
            return false;
        }
    }

    /** Nur scharfschalten, wenn die Anzeige gewünscht ist. */
    public static void arm() {
        // Starts the countdown only once. Calling this again while it is counting does not restart
        // it.
        if (!done && waited < 0 && enabled()) waited = 0;
    }

    /** Pro Client-Tick: wartet, bis das Prüfergebnis eingetroffen ist, und meldet dann höchstens einmal. */
    public static void tick(Minecraft mc) {
        if (waited < 0 || done || mc.player == null) return;
        // Ticks without a player return before the increment, so only in-world ticks count. The
        // check runs on ticks 20, 40, 60 and so on.
        if (++waited % 20 != 0) return; // nur einmal pro Sekunde nachsehen

        IModInfo info = ModList.get().getModContainerById(Cos.MOD_ID).map(ModContainer::getModInfo).orElse(null);
        if (info == null) {
            done = true; // in der Umgebung nicht vorhanden – dann nichts melden, nicht endlos warten
            return;
        }
        VersionChecker.CheckResult res = VersionChecker.getResult(info);
        // 600 counted ticks is 30 s at 20 ticks per second. A result still PENDING after that
        // falls through, is not OUTDATED, and so produces no message.
        if (res.status() == VersionChecker.Status.PENDING && waited < 600) return; // warten bis zu 30s
        done = true;
        waited = -1;

        LogUtils.getLogger().info("[CRYOFX] update check: {} target={}", res.status(), res.target());
        if (res.status() != VersionChecker.Status.OUTDATED && res.status() != VersionChecker.Status.BETA_OUTDATED) {
            return; // aktuell – ruhig bleiben
        }

        Component link = Component.translatable("cryocosmetics.update.link")
                .withStyle(Style.EMPTY
                        .withColor(0x8FE3FF)
                        .withUnderlined(true)
                        .withClickEvent(new ClickEvent.OpenUrl(URI.create(
                                res.url() == null || res.url().isBlank()
                                        ? "https://updates.example/"
                                        : res.url()))));
        // Arguments in order: display name, target version, installed version, clickable link.
        mc.player.sendSystemMessage(Component.translatable("cryocosmetics.update.available",
                info.getDisplayName(), String.valueOf(res.target()), info.getVersion().toString(), link));
    }
}
