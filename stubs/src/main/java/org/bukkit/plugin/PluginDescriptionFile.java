// Stand-in for Bukkit's PluginDescriptionFile: plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> values;

	/**
	 * Unlike Bukkit, a missing name, version or main is not rejected here.
	 */
	public PluginDescriptionFile(InputStream stream) {
		values = new Yaml().load(stream);
	}

	public String getName() { return (String) values.get("name"); }
	public String getVersion() { return values.get("version").toString(); }
	public String getMain() { return (String) values.get("main"); }
}
