// Stand-in for the remote lifecycle-management REST server, which cannot be had here: a small HTTPS
// REST server that keeps resources in memory by request path. Not part of the library.
// Run: java stubs/RestStubServer.java PORT KEYSTORE.p12 PASSWORD  (stubs/run-stub.sh does it for you)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RestStubServer {

    private record Stored(byte[] body, String contentType) {
    }

    private static final Map<String, Stored> RESOURCES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", RestStubServer::handle);
        server.start();
        System.out.println("REST stub listening on https://localhost:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] requestBody = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Stored answer = null;
        int status;
        switch (method) {
            case "PUT" -> {
                RESOURCES.put(path, new Stored(requestBody, contentType));
                status = 204;
            }
            case "POST" -> {
                answer = new Stored(requestBody, contentType);
                RESOURCES.put(path, answer);
                status = 201;
            }
            case "GET" -> {
                answer = RESOURCES.get(path);
                status = answer == null ? 404 : 200;
            }
            case "DELETE" -> status = RESOURCES.remove(path) == null ? 404 : 204;
            default -> status = 405;
        }
        if (answer != null && answer.contentType() != null) {
            exchange.getResponseHeaders().set("Content-Type", answer.contentType());
        }
        byte[] responseBody = answer == null ? new byte[0] : answer.body();
        exchange.sendResponseHeaders(status, responseBody.length == 0 ? -1 : responseBody.length);
        exchange.getResponseBody().write(responseBody);
        exchange.close();
        System.out.println(method + " " + path + " " + status);
    }
}
