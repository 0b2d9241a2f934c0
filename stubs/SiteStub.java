/*
 * Stand-in for the quotes site behind R.string.siteUrl, which can't be had here. From its own data,
 * site-quotes.tsv beside it (id, author's web id, author, picture, text), it answers
 * GET /quotes?after=N with the quotes whose id is above N as JSON, and serves the pictures of their
 * authors under /global/uploads/authors/. Start it from the project's root: java stubs/SiteStub.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class SiteStub {
	static final Path DATA = Path.of("stubs");

	public static HttpServer start(int port) throws IOException {
		List<String> quotes = Files.readAllLines(DATA.resolve("site-quotes.tsv"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/quotes", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			long after = Long.parseLong(query == null ? "0" : query.replaceFirst("^after=", ""));
			StringBuilder json = new StringBuilder("[");
			for (String line : quotes) {
				String[] q = line.split("\t");
				if (Long.parseLong(q[0]) > after) {
					json.append(json.length() > 1 ? "," : "").append(String.format(
							"{\"id\":%s,\"au_web_id\":%s,\"author\":\"%s\",\"picture\":\"%s\",\"text\":\"%s\"}",
							q[0], q[1], q[2], q[3], q[4].replace("\"", "\\\"")));
				}
			}
			send(exchange, 200, json.append("]").toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/global/uploads/authors/", exchange -> {
			String name = Path.of(exchange.getRequestURI().getPath()).getFileName().toString();
			boolean known = quotes.stream().anyMatch(line -> line.split("\t")[3].equals(name));
			send(exchange, known ? 200 : 404, known ? Files.readAllBytes(DATA.resolve("authors").resolve(name)) : new byte[0]);
		});
		server.start();
		return server;
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(8089);
		System.out.println("site stand-in on http://127.0.0.1:8089/");
	}
}
