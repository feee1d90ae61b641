/*
 * Handles player joins with two listeners that read static state from tpLogin. One reloads the
 * config and, when a location has been saved, teleports the joining player to
 * tpLogin.teleportLocation unless the bypass setting is on and the player holds the bypass
 * permission. The other tells operators and admin-permission holders, after a short delay, that an
 * update is available. Both rely on tpLogin.plugin being set and on check, teleportLocation,
 * update and version being filled by tpLogin's onEnable and setLocation before any join arrives.
 */
package com.welviria.tpLogin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;

public class PlayerListener implements Listener {
	
	@EventHandler(priority = EventPriority.HIGHEST)
	 public void onPlayerJoin(PlayerJoinEvent event) {
		
		
        Bukkit.getLogger().info("Detected the PlayerJoinEvent of player " + event.getPlayer().getName());
		// Re-reads the config file on every join, so a hand-edited enableBypassPermission takes
		// effect without a restart; teleportLocation itself is only refreshed by setLocation.
		tpLogin.plugin.reloadConfig();
			
		// check is the raw location.X string, and null means no location has ever been saved, so
		// the player is left where they spawned.
		if (tpLogin.check == null){
			Bukkit.getLogger().info("Location is null!");
		} else {
			Player player = event.getPlayer();
		    
			// With the bypass setting off, every joiner is teleported; with it on, only players
			// lacking tpLogin.bypassTP are.
			if (!tpLogin.plugin.getConfig().getBoolean("enableBypassPermission")) {
				player.teleport(tpLogin.teleportLocation);
	            Bukkit.getLogger().info("Forced " + player.getName() + " to defined location.");
			} else {
				if (player.hasPermission("tpLogin.bypassTP")) {
					Bukkit.getLogger().info(player.getName() + " has the tpLogin bypass permission.");
				} else {
					player.teleport(tpLogin.teleportLocation);
		            Bukkit.getLogger().info("Forced " + player.getName() + " to defined location.");
				}
			}
			
		}
	 }
	
	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onLogin(PlayerJoinEvent event) {
		final Player player = event.getPlayer();
        // Update notices go only to operators or holders of tpLogin.admin.
        if(player.isOp() || player.hasPermission("tpLogin.admin")) {
            if (tpLogin.update == Updater.UpdateResult.UPDATE_AVAILABLE) {
            	
                // The messages run 60 ticks later, about three seconds at the standard 20 ticks
                // per second.
                Bukkit.getScheduler().runTaskLater(tpLogin.plugin, new Runnable() {
                    public void run() {
                        PluginDescriptionFile pdfFile = tpLogin.plugin.getDescription();
                       
                        player.sendMessage(ChatColor.AQUA + "[" + ChatColor.AQUA + "tpLogin" + ChatColor.AQUA + "] " + ChatColor.GRAY + "A new update for tpLogin is available!");
                        // tpLogin.version is the newest version parsed from the update check,
                        // while pdfFile.getVersion() is the installed one.
                        player.sendMessage(ChatColor.AQUA + "[" + ChatColor.AQUA + "tpLogin" + ChatColor.AQUA + "] " + ChatColor.GRAY + "Type '/tpLogin update' to update to v" + tpLogin.version + ". You currently have v" + pdfFile.getVersion() + ".");
                       
                        Bukkit.getLogger().info("Informed " + player.getName() + " about new tpLogin update. (v"+tpLogin.version+")");
                    }
                }, 60L);
            }
        }
    }
	
}
