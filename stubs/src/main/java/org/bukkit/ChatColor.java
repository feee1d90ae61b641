// Stand-in for Bukkit's ChatColor: colour codes.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only five of Bukkit's ChatColor constants are defined here.
	 */
	DARK_AQUA, DARK_RED, GRAY, AQUA, BOLD;

	public String toString() { return "\u00a7" + "347bl".charAt(ordinal()); }
}
