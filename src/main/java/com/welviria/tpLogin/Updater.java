/*
 * Fetches one project's file list from a files API, then either compares the newest file's version
 * with the running plugin or downloads that file into the server's update folder, as the
 * UpdateType chooses. Settings come from plugins/Updater/config.yml, which is written with
 * defaults when missing. All the work runs in the constructor, and callers then read getResult and
 * getLatestName. An IOException ends the run and leaves the last result that was set.
 */
package com.welviria.tpLogin;

import static com.welviria.tpLogin.Updater.UpdateResult.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import com.google.gson.*;

public class Updater {
	public enum UpdateType { NO_DOWNLOAD, NO_VERSION_CHECK }
	public enum UpdateResult { SUCCESS, NO_UPDATE, DISABLED, FAIL_DOWNLOAD, FAIL_DBO, FAIL_BADID, FAIL_APIKEY, UPDATE_AVAILABLE }

	private static final String NO_API_KEY = "PUT_API_KEY_HERE";
	/**
	 * This result stays when an IOException ends the run before the download step, for example
	 * when the connection to files-url is refused.
	 */
	private UpdateResult result = FAIL_DBO;
	private String latestName;

	// Compares the latest file of project id with the running version, or downloads it.
	public Updater(JavaPlugin plugin, int id, File file, UpdateType type, boolean announce) {
		File plugins = plugin.getDataFolder().getParentFile();
		File configFile = new File(plugins, "Updater/config.yml");
		try {
			// A run or a test points files-url at this machine.
			if (!configFile.exists()) {
				configFile.getParentFile().mkdirs();
				Files.writeString(configFile.toPath(), "api-key: " + NO_API_KEY + "\ndisable: false\nfiles-url: https://api.curseforge.com/servermods/files?projectIds=\n");
			}
			YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
			String key = config.getString("api-key");
			if (config.getBoolean("disable")) {
				result = DISABLED;
				return;
			}
			// The project id is appended to files-url, so with the default URL and id 58792 the
			// request goes to ...files?projectIds=58792.
			HttpURLConnection connection = connect(config.getString("files-url") + id, key);
			if (connection.getResponseCode() == 403) {
				result = FAIL_APIKEY;
				return;
			}
			JsonArray files = JsonParser.parseReader(new InputStreamReader(connection.getInputStream())).getAsJsonArray();
			if (files.isEmpty()) {
				result = FAIL_BADID;
				return;
			}
			// The last entry of the list is taken as the newest file.
			JsonObject latest = files.get(files.size() - 1).getAsJsonObject();
			latestName = latest.get("name").getAsString();
			if (type == UpdateType.NO_DOWNLOAD) {
				// This takes the text after the last 'v': "tpLogin v1.1" gives "1.1", which
				// differs from a running "1.0" and so yields UPDATE_AVAILABLE. A name with no 'v'
				// is compared whole, because -1 + 1 is 0.
				String version = latestName.substring(latestName.lastIndexOf('v') + 1);
				result = version.equals(plugin.getDescription().getVersion()) ? NO_UPDATE : UPDATE_AVAILABLE;
				return;
			}
			// This is set first so that an IOException while fetching or copying the file leaves
			// FAIL_DOWNLOAD. Every type other than NO_DOWNLOAD reaches this point.
			result = FAIL_DOWNLOAD;
			// The server's update folder
			File target = new File(plugins, "update/" + file.getName());
			target.getParentFile().mkdirs();
			try (InputStream in = connect(latest.get("downloadUrl").getAsString(), key).getInputStream()) {
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			result = SUCCESS;
			if (announce) {
				Bukkit.getLogger().info("Downloaded " + latestName + " to " + target);
			}
		} catch (IOException e) {
		}
	}

	private HttpURLConnection connect(String url, String key) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// The key header is sent only when api-key is not the placeholder.
		if (!NO_API_KEY.equals(key)) {
			connection.addRequestProperty("X-API-Key", key);
		}
		return connection;
	}

	public UpdateResult getResult() {
		return result;
	}

	public String getLatestName() {
		return latestName;
	}
}
