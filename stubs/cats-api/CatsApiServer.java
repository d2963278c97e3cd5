// Stand-in for the Cats API server (https://backend.example/api/v2/), which can't be had here.
// GET  cats/draw-objects answers the objects listed in draw-objects.txt beside this file ("id name"
//      a line) as a JSON list of {id, name}.
// POST cats/generate decodes the Base64 sketch_image it was sent and answers {"photo": Base64 PNG}:
//      the sketch recoloured (dark strokes brown on a cream ground), of the sketch's size. A request
//      whose sketch_image is missing or can't be decoded is refused with 400.
// Run: java stubs/cats-api/CatsApiServer.java [port], then start the app with
// -Dcats.api.url=http://127.0.0.1:<port>/api/v2/
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class CatsApiServer {
    private static final Pattern SKETCH_IMAGE = Pattern.compile("\"sketch_image\"\\s*:\\s*\"");

    public static HttpServer start(int port, Path drawObjects) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v2/cats/draw-objects", exchange -> {
            List<String> items = new ArrayList<>();
            for (String line : Files.readAllLines(drawObjects)) {
                String[] idName = line.trim().split(" ", 2);
                if (idName.length == 2) {
                    items.add("{\"id\":" + Integer.parseInt(idName[0]) + ",\"name\":\"" + idName[1].replace("\"", "\\\"") + "\"}");
                }
            }
            answer(exchange, 200, "[" + String.join(",", items) + "]");
        });
        server.createContext("/api/v2/cats/generate", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher matcher = SKETCH_IMAGE.matcher(body);
            BufferedImage sketch = null;
            if ("POST".equals(exchange.getRequestMethod()) && matcher.find()) {
                try {
                    byte[] bytes = Base64.getMimeDecoder().decode(unescape(body, matcher.end()));
                    sketch = ImageIO.read(new ByteArrayInputStream(bytes));
                } catch (IllegalArgumentException e) {
                    sketch = null;
                }
            }
            if (sketch == null) {
                answer(exchange, 400, "{\"error\":\"sketch_image is missing or is not an image\"}");
                return;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(recolour(sketch), "png", png);
            answer(exchange, 200, "{\"photo\":\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}");
        });
        server.start();
        return server;
    }

    /** Dark pixels become brown, light ones cream, in between a blend of the two. */
    static BufferedImage recolour(BufferedImage sketch) {
        BufferedImage photo = new BufferedImage(sketch.getWidth(), sketch.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < sketch.getHeight(); y++) {
            for (int x = 0; x < sketch.getWidth(); x++) {
                int rgb = sketch.getRGB(x, y);
                float light = (((rgb >> 16) & 0xff) * 0.299f + ((rgb >> 8) & 0xff) * 0.587f + (rgb & 0xff) * 0.114f) / 255f;
                int r = Math.round(110 + (250 - 110) * light);
                int g = Math.round(70 + (235 - 70) * light);
                int b = Math.round(40 + (205 - 40) * light);
                photo.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        return photo;
    }

    /** The JSON string that starts at start, its escapes (\n, \/, \u003d and the like) undone. */
    private static String unescape(String json, int start) {
        StringBuilder out = new StringBuilder();
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                break;
            }
            if (c != '\\' || i + 1 == json.length()) {
                out.append(c);
                continue;
            }
            char e = json.charAt(++i);
            if (e == 'u' && i + 4 < json.length()) {
                out.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e);
            }
        }
        return out.toString();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path drawObjects = args.length > 1 ? Path.of(args[1]) : Path.of("stubs", "cats-api", "draw-objects.txt");
        start(port, drawObjects);
        System.out.println("Cats API stand-in on http://127.0.0.1:" + port + "/api/v2/");
    }
}
