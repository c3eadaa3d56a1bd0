// Stand-in for the app's servers, which can't be had here: the ad server (GET /fs.php records
// impressions), the lottery server (GET /lottery.php draws prizes from prizes.tsv), the widget store
// server (GET /get_plugins.php answers from plugins.tsv) and the images their answers point to
// (GET /image). One com.sun.net.httpserver on loopback; the app reaches it through the JVM proxy
// settings -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so no host name of the app is needed.
// Alone: java -cp target/test-classes standin.Servers [PORT]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Servers {
	private final HttpServer server;
	private final List<Map<String, List<String>>> impressions = Collections.synchronizedList(new ArrayList<>());
	private final List<String> storeTypes = Collections.synchronizedList(new ArrayList<>());
	private final List<String[]> prizes = read("prizes.tsv");
	private final List<String[]> plugins = read("plugins.tsv");
	private int turn;

	public Servers(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/fs.php", exchange -> {
			impressions.add(query(exchange));
			answer(exchange, "text/plain", new byte[0]);
		});
		server.createContext("/lottery.php", exchange -> answer(exchange, "application/json",
				draw(query(exchange).containsKey("newUser")).getBytes(StandardCharsets.UTF_8)));
		server.createContext("/get_plugins.php", exchange -> answer(exchange, "application/json",
				plugins(query(exchange)).getBytes(StandardCharsets.UTF_8)));
		server.createContext("/image", exchange -> answer(exchange, "image/png", image(query(exchange))));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The query parameters of each impression received, in order. */
	public List<Map<String, List<String>>> impressions() {
		return impressions;
	}

	/** The plugin type of each store request received, in order. */
	public List<String> storeTypes() {
		return storeTypes;
	}

	private String imageUrl(String width, String height, String colour) {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port()
				+ "/image?w=" + width + "&h=" + height + "&c=" + colour;
	}

	/** Prizes come in turn from prizes.tsv; a new user's lucky draw gets the first widget. */
	private synchronized String draw(boolean newUser) {
		String[] prize = null;
		if (newUser) {
			for (String[] line : prizes) {
				if (line[0].equals("1")) {
					prize = line;
					break;
				}
			}
		} else {
			prize = prizes.get(turn++ % prizes.size());
		}
		String result = "{}";
		String image = quote(imageUrl("200", "200", prize[1]));
		if (prize[0].equals("1")) {
			String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
			result = "{\"code\":" + quote(code) + ",\"package\":" + quote(prize[2]) + ",\"image\":" + image + "}";
		} else if (prize[0].equals("2")) {
			result = "{\"link\":" + quote(prize[2]) + ",\"name\":" + quote(prize[3]) + ",\"description\":"
					+ quote(prize[4]) + ",\"image\":" + image + "}";
		}
		return "{\"status\":" + quote(prize[0]) + ",\"result\":" + result + "}";
	}

	/** The catalogue's plugins of the asked type, with images at the asked size; null for none. */
	private String plugins(Map<String, List<String>> query) {
		String type = first(query, "type");
		storeTypes.add(type);
		String w = first(query, "w"), h = first(query, "h");
		StringBuilder json = new StringBuilder();
		for (String[] p : plugins) {
			if (!p[0].equals(type)) {
				continue;
			}
			json.append(json.length() == 0 ? "[" : ",");
			json.append("{\"package_name\":").append(quote(p[1])).append(",\"name\":").append(quote(p[2]))
					.append(",\"description\":").append(quote(p[3])).append(",\"paid\":").append(quote(p[4]))
					.append(",\"featured\":").append(quote(p[5])).append(",\"is_ourproduct\":").append(p[6])
					.append(",\"product_id\":").append(quote(p[1] + ".unlock"))
					.append(",\"icon\":").append(quote(imageUrl("96", "96", p[7])))
					.append(",\"promotion_image_url\":").append(quote(imageUrl(w, h, p[7])))
					.append(",\"preview_image_urls\":[").append(quote(imageUrl(w, h, p[7]))).append("]");
			if (p.length > 8) {
				json.append(",\"preview_gif_image_url\":").append(quote(p[8]));
			}
			json.append("}");
		}
		return json.length() == 0 ? "null" : json.append("]").toString();
	}

	/** A PNG of the asked size, in one solid colour. */
	private static byte[] image(Map<String, List<String>> query) throws IOException {
		BufferedImage image = new BufferedImage(Integer.parseInt(first(query, "w")),
				Integer.parseInt(first(query, "h")), BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode("#" + first(query, "c")).getRGB();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, List<String>> query(HttpExchange exchange) {
		Map<String, List<String>> query = new LinkedHashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
		}
		return query;
	}

	private static String first(Map<String, List<String>> query, String key) {
		List<String> values = query.get(key);
		return values == null ? null : values.get(0);
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The tab-separated lines of a data file beside this class, less blanks and # comments. */
	private static List<String[]> read(String name) {
		List<String[]> lines = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Servers.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					lines.add(line.split("\t"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
		return lines;
	}

	public static void main(String[] args) throws IOException {
		Servers servers = new Servers(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Servers' stand-in on port " + servers.port()
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + servers.port());
	}
}
