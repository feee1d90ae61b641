// Stand-in for a Bukkit world: its name.
package org.bukkit;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() { return name; }
	public String toString() { return name; }
}
