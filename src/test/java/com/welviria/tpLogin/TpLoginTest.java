/*
 * Each test copies the built tpLogin jar into a fresh plugins folder and serves project 58792 from
 * a local FilesApi that demands the key "key". It then starts a Server from the stubs and drives
 * it with console lines such as "join Steve op" or "Steve /tplogin set". start and type reset the
 * captured output, so each assertion sees only what its step printed. tearDown stops the API and
 * types stop into any server that is still held.
 */
package com.welviria.tpLogin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;

import org.bukkit.Server;
import org.junit.jupiter.api.*;

import com.sun.net.httpserver.HttpServer;

import servermods.FilesApi;

// Runs target/tpLogin.jar in the server stand-in.
class TpLoginTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Path plugins;
	private HttpServer api;
	private Server server;

	@BeforeEach
	void setUp() throws Exception {
		// Creating plugins/Updater gives the config written below a folder to go in. plugins is
		// that folder's parent inside a new directory under target, and the API's jars go in the
		// sibling api folder.
		plugins = Files.createDirectories(Files.createTempDirectory(Path.of("target"), "").resolve("plugins/Updater")).getParent();
		Files.copy(Path.of("target/tpLogin.jar"), plugins.resolve("tpLogin.jar"));
		api = FilesApi.start(0, plugins.resolveSibling("api").toFile(), "key");
		// The config is written before any server starts, so the Updater finds it and never writes
		// its default that points at CurseForge. The key matches the one FilesApi demands.
		write("Updater/config.yml", "files-url: http://127.0.0.1:" + api.getAddress().getPort() + "/servermods/files?projectIds=\napi-key: key\n");
	}

	@AfterEach
	void tearDown() throws Exception {
		api.stop(0);
		if (server != null) {
			server.type("stop");
		}
	}

	private String start() throws Exception {
		out.reset();
		// The constructor enables the plugin, so the returned text holds the enable messages.
		server = new Server(plugins.getParent().toFile(), new PrintStream(out, true));
		return out.toString();
	}

	/**
	 * Each line finishes before the next is typed, but output from scheduled tasks can reach the
	 * buffer later.
	 */
	private String type(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.type(line);
		}
		return out.toString();
	}

	private void expect(String line, String text) throws Exception {
		assertTrue(type(line).contains(text), text);
	}

	private void write(String file, String text) throws Exception {
		Files.writeString(plugins.resolve(file), text);
	}

	private String read(String file) throws Exception {
		return Files.readString(plugins.resolve(file));
	}

	// Each release of project 58792 is newer than the last.
	private void release(String name) throws Exception {
		// The pause gives each jar a later modification time, which FilesApi sorts by, so the
		// newest release is listed last. The file's content is its name, so a download can be
		// checked.
		Thread.sleep(20);
		Files.writeString(Files.createDirectories(plugins.resolveSibling("api/58792")).resolve(name + ".jar"), name);
	}

	private void setLocation() throws Exception {
		// Steve is an op, so the set passes the permission check and saves his join position of 0,
		// 64, 0.
		assertTrue(type("join Steve op", "Steve /tplogin set").contains("New location saved!"));
	}

	@Test
	void enableWritesTheDefaultsAndLoadsTheSavedLocation() throws Exception {
		assertTrue(start().contains("tpLogin v1.0 has been enabled!\nNo tpLogin location found."));
		assertTrue(read("tpLogin/config.yml").contains("enableBypassPermission: false"));
		setLocation();
		type("stop");
		assertTrue(start().contains("tpLogin location loaded!"));
	}

	@Test
	void helpIsForAdminsAndEverySubcommandIsDeniedToOthers() throws Exception {
		start();
		assertTrue(type("join Mod TPLOGIN.ADMIN", "Mod /tplogin").contains("-----tpLogin----"));
		for (String command : new String[] {"", " set", " go", " update"}) {
			assertTrue(type("join Guest", "Guest /tplogin" + command).contains("You need to be a server operator"));
		}
	}

	@Test
	void setSavesThePlayersPlace() throws Exception {
		start();
		setLocation();
		assertTrue(read("tpLogin/config.yml").contains("world: world\n  X: 0.0\n  Y: 64.0\n  Z: 0.0\n  Yaw: 0.0\n  Pitch: 0.0"));
		expect("/tplogin set", "Only players can execute this command.");
	}

	@Test
	void goTeleportsToTheSavedPlace() throws Exception {
		start();
		assertTrue(type("join Steve op", "Steve /tplogin go").contains("Teleport Location is null!"));
		setLocation();
		assertTrue(type("Steve /tplogin go").contains("Steve teleported to world 0.0 64.0 0.0 0.0 0.0"));
		expect("/tplogin go", "Only players can execute this command.");
	}

	@Test
	void joinTeleportsAllButBypassHoldersWhileTheBypassIsOn() throws Exception {
		start();
		expect("join Early", "Location is null!");
		setLocation();
		expect("join Alex tpLogin.bypassTP", "Alex teleported to world 0.0 64.0");
		// This turns every false in the saved config to true, including enableBypassPermission.
		write("tpLogin/config.yml", read("tpLogin/config.yml").replace("false", "true"));
		assertFalse(type("join Bob tpLogin.bypassTP").contains("teleported"));
		expect("join Carl", "Carl teleported to world 0.0 64.0");
	}

	@Test
	void anyOtherSubcommandIsUnknown() throws Exception {
		start();
		expect("/tplogin go now", "Unknown command! Type /tpLogin for help.");
	}

	@Test
	void stopDisablesThePlugin() throws Exception {
		start();
		expect("stop", "tpLogin v1.0 has been disabled.");
		// The server is cleared because it has already stopped. Typing stop again in tearDown
		// would submit to a shut-down executor, which throws.
		server = null;
	}

	@Test
	void enableReportsANewerFileOrWarnsWhenChecksAreOff() throws Exception {
		release("tpLogin v1.1");
		assertTrue(start().contains("There is a new update available!\nFile name: tpLogin v1.1\nLatest Version: 1.1"));
		type("stop");
		write("tpLogin/config.yml", "updateChecking:\n  onEnable: false");
		assertTrue(start().contains("WARNING: You have disabled update checking"));
	}

	@Test
	void adminsWhoJoinAreToldOfTheUpdateThatThePeriodicCheckFound() throws Exception {
		start();
		release("tpLogin v1.2");
		// This gives the periodic check time to see v1.2 before anyone joins.
		Thread.sleep(3500);
		type("join Admin op", "join Mod tpLogin.admin", "join Guest");
		// Together with the next wait, this requires the notices to arrive more than 2 s but no
		// later than 3.5 s after the joins.
		Thread.sleep(2000);
		assertFalse(out.toString().contains("Informed"));
		Thread.sleep(1500);
		String notices = out.toString();
		// Both the op and the holder of tpLogin.admin are told, while Guest gets no message at
		// all.
		assertTrue(notices.contains("Informed Admin") && notices.contains("Informed Mod") && !notices.contains("[Guest]"));
		assertTrue(notices.contains("update to v1.2. You currently have v1.0."));
	}

	@Test
	void updateDownloadsTheLatestFile() throws Exception {
		release("tpLogin v1.0");
		release("tpLogin v1.1");
		start();
		expect("/tplogin update", "Awesome! New update downloaded!");
		// The download goes to update/ under the plugin jar's own name, and its content shows that
		// v1.1 was chosen over the older v1.0.
		assertEquals("tpLogin v1.1", read("update/tpLogin.jar"));
	}

	@Test
	void updateReportsEachFailure() throws Exception {
		String config = read("Updater/config.yml");
		start();
		write("Updater/config.yml", config.replace(": key", ": wrong"));
		expect("/tplogin update", "API key error");
		// A directory named like a jar is listed as the newest file, but reading it fails, so the
		// download fails.
		Files.createDirectories(plugins.resolveSibling("api/58792/broken.jar"));
		write("Updater/config.yml", config);
		expect("/tplogin update", "Failed to download the new update!");
		write("Updater/config.yml", config + "disable: true");
		expect("/tplogin update", "globally disabled");
		// Nothing listens on port 1, so the connection fails before any file list is read.
		write("Updater/config.yml", "files-url: http://127.0.0.1:1/");
		expect("/tplogin update", "Failed to connect to dev.bukkit.org");
	}
}
