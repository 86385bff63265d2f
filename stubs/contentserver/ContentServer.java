// Stand-in for the app's content web service: a JDK-only HTTP server on this machine. Each
// endpoint that the app's pages call is answered with <endpoint>.json from the data folder
// (http://any.host/<endpoint>/<key>/), any other path with the file of that path under the data
// folder (logos, snapshots), else 404. The app reaches it through the JVM's http.proxyHost and
// http.proxyPort settings, so the URLs in its code stay as written.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class ContentServer {

	static final List<String> ENDPOINTS = Arrays.asList("retrivedAboutUsByService", "getContactUs",
			"retrivedDisclaimerByService", "getFAQList", "getHelpList", "retrivedPolicyByService",
			"retrivedProductByService");

	/**
	 * Serves dataDir on the loopback address at port (0 picks a free one).
	 */
	public static HttpServer start(File dataDir, int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, dataDir));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File dataDir) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String endpoint = path.replaceAll("^/+", "").split("/")[0];
		File file = ENDPOINTS.contains(endpoint) ? new File(dataDir, endpoint + ".json")
				: new File(dataDir, path);
		boolean found = file.isFile();
		byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes();
		exchange.getResponseHeaders().set("Content-Type", !found ? "text/plain"
				: file.getName().endsWith(".json") ? "application/json" : "image/png");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * java contentserver.ContentServer DATA_FOLDER PORT
	 */
	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Content service on 127.0.0.1:" + args[1] + " serving " + args[0]);
	}
}
