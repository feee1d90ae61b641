// Stand-in for Bukkit's CommandSender; messages are logged as "[NAME] text". A Player has a location.
package org.bukkit.command;

import java.util.Collection;

import org.bukkit.*;

public class CommandSender {
	private final String name;
	private final boolean op;
	private final Collection<String> permissions;
	public Location location;

	public CommandSender(String name, boolean op, Collection<String> permissions) {
		this.name = name;
		this.op = op;
		this.permissions = permissions;
	}

	public String getName() { return name; }
	public boolean isOp() { return op; }
	public Location getLocation() { return location; }

	// An op holds every permission, as none is declared.
	public boolean hasPermission(String permission) {
		return op || permissions.stream().anyMatch(permission::equalsIgnoreCase);
	}

	/**
	 * The message is logged under the sender's name, whereas Bukkit delivers it to that sender
	 * only.
	 */
	public void sendMessage(String message) {
		Bukkit.getLogger().info("[" + name + "] " + message);
	}

	public boolean teleport(Location to) {
		location = new Location(to.getWorld(), to.getX(), to.getY(), to.getZ());
		location.setYaw(to.getYaw());
		location.setPitch(to.getPitch());
		Bukkit.getLogger().info(name + " teleported to " + location);
		return true;
	}
}
