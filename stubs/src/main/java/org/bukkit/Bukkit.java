// Stand-in for Bukkit's static access to the server.
package org.bukkit;

import java.util.logging.Logger;

public final class Bukkit {
	static Server server;

	public static Server getServer() { return server; }
	/**
	 * This returns the server itself, unlike Bukkit, which returns a BukkitScheduler.
	 */
	public static Server getScheduler() { return server; }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static Logger getLogger() { return server.getLogger(); }
}
