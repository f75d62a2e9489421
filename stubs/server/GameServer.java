// Stand-in for the game's server: serves the config that RemoteManager reads on 127.0.0.1:8765.
// Start it with: java stubs/server/GameServer.java [config file, default stubs/server/config.json]
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class GameServer {

	public static HttpServer start(final File config) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/guesssong/config.json", exchange -> {
			byte[] body = Files.readAllBytes(config.toPath());
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/server/config.json"));
	}
}
