// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	/**
	 * Bukkit's Player is an interface the server supplies, while this stub builds one directly
	 * from name, op flag, permissions and location.
	 */
	public Player(String name, boolean op, Collection<String> permissions, Location location) {
		super(name, op, permissions);
		this.location = location;
	}
}
