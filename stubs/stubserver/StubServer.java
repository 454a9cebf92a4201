package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back end on one host and port:
 * <ul>
 * <li>POST /api/app/dataservice.asmx - the SOAP service ({@link SoapService})</li>
 * <li>GET and form POST /api/… - the shop's REST service ({@link RestService}), its catalogue from shop.json</li>
 * <li>GET /images/&lt;name&gt;.png - the pictures named by img_url</li>
 * </ul>
 * The data is loaded into a {@link State} from stubs/stubserver/seed.json (relative to the working
 * directory, or the path in the system property stubserver.seed); the images are in the images
 * folder beside the seed, and the shop catalogue in shop.json beside it. Both services share the
 * state; the longer SOAP path wins over /api/ for its requests.
 * <p>
 * Run: {@code java -cp target/classes:<gson jar> stubserver.StubServer [port]} (default 8080).
 * It listens on the loopback address; -Dstubserver.bind=0.0.0.0 opens it to other machines.
 */
public class StubServer {

    public static final String DEFAULT_SEED = "stubs/stubserver/seed.json";

    private final HttpServer server;
    private final ExecutorService executor;
    private final State state;

    private StubServer(HttpServer server, ExecutorService executor, State state) {
        this.server = server;
        this.executor = executor;
        this.state = state;
    }

    /** Starts on the port; 0 picks a free one (see {@link #getPort()}). The seed is read afresh. */
    public static StubServer start(int port) throws IOException {
        Path seed = Paths.get(System.getProperty("stubserver.seed", DEFAULT_SEED));
        State state = State.load(seed);
        Path images = seed.toAbsolutePath().getParent().resolve("images");
        Path pages = seed.toAbsolutePath().getParent().resolve("web");

        String bind = System.getProperty("stubserver.bind");
        InetAddress address = bind == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(bind);
        HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext(SoapService.PATH, new SoapService(state));
        server.createContext("/api/", new RestService(state));
        server.createContext("/images/", exchange -> file(exchange, images, ".png", "image/png"));
        server.createContext("/web/", exchange -> file(exchange, pages, ".html", "text/html; charset=utf-8"));
        ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return new StubServer(server, executor, state);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the value for the app's caldevo.server setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public State getState() {
        return state;
    }

    /** The last verification code sent to the mobile (what the SMS would say); null if none. */
    public String lastCode(String mobile) {
        return state.lastCode(mobile);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** http://host:port the client used to reach this server, from its Host header. */
    public static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    /** A path such as /images/news1.png made absolute on base; other values are left alone. */
    public static String absolute(String base, String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    /** GET /images/x.png and /web/x.html: the file of that name in the folder beside the seed. */
    private static void file(HttpExchange exchange, Path folder, String suffix, String type) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Path file = folder.resolve(name);
            if (!exchange.getRequestMethod().equals("GET") || !name.endsWith(suffix)
                    || !name.substring(0, name.length() - suffix.length()).matches("[A-Za-z0-9_-]+")
                    || !Files.isRegularFile(file)) {
                SoapService.send(exchange, 404, "text/plain; charset=utf-8", "not found");
                return;
            }
            byte[] bytes = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("stub server on " + server.getUrl()
                + " (SOAP " + SoapService.PATH + ", REST /api/, images /images/); seed "
                + System.getProperty("stubserver.seed", DEFAULT_SEED));
        // the pool threads are daemons: keep the JVM alive until it is killed
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }
}
