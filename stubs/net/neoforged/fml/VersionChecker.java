package net.neoforged.fml;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/**
 * Stand-in for NeoForge's version check (stubs/). In the background after loading, it reads each mod's
 * update JSON, {"homepage": URL, "promos": {"recommended": VERSION, "latest": VERSION}}, and compares it with
 * the mod's version. The system property versioncheck.url points every check at another address, such as a
 * file or a server on this machine.
 */
public final class VersionChecker {

	public enum Status { PENDING, FAILED, UP_TO_DATE, AHEAD, OUTDATED, BETA, BETA_OUTDATED }

	public record CheckResult(Status status, ArtifactVersion target, String url) {}

	private static final Map<String, CheckResult> RESULTS = new ConcurrentHashMap<>();

	private VersionChecker() {}

	public static CheckResult getResult(IModInfo mod) {
		return RESULTS.getOrDefault(mod.getModId(), new CheckResult(Status.PENDING, null, null));
	}

	static void startVersionCheck(List<IModInfo> mods) {
		Thread thread = new Thread(() -> mods.forEach(mod -> RESULTS.put(mod.getModId(), check(mod))), "version check");
		thread.setDaemon(true);
		thread.start();
	}

	private static CheckResult check(IModInfo mod) {
		try (Reader in = new InputStreamReader(URI.create(System.getProperty("versioncheck.url", mod.getUpdateURL()))
				.toURL().openStream(), StandardCharsets.UTF_8)) {
			JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
			JsonObject promos = json.getAsJsonObject("promos");
			String home = json.has("homepage") ? json.get("homepage").getAsString() : "";
			boolean recommended = promos.has("recommended");
			ArtifactVersion target = new DefaultArtifactVersion(promos.get(recommended ? "recommended" : "latest").getAsString());
			int cmp = mod.getVersion().compareTo(target);
			Status status = recommended ? (cmp < 0 ? Status.OUTDATED : cmp == 0 ? Status.UP_TO_DATE : Status.AHEAD)
					: (cmp < 0 ? Status.BETA_OUTDATED : Status.BETA);
			return new CheckResult(status, target, home);
		} catch (Exception e) {
			return new CheckResult(Status.FAILED, null, null);
		}
	}
}
