/*
 * Replacement for the referrer service that ReferrerUtil posts the install referrer to, for tests
 * and the start: a loopback HTTP server. It reads the posted JSON, gives a paid-campaign referrer
 * (gclid or utm_medium=cpc) an index from 400 to 450 and any other one an index below 400, and
 * answers {"data":{"index":N}} DES-encrypted with the given key and Base64-encoded, the way
 * ReferrerUtil decrypts it.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ReferrerServer {

    private final HttpServer server;
    private final AtomicInteger answered = new AtomicInteger();

    public ReferrerServer(String key) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                int index = index(new JSONObject(body).getString("insInfo"));
                byte[] reply = encrypt("{\"data\":{\"index\":" + index + "}}", key);
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
            } finally {
                exchange.close();
                answered.incrementAndGet();
            }
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                + "/dig/deep/rectype";
    }

    public int answered() {
        return answered.get();
    }

    public void stop() {
        server.stop(0);
    }

    static int index(String insInfo) {
        boolean paid = insInfo.contains("gclid=") || insInfo.contains("utm_medium=cpc");
        return paid ? 400 + Math.floorMod(insInfo.hashCode(), 51) : Math.floorMod(insInfo.hashCode(), 400);
    }

    static byte[] encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "DES"),
                new IvParameterSpec("88888888".getBytes()));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encode(encrypted);
    }
}
