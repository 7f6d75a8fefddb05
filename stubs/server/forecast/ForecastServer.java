// Stand-in for the forecast server that the app calls (its daily forecast and its icons), which
// can't be reached here. Tests start it on 127.0.0.1 at http.proxyPort, where the app's requests
// go through the http.proxyHost setting. It answers from cities.tsv beside it: one line a day,
// city, day and night temperature in kelvin, humidity, weather description and icon code.
package forecast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class ForecastServer implements HttpHandler {
    private final List<String[]> table = new ArrayList<String[]>();

    public static HttpServer start() throws IOException {
        ForecastServer handler = new ForecastServer();
        for (String line : Files.readAllLines(Paths.get("stubs/server/forecast/cities.tsv"), StandardCharsets.UTF_8)) {
            handler.table.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/img/w/") && path.endsWith(".png")) {
            body = icon(path.substring("/img/w/".length(), path.length() - ".png".length()));
        } else {
            String city = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : (query == null ? "" : query).split("&")) {
                if (pair.startsWith("q=")) {
                    city = URLDecoder.decode(pair.substring(2), "UTF-8");
                }
            }
            body = forecast(city);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, 0);
        exchange.getResponseBody().write(body == null
                ? "{\"cod\":\"404\",\"message\":\"city not found\"}".getBytes(StandardCharsets.UTF_8) : body);
        exchange.close();
    }

    private byte[] forecast(String city) {
        StringBuilder list = new StringBuilder();
        String name = null;
        int count = 0;
        for (String[] row : table) {
            if (row[0].equalsIgnoreCase(city)) {
                name = row[0];
                list.append(count++ == 0 ? "" : ",").append("{\"temp\":{\"day\":").append(row[1])
                        .append(",\"night\":").append(row[2]).append("},\"humidity\":").append(row[3])
                        .append(",\"weather\":[{\"description\":\"").append(row[4])
                        .append("\",\"icon\":\"").append(row[5]).append("\"}]}");
            }
        }
        return name == null ? null : ("{\"cod\":\"200\",\"city\":{\"name\":\"" + name + "\"},\"cnt\":" + count
                + ",\"list\":[" + list + "]}").getBytes(StandardCharsets.UTF_8);
    }

    // A 50x50 square of one colour, its hue set by the code's number, so that codes tell apart.
    private byte[] icon(String code) throws IOException {
        for (String[] row : table) {
            if (row[5].equals(code)) {
                BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.getHSBColor(Integer.parseInt(code.substring(0, 2)) / 14f, 0.8f, 0.9f));
                graphics.fillRect(0, 0, 50, 50);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        }
        return null;
    }
}
