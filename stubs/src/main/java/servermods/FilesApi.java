// Stand-in for the ServerMods file API on 127.0.0.1:PORT, serving FOLDER/<project id>/*.jar oldest first.
// Started with a key, it refuses requests without it. Start: java servermods.FilesApi PORT FOLDER
package servermods;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

public class FilesApi {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]), null);
	}

	public static HttpServer start(int port, File folder, String key) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			int status = 200;
			byte[] body = {};
			if (key != null && !key.equals(exchange.getRequestHeaders().getFirst("X-API-Key"))) {
				status = 403;
			} else if (uri.getQuery() != null) {
				String id = uri.getQuery().replace("projectIds=", "");
				File[] jars = new File(folder, id).listFiles((dir, name) -> name.endsWith(".jar"));
				// Each file carries only name and downloadUrl, where the ServerMods API also gives
				// fields such as releaseType and gameVersion.
				body = new Gson().toJson(Arrays.stream(jars == null ? new File[0] : jars).sorted(Comparator.comparingLong(File::lastModified))
						.map(jar -> Map.of("name", jar.getName().replace(".jar", ""),
								"downloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + id + "/" + jar.getName().replace(" ", "%20")))
						.toList()).getBytes();
			} else {
				body = Files.readAllBytes(new File(folder, uri.getPath()).toPath());
			}
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
