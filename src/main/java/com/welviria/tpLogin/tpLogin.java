/*
 * Main plugin class that loads config defaults, runs an update check on enable and then on a
 * repeating timer, registers PlayerListener and loads the saved teleport location. Static fields
 * are the state shared with PlayerListener: plugin is set first in onEnable, setLocation writes
 * check and teleportLocation, and the update checks write update, name and version. The /tpLogin
 * command, limited to operators or admin-permission holders, shows help, saves the sender's
 * position as the location, teleports the sender there, or forces an update download and reports
 * the result.
 */
package com.welviria.tpLogin;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class tpLogin extends JavaPlugin {
	/**
	 * Starting value at 0, 400, 0 in the world named "world"; setLocation overwrites its fields in
	 * place rather than replacing the object.
	 */
	public static Location teleportLocation = new Location(Bukkit.getWorld("world"), 0, 400L, 0);
	// Checking for update
	public static Updater.UpdateResult update; // The result the updater gave us (Result of running the update checker)
	public static String name = ""; //The name of the newest version of the plugin
	public static String version; //The newest file's version number 

	/**
	 * Assigned at the start of onEnable and used by the listener and scheduled tasks to reach the
	 * config and scheduler.
	 */
	public static JavaPlugin plugin = null;
	
	BukkitTask updateChecker; // UpdateChecker task
	/**
	 * Kept for the periodic update task, which passes it to Updater.
	 */
	File file = this.getFile(); // Plugin's file
	
	/**
	 * Raw string value of location.X, and null when no location is saved; the listener and the go
	 * subcommand use it as the "location configured" flag.
	 */
	public static String check;
	
	public void onEnable() {
		plugin = this;
		
		// copyDefaults fills keys missing from the config with the bundled defaults, saveConfig
		// writes them to disk, and reloadConfig reads the file back.
		plugin.getConfig().options().copyDefaults(true);
		saveConfig();
		plugin.reloadConfig();
		
		// Check for Update
		if(plugin.getConfig().getBoolean("updateChecking.onEnable")) {
			Updater updater = new Updater(plugin, 58792, getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
			tpLogin.update = updater.getResult();
			if(update == Updater.UpdateResult.UPDATE_AVAILABLE) {
				tpLogin.name = updater.getLatestName();
				// Takes the text after the last 'v' in the latest name; for example "tpLogin v1.4"
				// gives "1.4", and a name without 'v' is kept whole because lastIndexOf returns
				// -1.
				tpLogin.version = updater.getLatestName().substring(updater.getLatestName().lastIndexOf('v') + 1);
				Bukkit.getLogger().info("There is a new update available!");
				Bukkit.getLogger().info("File name: "+ tpLogin.name);
				Bukkit.getLogger().info("Latest Version: "+ tpLogin.version);
			}
		} else {
			Bukkit.getLogger().info("WARNING: You have disabled update checking in the configuration file!");
			Bukkit.getLogger().info("This could be preventing you from downloading an important update.");
		}
		Bukkit.getLogger().info("");
		// Periodically re-check for updates if enabled in the config
		updateChecker = Bukkit.getServer().getScheduler().runTaskTimer(plugin, new Runnable() {
			// First runs after 60 ticks and then every 144000 ticks, two hours at 20 ticks per
			// second; the timer is always scheduled.
			public void run() {
				// The setting is checked on each run, so turning updateChecking.periodicChecks off
				// stops the checks without cancelling the timer.
				if (plugin.getConfig().getBoolean("updateChecking.periodicChecks")) {
					Updater updater = new Updater(plugin, 58792, file, Updater.UpdateType.NO_DOWNLOAD, false);
					tpLogin.update = updater.getResult();
					if(update == Updater.UpdateResult.UPDATE_AVAILABLE) {
						tpLogin.name = updater.getLatestName();
						tpLogin.version = updater.getLatestName().substring(updater.getLatestName().lastIndexOf('v') + 1);
					} 
				}
			}
		}, 60L, 144000L);
		
		
		getServer().getPluginManager().registerEvents(new PlayerListener(), this);
		Bukkit.getLogger().info(getDescription().getName() + " v" +getDescription().getVersion() + " has been enabled!");
				
		setLocation();
	}
 
	public void onDisable() {
		Bukkit.getLogger().info(getDescription().getName() + " v" +getDescription().getVersion() + " has been disabled.");
	}

	/**
	 * Copies the saved location from the config into the shared teleportLocation, but only when
	 * location.X is present.
	 */
	public void setLocation() {
		check = this.getConfig().getString("location.X");
		if (check != null){
			// The world is stored by name and looked up again here.
			teleportLocation.setWorld(Bukkit.getWorld(this.getConfig().getString("location.world")));
			teleportLocation.setX(this.getConfig().getDouble("location.X"));
			teleportLocation.setY(this.getConfig().getDouble("location.Y"));
			teleportLocation.setZ(this.getConfig().getDouble("location.Z"));
			// Yaw and pitch are read back as doubles and narrowed to float, which is what Location
			// holds.
			teleportLocation.setYaw((float) this.getConfig().getDouble("location.Yaw"));
			teleportLocation.setPitch((float) this.getConfig().getDouble("location.Pitch"));
			Bukkit.getLogger().info("tpLogin location loaded!");
		} else {
			Bukkit.getLogger().info("No tpLogin location found.");
			Bukkit.getLogger().info("Please set the location using /tpLogin set");
		}
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (cmd.getName().equalsIgnoreCase("tplogin")) {
			// This gate covers every subcommand, including the help page.
			if (!sender.isOp() && !sender.hasPermission("tplogin.admin")){
	    		sender.sendMessage(ChatColor.DARK_AQUA + "You need to be a server operator to peform that command.");
	    		Bukkit.getLogger().info(sender.getName() + " was denied to a tpLogin command.");
	    		return true;
			}
			// With no arguments, the help page is shown.
			if (args.length == 0) {
				sender.sendMessage("");
				sender.sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "-----tpLogin----");
				sender.sendMessage(ChatColor.AQUA + "/tpLogin " + ChatColor.GRAY + "- Displays this help page.");
				sender.sendMessage(ChatColor.AQUA + "/tpLogin set " + ChatColor.GRAY + "- Sets the location for the force login.");
				sender.sendMessage(ChatColor.AQUA + "/tpLogin go " + ChatColor.GRAY + "- Teleport to the defined location.");
				sender.sendMessage(ChatColor.AQUA + "/tpLogin update " + ChatColor.GRAY + "- Update tpLogin to the lastest version.");
				sender.sendMessage(ChatColor.GRAY + "Plugin developed by ExampleDev for www.server.example");
				Bukkit.getLogger().info(sender.getName() + " displayed tpLogin's help page.");
				return true;
				
			} else if (args.length == 1){
				if (args[0].equalsIgnoreCase("set")) {
					// Saving a location needs a position, so senders that are not players, such as
					// the console, are refused.
					if (!(sender instanceof Player)) {
						sender.sendMessage(ChatColor.DARK_RED + "Only players can execute this command.");
						return true;
					}
					Player player = (Player) sender;
					Location loc = player.getLocation();
					
					// Writes the six keys that setLocation reads back.
					this.getConfig().set("location.world", loc.getWorld().getName());
					this.getConfig().set("location.X", loc.getX());
					this.getConfig().set("location.Y", loc.getY());
					this.getConfig().set("location.Z", loc.getZ());
					this.getConfig().set("location.Yaw", loc.getYaw());
					this.getConfig().set("location.Pitch", loc.getPitch());
					
					// Saving makes the new location survive restarts, and the following
					// setLocation call applies it to teleportLocation at once.
					this.saveConfig();
					this.setLocation();
					sender.sendMessage("");
					sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.AQUA + "tpLogin" + ChatColor.AQUA + "] " + ChatColor.GRAY + "New location saved!");
					return true;
				} else if (args[0].equalsIgnoreCase("go")){
					if (sender instanceof Player) {
						// A null check means no location was ever saved, so there is nowhere to
						// send the player.
						if (check == null){
							sender.sendMessage(ChatColor.DARK_RED + "Teleport Location is null!");
							return true;
						}
						Player player = (Player) sender;
						player.teleport(teleportLocation);
						return true;
					} else {
						sender.sendMessage(ChatColor.DARK_RED + "Only players can execute this command.");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("update")){
					if (!sender.isOp() && !sender.hasPermission("tpLogin.admin")) {
						sender.sendMessage(ChatColor.DARK_RED + "You are not allowed to force tpLogin to update.");
						return true;
					} else {
						sender.sendMessage(ChatColor.AQUA + "Forcing update...");
				        // The result is mapped to player messages, and any result not listed falls
				        // through to the unknown-error message.
				        Updater updater = new Updater(this, 58792, this.getFile(), Updater.UpdateType.NO_VERSION_CHECK, true);
				        Updater.UpdateResult result = updater.getResult();
				        switch (result) {
				            case SUCCESS:
				                sender.sendMessage(ChatColor.AQUA + "Awesome! New update downloaded!");
				                sender.sendMessage(ChatColor.AQUA + "Please reload or restart the server to apply the downloaded update.");
				                break;
				            case DISABLED:
				            	sender.sendMessage(ChatColor.AQUA + "Oh noes! Automatic updating has been globally disabled!");
				            	sender.sendMessage(ChatColor.AQUA + "To use auto updating, it must be enabled in the global config. (plugins/Updater/config.yml)");
				                break;
				            case FAIL_DOWNLOAD:
				            	sender.sendMessage(ChatColor.AQUA + "Oh noes! Failed to download the new update!");
				            	sender.sendMessage(ChatColor.AQUA + "Please try again later or contact us if this keeps happening.");
				                break;
				            case FAIL_DBO:
				            	sender.sendMessage(ChatColor.AQUA + "Oh noes! Failed to connect to dev.bukkit.org");
				            	sender.sendMessage(ChatColor.AQUA + "Please try again later or contact us if this keeps happening.");
				                break;
				            case FAIL_APIKEY:
				            	sender.sendMessage(ChatColor.AQUA + "Oh noes! API key error.");
				            	sender.sendMessage(ChatColor.AQUA + "Please ensure your API key is correct. (plugins/Updater/config.yml)");
				                break;
				            default:
				            	sender.sendMessage(ChatColor.AQUA + "Oh noes! Unknown Error!");
				            	sender.sendMessage(ChatColor.AQUA + "Please try again later or contact us if this keeps happening.");
				                break;
				        }
				        return true;
					}
				} 
			}
			// Reached for an unrecognised single argument or for two or more arguments.
			sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.AQUA + "tpLogin" + ChatColor.AQUA + "] " + ChatColor.GRAY + "Unknown command! Type /tpLogin for help.");
			return true;
		} 
		// Returning false for commands other than tplogin lets Bukkit show that command's usage
		// text.
		return false;
	}
}
