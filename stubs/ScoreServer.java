// Stand-in for the game's score server (http://scores.example/rdscore/), which can't be had here,
// and for the gateway that would deliver a picture sent to a friend. JDK only; keeps everything in
// memory but the pictures, which go to the outbox folder as PNGs named for the address.
// The program reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
// Start: java stubs/ScoreServer.java [PORT [OUTBOX]]   (PORT 0 takes a free one; it prints the port)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ScoreServer
{
	static final class Design
	{
		int id, votes, total;
		String player, email, title, design;

		// "0" without votes, one digit for whole stars, else "N.W": N whole stars and W the width
		// in px (of 10) of the part star
		String score() {
			if (votes == 0) {
				return "0";
			}
			int tenths = Math.round(total * 10f / votes);
			return tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
		}
	}

	private final List<Design> designs = new ArrayList<>();
	private final File outbox;

	ScoreServer(File outbox) {
		this.outbox = outbox;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		ScoreServer scores = new ScoreServer(new File(args.length > 1 ? args[1] : "outbox"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rdscore/", scores::handle);
		server.start();
		System.out.println(server.getAddress().getPort());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String answer = "";
		int status = 200;
		try {
			switch (path) {
				case "/rdscore/getscore.asp":
					answer = list(null, null, Comparator.comparingDouble((Design d) -> d.votes == 0 ? 0 : -(double) d.total / d.votes).thenComparingInt(d -> -d.id));
					break;
				case "/rdscore/getnew.asp":
					answer = list(null, null, Comparator.comparingInt((Design d) -> -d.id));
					break;
				case "/rdscore/getall.asp":
					answer = list(query.get("name"), query.get("email"), Comparator.comparingInt((Design d) -> -d.id));
					break;
				case "/rdscore/dovote.asp":
					int score = Integer.parseInt(query.get("score"));
					if (score < 1 || score > 5) {
						throw new IllegalArgumentException("score " + score);
					}
					Design voted = designs.get(Integer.parseInt(query.get("id")) - 1);
					voted.votes++;
					voted.total += score;
					answer = voted.score();
					break;
				case "/rdscore/submit.asp":
					Design design = new Design();
					design.id = designs.size() + 1;
					design.player = query.get("name");
					design.email = query.get("email");
					design.title = query.get("title").replaceAll("[\r\n]", " ");
					design.design = query.get("design");
					designs.add(design);
					answer = String.valueOf(design.id);
					break;
				case "/rdscore/send.asp":
					int width = Integer.parseInt(query.get("width"));
					int height = Integer.parseInt(query.get("height"));
					BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
					DataInputStream in = new DataInputStream(exchange.getRequestBody());
					for (int i = 0; i < width * height; i++) {
						picture.setRGB(i % width, i / width, in.readInt());
					}
					outbox.mkdirs();
					File file = new File(outbox, query.get("to").replaceAll("[^A-Za-z0-9@._+-]", "_") + ".png");
					ImageIO.write(picture, "png", file);
					answer = file.getName();
					break;
				default:
					status = 404;
			}
		} catch (RuntimeException e) {
			status = 400;
			answer = String.valueOf(e);
		}
		System.out.println(status + " " + exchange.getRequestURI());
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// four lines an entry: id, design name, score, encoded design
	private String list(String player, String email, Comparator<Design> order) {
		List<Design> chosen = new ArrayList<>();
		for (Design d : designs) {
			if (player == null || (player.equals(d.player) && email.equals(d.email))) {
				chosen.add(d);
			}
		}
		chosen.sort(order);
		StringBuilder sb = new StringBuilder();
		for (Design d : chosen) {
			sb.append(d.id).append('\n').append(d.title).append('\n').append(d.score()).append('\n').append(d.design).append('\n');
		}
		return sb.toString();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> values = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}
}
