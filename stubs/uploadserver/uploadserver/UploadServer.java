// Stand-in for the image upload server, which can't be had here (the uploader SDK's file server and the
// form upload address that the app's ImageUploader posts to). It keeps a copy of each uploaded file in
// a folder on this machine (<java.io.tmpdir>/upload-server) and serves it back over HTTP with the JDK's
// own server, on this machine's loopback address: GET /files/<key> reads a copy back, and a multipart
// form POSTed to any other path is kept file by file and answered {"data":{"url":...}} with the first
// file's URL. It listens where the setting lst.upload.url (the address ImageUploader posts to) points,
// when one is given, else on a free port.
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class UploadServer {
    /** The address that ImageUploader posts its form to. */
    public static final String SETTING = "lst.upload.url";

    private static UploadServer sInstance;

    private final HttpServer server;
    private final File folder;
    private final String base;

    private UploadServer(String host, int port) throws IOException {
        folder = new File(System.getProperty("java.io.tmpdir"), "upload-server");
        HttpServer opened;
        try {
            opened = HttpServer.create(new InetSocketAddress(host, port), 0);
        } catch (BindException e) {
            if (port == 0) {
                throw e;
            }
            // Another start in this process (another Robolectric sandbox) serves the same folder there.
            opened = null;
        }
        server = opened;
        if (server != null) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "upload-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        base = "http://" + host + ":" + (server != null ? server.getAddress().getPort() : port);
    }

    /** The server, opened on first use. */
    public static synchronized UploadServer get() throws IOException {
        if (sInstance == null) {
            URI setting = URI.create(System.getProperty(SETTING, ""));
            sInstance = setting.getHost() == null ? new UploadServer(InetAddress.getLoopbackAddress().getHostAddress(), 0)
                    : new UploadServer(setting.getHost(), Math.max(0, setting.getPort()));
        }
        return sInstance;
    }

    /** An address of this server, e.g. the one that the setting lst.upload.url can give. */
    public String url(String path) {
        return base + "/" + path;
    }

    /** Keeps a copy of the file under the kind's folder; answers the key that names the copy. */
    public String store(String kind, File file) throws IOException {
        if (!file.isFile() || !file.canRead()) {
            throw new IOException("no file at " + file.getPath());
        }
        return store(kind, file.getName(), Files.readAllBytes(file.toPath()));
    }

    private String store(String kind, String name, byte[] bytes) throws IOException {
        String key = key(kind, name);
        File copy = new File(folder, key);
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), bytes);
        return key;
    }

    private static String key(String kind, String name) {
        String safeKind = kind == null || kind.isEmpty() ? "file" : kind.replaceAll("[^A-Za-z0-9._-]", "_");
        return safeKind + "/" + UUID.randomUUID().toString().substring(0, 8) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Where the copy of the key can be read back. */
    public String fileUrl(String key) {
        return url("files/" + key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                File copy = new File(folder, path.substring("/files/".length()));
                if (!copy.isFile()) {
                    answer(exchange, 404, "{\"error\":\"no file\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(exchange, 200, Files.readAllBytes(copy.toPath()));
                }
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String url = storeForm(exchange);
                answer(exchange, url == null ? 400 : 200, (url == null ? "{\"error\":\"no file in the form\"}"
                        : "{\"data\":{\"url\":\"" + url + "\"}}").getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    /** Keeps each file part of a multipart form; answers the first one's URL, or null. */
    private String storeForm(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        byte[] body = readAll(exchange.getRequestBody());
        if (at < 0) {
            return null;
        }
        // ISO-8859-1 maps each byte to one char and back, so a part's bytes come back unchanged.
        String form = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(at + "boundary=".length()).trim();
        String url = null;
        for (String part : form.split(java.util.regex.Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("filename=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + "filename=\"".length(), part.indexOf('"', nameAt + "filename=\"".length()));
            String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.lastIndexOf("\r\n")));
            String key = store("form", name, content.getBytes(StandardCharsets.ISO_8859_1));
            if (url == null) {
                url = fileUrl(key);
            }
        }
        return url;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
