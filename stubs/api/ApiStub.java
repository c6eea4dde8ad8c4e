package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * A stand-in for the app's web API (the .php endpoints named in com.home.apps4dev.utils.Config),
 * so that the app runs and is tested on this machine. Every reply is computed from one JSON data
 * file, named by the system property "stub.data" (default stubs/data.json); follows and view counts
 * are kept in memory. Image URLs point back at this server, which serves one plain placeholder PNG.
 * Run alone with the port as its argument.
 */
public class ApiStub {

    private final JSONObject data;
    private final Set<String> follows = new HashSet<>();
    private final HttpServer server;
    private final String base;
    private final byte[] png;

    public ApiStub(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data.json"))), "UTF-8"));
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app as its "hub.api" setting. */
    public String base() {
        return base;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("API stand-in at " + new ApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            params.putAll(form(body.toString("UTF-8")));
        }
        byte[] reply = png;
        int code = 200;
        if (path.startsWith("/images/")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            JSONArray result;
            try {
                result = answer(path.substring(path.lastIndexOf('/') + 1), params, post);
            } catch (JSONException e) {
                result = null;
            }
            if (result == null) {
                code = 404;
                result = new JSONArray();
            }
            reply = ("{\"result\":" + result + "}").getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(code, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private JSONArray answer(String endpoint, Map<String, String> params, boolean post) throws JSONException {
        JSONArray result = new JSONArray();
        String id = params.get("id");
        switch (endpoint) {
            case "getOffers.php":
                for (JSONObject offer : list("offers")) {
                    result.put(row(offer, "offers", "id", "title", "quantity", "unit", "created"));
                }
                return result;
            case "getCategories.php":
                for (JSONObject category : list("categories")) {
                    result.put(row(category, null, "id", "category"));
                }
                return result;
            case "businessDetail.php":
                for (JSONObject business : find("businesses", id)) {
                    result.put(row(business, "businesses", "detail", "company", "phone", "contact"));
                }
                return result;
            case "getStock.php":
                for (JSONObject business : find("businesses", id)) {
                    JSONArray stock = business.getJSONArray("stock");
                    for (int i = 0; i < stock.length(); i++) {
                        result.put(row(stock.getJSONObject(i), "stock", "id", "item"));
                    }
                }
                return result;
            case "offerDetails.php":
                for (JSONObject offer : find("offers", id)) {
                    result.put(row(offer, "offers", "item", "quantity", "description", "price", "created",
                            "location", "phone", "views"));
                }
                return result;
            case "getSimilarOffers.php":
                for (JSONObject offer : list("offers")) {
                    if (offer.getString("category_id").equals(params.get("category_id")) && !offer.getString("id").equals(id)) {
                        result.put(row(offer, "offers", "id", "title", "category_id"));
                    }
                }
                return result;
            case "follow.php":
                String key = params.get("offer_id") + ":" + params.get("user_id");
                if (post && !follows.remove(key)) {
                    follows.add(key);
                }
                return result.put(new JSONObject().put("status", follows.contains(key) ? "1" : "0"));
            case "updateViews.php":
                if (!post) {
                    return null;
                }
                for (JSONObject offer : find("offers", id)) {
                    offer.put("views", offer.getInt("views") + 1);
                    result.put(row(offer, null, "views"));
                }
                return result;
            default:
                return null;
        }
    }

    /**
     * Copies the named keys; with a kind, also the image URL on this server and the price as
     * "details".
     */
    private JSONObject row(JSONObject from, String kind, String... keys) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : keys) {
            row.put(key, from.get(key));
        }
        if (kind != null) {
            row.put("image", base + "images/" + kind + from.getString("id") + ".png");
            row.putOpt("details", from.opt("price"));
        }
        return row;
    }

    private JSONObject[] list(String kind) throws JSONException {
        JSONArray array = data.getJSONArray(kind);
        JSONObject[] list = new JSONObject[array.length()];
        for (int i = 0; i < list.length; i++) {
            list[i] = array.getJSONObject(i);
        }
        return list;
    }

    private JSONObject[] find(String kind, String id) throws JSONException {
        for (JSONObject item : list(kind)) {
            if (item.getString("id").equals(id)) {
                return new JSONObject[]{item};
            }
        }
        return new JSONObject[0];
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
