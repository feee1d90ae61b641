// Stand-in for Bukkit's JavaPlugin; its config.yml is the jar's own until saved.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	private final URLClassLoader loader = (URLClassLoader) getClass().getClassLoader();
	private final File file = new File(URI.create(loader.getURLs()[0].toString()));
	private final PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
	private YamlConfiguration config;

	public void onEnable() { }
	public void onDisable() { }

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() { return Bukkit.getServer(); }
	protected File getFile() { return file; }
	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return new File(file.getParentFile(), description.getName()); }

	public YamlConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		File saved = new File(getDataFolder(), "config.yml");
		// Without a saved file, the jar's config.yml itself becomes the config, so saveConfig
		// writes all of its values. Bukkit instead keeps the jar's file as defaults under the
		// saved one.
		config = saved.exists() ? YamlConfiguration.loadConfiguration(saved) : YamlConfiguration.loadConfiguration(new InputStreamReader(loader.getResourceAsStream("config.yml")));
	}

	public void saveConfig() {
		getConfig().save(new File(getDataFolder(), "config.yml"));
	}
}
