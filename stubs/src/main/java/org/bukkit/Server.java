// Stand-in for a Bukkit server: it enables the jars in plugins/ and runs typed lines (README.md).
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.Logger;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Server {
	private final PrintStream out;
	private final Logger logger = new Logger(null, null) {
		public void info(String message) {
			out.println(message);
		}
	};
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
	private final Map<String, Player> players = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		Scanner in = new Scanner(System.in);
		while (server.type(in.hasNextLine() ? in.nextLine() : "stop")) {
		}
	}

	public Server(File folder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.server = this;
		for (File jar : new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
			URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
			String main = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")).getMain();
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(main).getConstructor().newInstance();
			plugins.add(plugin);
			plugin.onEnable();
		}
	}

	// Runs a line on the thread that runs tasks; false after "stop".
	public boolean type(String line) throws Exception {
		String[] words = line.trim().split(" +");
		return thread.submit(() -> {
			try {
				if (words[0].equals("stop")) {
					plugins.forEach(JavaPlugin::onDisable);
					thread.shutdown();
					return false;
				} else if (words[0].equals("join")) {
					List<String> rest = Arrays.asList(words).subList(2, words.length);
					Player player = new Player(words[1], rest.contains("op"), rest, new Location(getWorld("world"), 0, 64, 0));
					players.put(words[1], player);
					for (Listener listener : listeners) {
						// Every @EventHandler method gets a PlayerJoinEvent whatever its parameter
						// type or priority, unlike Bukkit, which calls handlers by event type in
						// priority order.
						for (Method method : listener.getClass().getMethods()) {
							if (method.isAnnotationPresent(EventHandler.class)) {
								method.invoke(listener, new PlayerJoinEvent(player));
							}
						}
					}
				} else {
					int at = words[0].startsWith("/") ? 0 : 1;
					CommandSender sender = at == 0 ? new CommandSender("CONSOLE", true, List.of()) : players.get(words[0]);
					String label = words[at].substring(1);
					// Every plugin gets every command, unlike Bukkit, which routes a command only
					// to the plugin that registered it.
					for (JavaPlugin plugin : plugins) {
						plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, at + 1, words.length));
					}
				}
			} catch (Exception e) {
				e.printStackTrace(out);
			}
			return true;
		}).get();
	}

	public Logger getLogger() { return logger; }
	public World getWorld(String name) { return List.of("world", "world_nether", "world_the_end").contains(name) ? new World(name) : null; }
	/**
	 * These return the server itself, unlike Bukkit, which returns a BukkitScheduler and a
	 * PluginManager.
	 */
	public Server getScheduler() { return this; }
	public Server getPluginManager() { return this; }

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		thread.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
		return new BukkitTask();
	}

	public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
		thread.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		return new BukkitTask();
	}
}
