/*
 * Stand-in for the consent server that com.evsalia.admobconsent asks (GET .../getconfig/pubvendors?pubs=...):
 * a plain replacement on a loopback port, answering from pubvendors.json beside it. See README.
 */
package consentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Answers the companies listed for the asked publisher ids, with the EEA flag; an unknown
 * publisher gets 404. Point the library at it with System.setProperty("admobconsent.server", getUrl()).
 */
public final class ConsentServer implements Closeable {
	private static final String PATH = "/getconfig/pubvendors";

	private final JSONObject companiesByPublisher;
	private final HttpServer server;
	/** The caller's location is unknown on loopback, so true by default; null leaves the flag out. */
	private volatile Boolean inEeaOrUnknown = true;

	public ConsentServer() throws IOException, JSONException {
		try (InputStream in = ConsentServer.class.getResourceAsStream("pubvendors.json")) {
			companiesByPublisher = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void setInEeaOrUnknown(Boolean inEeaOrUnknown) {
		this.inEeaOrUnknown = inEeaOrUnknown;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		try {
			JSONArray companies = new JSONArray();
			for (String publisher : publishers(exchange.getRequestURI().getRawQuery())) {
				JSONArray listed = companiesByPublisher.optJSONArray(publisher);
				if (listed == null) {
					status = 404;
					break;
				}
				for (int i = 0; i < listed.length(); i++) companies.put(listed.get(i));
			}
			JSONObject reply = new JSONObject().put("companies", companies);
			if (inEeaOrUnknown != null) reply.put("is_request_in_eea_or_unknown", inEeaOrUnknown.booleanValue());
			body = (status == 200 ? reply.toString() : "unknown publisher").getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String[] publishers(String query) {
		if (query != null) for (String parameter : query.split("&")) {
			if (parameter.startsWith("pubs=")) {
				return URLDecoder.decode(parameter.substring(5), StandardCharsets.UTF_8).split(",");
			}
		}
		return new String[0];
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
