/*
 * Shows a native open-file dialog for PNG skins without blocking the game. pick runs the dialog on
 * a daemon thread and completes the returned future with the chosen path, or with null on cancel
 * or any error. On Windows a PowerShell Windows Forms dialog is tried first. A null from it,
 * meaning the system is not Windows or PowerShell could not start, falls back to tinyfd.
 */
package dev.drarivan.cryocosmetics.client;

import dev.drarivan.cryocosmetics.Cos;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

public final class FilePicker {

	private FilePicker() {}

	public static CompletableFuture<Path> pick() {
		CompletableFuture<Path> out = new CompletableFuture<>();
		Thread t = new Thread(() -> {
			try {
				// An empty string means the user cancelled in PowerShell, so it stays non-null and
				// tinyfd is not shown a second time.
				String path = viaPowerShell();
				if (path == null) path = viaTinyFd();
				out.complete(path == null || path.isBlank() ? null : Path.of(path.strip()));
			} catch (Throwable e) {
				Cos.LOG.warn("[CRYOCOSMETICS] file dialog failed: {}", e.toString());
				out.complete(null);
			}
		}, "cryocosmetics-filedialog");
		// A daemon thread, so an open dialog does not keep the JVM alive when the game exits.
		t.setDaemon(true);
		t.start();
		return out;
	}

	private static boolean windows() {
		return System.getProperty("os.name", "").toLowerCase().contains("win");
	}

	private static String viaPowerShell() {
		if (!windows()) return null;
		// Single quotes are removed because the title is placed inside a single-quoted PowerShell
		// string.
		String title = Component.translatable("cryocosmetics.wardrobe.dialog").getString().replace("'", "");
		String script = "Add-Type -AssemblyName System.Windows.Forms; "
				+ "$d = New-Object System.Windows.Forms.OpenFileDialog; "
				+ "$d.Filter = 'PNG (*.png)|*.png'; "
				+ "$d.Title = '" + title + "'; "
				+ "$d.CheckFileExists = $true; "
				+ "$f = New-Object System.Windows.Forms.Form; $f.TopMost = $true; "
				+ "$f.ShowInTaskbar = $false; "
				+ "if ($d.ShowDialog($f) -eq 'OK') { [Console]::OutputEncoding = [Text.Encoding]::UTF8; Write-Output $d.FileName }";
		try {
			// -STA is used because Windows Forms dialogs need a single-threaded apartment, and a
			// hidden TopMost form owns the dialog so it appears above the game window.
			Process p = new ProcessBuilder("powershell.exe", "-NoProfile", "-NonInteractive", "-STA", "-Command", script)
					.redirectErrorStream(false).start();
			// Closing stdin at once means PowerShell never waits for input, and only the first
			// output line, the file name, is read.
			p.getOutputStream().close();
			String line;
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
				line = r.readLine();
			}
			p.waitFor();
			return line == null ? "" : line;
		} catch (Exception e) {
			Cos.LOG.info("[CRYOCOSMETICS] PowerShell dialog not available: {}", e.toString());
			return null;
		}
	}

	private static String viaTinyFd() {
		try (MemoryStack stack = MemoryStack.stackPush()) {
			PointerBuffer filter = stack.mallocPointer(1);
			filter.put(stack.UTF8("*.png"));
			filter.flip();
			return TinyFileDialogs.tinyfd_openFileDialog(
					Component.translatable("cryocosmetics.wardrobe.dialog").getString(),
					"", filter, "PNG", false);
		} catch (Throwable e) {
			Cos.LOG.warn("[CRYOCOSMETICS] tinyfd not usable: {}", e.toString());
			return null;
		}
	}
}
