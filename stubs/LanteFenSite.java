// Stand-in for the lanteFen site (www.lantefen.example), reached by the browser as its HTTP proxy; serves the pages in stubs/site and search.php.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class LanteFenSite {
	static final Path SITE = Path.of("stubs", "site").toAbsolutePath();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", LanteFenSite::answer);
		server.start();
		System.out.println("lanteFen site stand-in on localhost:" + args[0]);
	}

	static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Path file = SITE.resolve(path.substring(1)).normalize();
		byte[] body;
		int status = 200;
		if (path.equals("/search/search.php")) {
			body = search(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
		} else if (file.startsWith(SITE) && Files.isRegularFile(file)) {
			body = Files.readAllBytes(file);
		} else {
			status = 404;
			body = "<html><head><title>Not found</title></head><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String search(String rawQuery) throws IOException {
		String query = "";
		if (rawQuery != null && rawQuery.startsWith("q=")) {
			query = URLDecoder.decode(rawQuery.substring(2), StandardCharsets.UTF_8);
		}
		String shown = query.replace("&", "&amp;").replace("<", "&lt;");
		StringBuilder links = new StringBuilder();
		try (Stream<Path> pages = Files.list(SITE.resolve("browser")).sorted()) {
			for (Path page : (Iterable<Path>) pages::iterator) {
				String text = Files.readString(page).replaceAll("<[^>]*>", " ");
				if (!query.isBlank() && text.toLowerCase().contains(query.toLowerCase())) {
					String name = page.getFileName().toString();
					links.append("<li><a href=\"http://www.lantefen.example/browser/").append(name).append("\">").append(name).append("</a></li>");
				}
			}
		}
		return "<html><head><title>Search: " + shown + "</title></head><body><h2>Results for " + shown + "</h2>"
				+ (links.length() > 0 ? "<ul>" + links + "</ul>" : "<p>Nothing matched " + shown + ".</p>") + "</body></html>";
	}
}
