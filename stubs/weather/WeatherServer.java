// Stand-in for the weather server that the app asks (see README): not the real service.
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather server, which this machine cannot reach. It listens on 127.0.0.1 and
 * the app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so neither the named
 * host nor the fixed address is ever contacted. It answers both paths the app asks for:
 * /data/cityinfo/ID.html (the home screen's line) and /data/ID.html (the forecast screen), with
 * the city name from the app's assets/citys.txt, the weather from stubs/weather.txt and the date
 * and weekday of today; an unknown id gets 404.
 */
public class WeatherServer {

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private final HttpServer server;
	private final Map<String, String> cities = new HashMap<String, String>();
	private final List<String[]> days = new ArrayList<String[]>();

	public WeatherServer(String projectDir) throws IOException {
		for (String line : Files.readAllLines(Paths.get(projectDir, "src/main/assets/citys.txt"))) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				cities.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		for (String line : Files.readAllLines(Paths.get(projectDir, "stubs/weather.txt"))) {
			if (!line.startsWith("#") && line.contains("|")) {
				days.add(line.split("\\|"));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the stand-in and points this JVM's HTTP proxy at it. */
	public static WeatherServer startAsProxy() throws IOException {
		WeatherServer ws = new WeatherServer(".");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(ws.port()));
		return ws;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = null;
		if (path.startsWith("/data/cityinfo/") && path.endsWith(".html")) {
			body = cityInfo(path.substring("/data/cityinfo/".length(), path.length() - 5));
		} else if (path.startsWith("/data/") && path.endsWith(".html")) {
			body = forecast(path.substring("/data/".length(), path.length() - 5));
		}
		byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private String[] day(String id, int n) {
		return days.get((int) ((Long.parseLong(id) + n) % days.size()));
	}

	private String cityInfo(String id) {
		if (!cities.containsKey(id)) {
			return null;
		}
		String[] d = day(id, 0);
		return "{\"weatherinfo\":{\"city\":\"" + cities.get(id)
				+ "\",\"temp1\":\"" + d[1] + "\",\"temp2\":\"" + d[2] + "\",\"weather\":\"" + d[0] + "\"}}";
	}

	private String forecast(String id) {
		if (!cities.containsKey(id)) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder("{\"weatherinfo\":{\"city\":\"" + cities.get(id)
				+ "\",\"date_y\":\""
				+ new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(c.getTime())
				+ "\",\"week\":\"" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1] + "\"");
		for (int i = 1; i <= 6; i++) {
			String[] d = day(id, i - 1);
			sb.append(",\"temp" + i + "\":\"" + d[1] + "~" + d[2] + "\",\"weather" + i + "\":\"" + d[0]
					+ "\",\"wind" + i + "\":\"" + d[3] + "\"");
		}
		return sb.append("}}").toString();
	}
}
