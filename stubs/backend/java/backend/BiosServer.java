// Stands in for the app's two backends, on 127.0.0.1 only: the config server (POST config.php,
// promo images under images/) and the bios API under api/ (languages, contents,
// search/tags/name/<query>). It answers from the data in stubs/backend/data.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class BiosServer {

    /** The token encrypted into R.string.t_key. */
    public static final String TOKEN = "bios-stand-in-token";
    static final int PAGE_SIZE = 10;

    final File dir = new File(System.getProperty("backend.data", "stubs/backend/data"));
    final List<Map<String, String>> languages = table("languages.tsv");
    final List<Map<String, String>> bios = table("bios.tsv");
    // one shuffled order per server run, so order_by=random pages fit together
    final List<Map<String, String>> shuffled = new ArrayList<>(bios);
    final String config = new String(Files.readAllBytes(new File(dir, "config.json").toPath()), StandardCharsets.UTF_8);
    volatile int status, force;
    volatile double version = 1.0;
    volatile String change = "";
    HttpServer server;

    BiosServer() throws IOException {
        Collections.shuffle(shuffled);
    }

    public static BiosServer start(int port) throws IOException {
        BiosServer s = new BiosServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The update fields of the config's entry 0 (status 501 / 503, force, version, change). */
    public void setUpdate(int status, int force, double version, String change) {
        this.status = status;
        this.force = force;
        this.version = version;
        this.change = change;
    }

    /** Arguments: port [status force version [change]]. */
    public static void main(String[] args) throws IOException {
        BiosServer s = start(Integer.parseInt(args[0]));
        if (args.length > 3)
            s.setUpdate(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Double.parseDouble(args[3]), args.length > 4 ? args[4] : "");
        System.out.println("BiosServer on http://127.0.0.1:" + args[0] + "/");
    }

    List<Map<String, String>> table(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8);
        String[] head = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split("\t");
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < head.length; i++) row.put(head[i], f[i].replace("\\n", "\n"));
            rows.add(row);
        }
        return rows;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(); // decoded: search%2Ftags%2F... -> search/tags/...
            Map<String, String> p = params(ex);
            byte[] body;
            String type = "application/json; charset=UTF-8";
            File image = new File(dir, "images/" + path.substring(path.lastIndexOf('/') + 1));
            if (path.equals("/config.php")) {
                body = config(p).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/images/") && image.isFile()) {
                body = Files.readAllBytes(image.toPath());
                type = "image/png";
            } else if (path.startsWith("/api/")) {
                body = api(path.substring(5), p).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The form body and the query string, both url-encoded. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<>();
        for (String pair : (form + "&" + (query == null ? "" : query)).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    JSONObject config(Map<String, String> p) throws Exception {
        JSONArray data = new JSONArray(p.containsKey("app") ? config : "[]");
        if (data.length() > 0)
            data.getJSONObject(0).put("status", status).put("force", force).put("version", version).put("change", change);
        return new JSONObject().put("data", data);
    }

    JSONObject api(String route, Map<String, String> p) throws Exception {
        if (!TOKEN.equals(p.get("token"))) return new JSONObject().put("status", false);
        List<Map<String, String>> found;
        if (route.equals("languages")) {
            found = languages;
        } else if (route.equals("contents")) {
            String filter = p.getOrDefault("filter", "");
            Stream<Map<String, String>> s = ("random".equals(p.get("order_by")) ? shuffled : bios).stream()
                    .filter(b -> !(filter.equals("boy-active") && b.get("gender").equals("girl")))
                    .filter(b -> !(filter.equals("girl-active") && b.get("gender").equals("boy")))
                    .filter(b -> !p.containsKey("day") || Integer.parseInt(b.get("days")) < Integer.parseInt(p.get("day")));
            if ("likes".equals(p.get("order_by")))
                s = s.sorted(Comparator.comparing((Map<String, String> b) -> Integer.parseInt(b.get("likes"))).reversed());
            found = where(s, p.get("where"));
        } else if (route.startsWith("search/tags/name/")) {
            String q = route.substring(17).trim().toLowerCase();
            found = where(bios.stream().filter(b -> !q.isEmpty()
                    && Stream.of(b.get("tags").split(",")).anyMatch(t -> t.contains(q))), p.get("where"));
        } else {
            return new JSONObject().put("status", false);
        }
        if (found.isEmpty()) return new JSONObject().put("status", false);

        int size = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : route.equals("languages") ? found.size() : PAGE_SIZE;
        int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
        JSONArray data = new JSONArray();
        for (Map<String, String> row : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            JSONObject o = new JSONObject().put("id", row.get("id"));
            if (route.equals("languages")) {
                o.put("name", row.get("name"));
            } else {
                o.put("language_id", row.get("language_id"));
                if (route.equals("contents") || "yes".equals(p.get("with_content"))) o.put("bio_text", row.get("bio_text"));
                if ("languages".equals(p.get("with"))) o.put("languages", new JSONObject().put("name", languageName(row.get("language_id"))));
            }
            data.put(o);
        }
        return new JSONObject().put("status", true).put("count", found.size()).put("data", data);
    }

    /** where is the app's JSON list of {key, condition "=", value} tests on a bio's columns. */
    static List<Map<String, String>> where(Stream<Map<String, String>> s, String where) throws Exception {
        JSONArray w = new JSONArray(where == null ? "[]" : where);
        for (int i = 0; i < w.length(); i++) {
            JSONObject c = w.getJSONObject(i);
            if (!c.optString("condition").equals("=")) throw new IllegalArgumentException("condition " + c.optString("condition"));
            s = s.filter(b -> c.optString("value").equals(b.get(c.optString("key"))));
        }
        return s.collect(Collectors.toList());
    }

    String languageName(String id) {
        for (Map<String, String> l : languages) if (l.get("id").equals(id)) return l.get("name");
        return "";
    }
}
