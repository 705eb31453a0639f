/*
 * Stand-in for the app's API server, which can't be had here. A small HTTP server on a loopback
 * port that serves the JSON files under stubs/api/data at the paths the app asks for (the file
 * launch_details2/1.json answers launch_details2/1 and launch_details2/1/), answers "changes" from
 * the last_update of each list it serves, and takes device registrations (POST devices1289012/),
 * answering 201 and keeping their tokens. Tests and the start run it and point Utils.API at url().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class ApiServer {
    private static final Pattern LAST_UPDATE = Pattern.compile("\"last_update\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern REGISTRATION = Pattern.compile("\"registration_id\"\\s*:\\s*\"([^\"]*)\"");

    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final List<String> registrations = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * Reads the data files under stubs/api/data, relative to the project's root.
     */
    public ApiServer() throws IOException {
        this(Paths.get("stubs", "api", "data"));
    }

    public ApiServer(Path dataDir) throws IOException {
        try (Stream<Path> files = Files.walk(dataDir)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                String path = dataDir.relativize(file).toString().replace('\\', '/');
                bodies.put(path.substring(0, path.length() - ".json".length()),
                        new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Starts serving on a free loopback port.
     * @return the base address, ending in "/", that Utils.API takes.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Serves the body at the path from now on; a null body makes the path answer 404.
     */
    public void put(String path, String body) {
        if (body == null) {
            bodies.remove(path);
        } else {
            bodies.put(path, body);
        }
    }

    public String get(String path) {
        return bodies.get(path);
    }

    /**
     * The tokens of the devices registered so far, oldest first.
     */
    public List<String> registrations() {
        return registrations;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String body;
        int status = 200;
        if (exchange.getRequestMethod().equals("POST") && path.equals("devices1289012")) {
            String request = read(exchange.getRequestBody());
            Matcher matcher = REGISTRATION.matcher(request);
            matcher.find();
            registrations.add(matcher.group(1));
            status = 201;
            body = request;
        } else if (path.equals("changes")) {
            body = changes();
        } else {
            body = bodies.get(path);
            if (body == null) {
                status = 404;
                body = "{\"detail\": \"Not found.\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * One {"name", "date"} entry for each list served at a top-level path such as "launches2":
     * the name is the path without its trailing "2", the date the list's last_update.
     */
    private String changes() {
        StringBuilder json = new StringBuilder("[");
        for (Map.Entry<String, String> entry : bodies.entrySet()) {
            Matcher matcher = LAST_UPDATE.matcher(entry.getValue());
            if (!entry.getKey().contains("/") && entry.getKey().endsWith("2") && matcher.find()) {
                String name = entry.getKey().substring(0, entry.getKey().length() - 1);
                json.append(json.length() > 1 ? ", " : "")
                        .append("{\"name\": \"").append(name).append("\", \"date\": \"")
                        .append(matcher.group(1)).append("\"}");
            }
        }
        return json.append("]").toString();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
