// Stand-in for the app's own server (it can't be reached from here): a small working replacement
// on 127.0.0.1, at the paths that Constants.GET_SUBSCRIPTION_KEY_URL and SHARE_IMAGE_URL name.
// - GET on the key path with ?api_key=K answers {"error_code":0,"api_key":"<a new face service
//   key>"} when K is the app key it was started with, else {"error_code":1,"api_key":""}.
// - POST on the upload path with the form fields attachment_base64 and attachment_type keeps the
//   decoded file and answers {"url":"http://127.0.0.1:PORT/files/<N>.<type>"}; a GET on that url
//   returns the kept bytes.
// Start: java -cp target/classes stubserver.AppServer PORT [APP_KEY]; the app key defaults to the
// one that Constants sends.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import tos.com.utils.Constants;

public class AppServer {

    public static HttpServer start(int port, final String appKey) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final Map<String, byte[]> files = new ConcurrentHashMap<>();

        server.createContext(URI.create(Constants.GET_SUBSCRIPTION_KEY_URL).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean granted = appKey.equals(fields(exchange.getRequestURI().getRawQuery()).get("api_key"));
                String key = granted ? UUID.randomUUID().toString().replace("-", "") : "";
                send(exchange, 200, "{\"error_code\":" + (granted ? 0 : 1) + ",\"api_key\":\"" + key + "\"}");
            }
        });

        server.createContext(URI.create(Constants.SHARE_IMAGE_URL).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = fields(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8));
                if (!"POST".equals(exchange.getRequestMethod()) || form.get("attachment_base64") == null) {
                    send(exchange, 400, "{\"error\":\"POST attachment_base64 and attachment_type\"}");
                    return;
                }
                String path = "/files/" + (files.size() + 1) + "." + form.get("attachment_type");
                files.put(path, Base64.getMimeDecoder().decode(form.get("attachment_base64")));
                send(exchange, 200, "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + path + "\"}");
            }
        });

        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] file = files.get(exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null)
                    exchange.getResponseBody().write(file);
                exchange.close();
            }
        });

        server.start();
        return server;
    }

    /** The fields of a query or a form body: name=value pairs joined by &, URL-encoded. */
    private static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2)
                    fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String appKey = args.length > 1 ? args[1]
                : fields(URI.create(Constants.GET_SUBSCRIPTION_KEY_URL).getRawQuery()).get("api_key");
        start(port, appKey);
        System.out.println("App server stand-in on http://127.0.0.1:" + port);
    }
}
