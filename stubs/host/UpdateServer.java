package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the update server that UpdateChecker asks. It holds one version of one package and
 * answers the check (packageName and versionCode in the query, header Action CheckAndroidVerInfo)
 * with ResultCode 9906 and getUpdateList when its version is newer than the asked one, else with
 * ResultCode 9907. The app's URL stays: start() points the JVM's http.proxyHost and http.proxyPort
 * at this server on this machine.
 */
public final class UpdateServer implements HttpHandler {
	private final String packageName;
	private final int versionCode;
	private final String versionName;
	private final String downloadLink;
	private HttpServer server;
	/** How many checks it has answered. */
	public volatile int requests = 0;

	public UpdateServer(String packageName, int versionCode, String versionName, String downloadLink) {
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.downloadLink = downloadLink;
	}

	public UpdateServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", this);
		server.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String answer = "{\"ResultCode\":9907}";
		String query = exchange.getRequestURI().getQuery();
		if ("CheckAndroidVerInfo".equals(exchange.getRequestHeaders().getFirst("Action"))
				&& query != null && isNewer(query)) {
			answer = "{\"ResultCode\":9906,\"getUpdateList\":{\"downloadLink\":\"" + downloadLink
					+ "\",\"versionName\":\"" + versionName + "\",\"versionCode\":" + versionCode + "}}";
		}
		requests++;
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private boolean isNewer(String query) {
		String askedPackage = null;
		int askedCode = Integer.MAX_VALUE;
		for (String pair : query.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2 && parts[0].equals("packageName")) {
				askedPackage = parts[1];
			} else if (parts.length == 2 && parts[0].equals("versionCode")) {
				askedCode = Integer.parseInt(parts[1]);
			}
		}
		return packageName.equals(askedPackage) && versionCode > askedCode;
	}
}
