package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the update server that UpdateChecker asks. It holds one version of one package and
 * answers the check (packageName and versionCode in the query, header Action CheckAndroidVerInfo)
 * with ResultCode 9906 and getUpdateList when its version is newer than the asked one, else with
 * ResultCode 9907. The app's https URL stays: while a stand-in runs, the JVM's https requests reach
 * it on this machine as plain http, without TLS.
 */
public final class UpdateServer implements HttpHandler {
	/** The running stand-in's port, or -1. */
	private static volatile int port = -1;
	private static boolean routed = false;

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
		port = server.getAddress().getPort();
		route();
		return this;
	}

	public void stop() {
		port = -1;
		server.stop(0);
	}

	/**
	 * A JVM takes one URL handler factory in its life. This one sends https requests to the running
	 * stand-in, and while none runs, to the JDK's own https handler.
	 */
	private static synchronized void route() throws IOException {
		if (routed) {
			return;
		}
		final URL jdkHttps = new URL("https://localhost/");
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				return port < 0 ? new URL(jdkHttps, url.toString()).openConnection()
						: new URL("http", "localhost", port, url.getFile()).openConnection();
			}
		});
		routed = true;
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
