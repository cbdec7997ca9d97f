/*
 * Stand-in for the publisher's web service, which can't be had here. A small HTTP server on this
 * machine only, answering the web methods the app posts through ClsCommon:
 *   /DeviceService/InsertDeviceID  (DeviceID, DeviceType, AppID)     recorded, acknowledged
 *   /AppService/InsertAppClick     (AppID, ClickedAppID, type)       recorded, acknowledged
 *   /AppService/getAPPList         (AppID)   the apps of webservice.properties
 *   /AppService/getAdvertisementIDs (AppID)  the ad ids of webservice.properties
 * and serves the apps' placeholder image at /images/app.png. Any other method answers the error
 * marker [{'Error':'Error'}]. Every call is printed and kept in `calls`.
 *
 * Run: java stubs/WebServiceStub.java [port]   (default 8085, the app's built-in setting)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class WebServiceStub {

    static final String ERROR = "[{'Error':'Error'}]";
    static final Path DIR = Paths.get("stubs");

    /** Each call received: "method" and the posted fields, in arrival order. */
    public final List<Map<String, String>> calls = Collections.synchronizedList(new ArrayList<>());
    private final Properties data = new Properties();
    private final HttpServer server;

    public WebServiceStub(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(DIR.resolve("webservice.properties"))) {
            data.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/images/app.png")) {
            // Sent as plain bytes: the app reads it with URL.getContent(), which on Android is the
            // stream for any type but on the JVM host turns image/png into an ImageProducer.
            reply(exchange, "application/octet-stream", Files.readAllBytes(DIR.resolve("app.png")));
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("method", path);
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        calls.add(fields);
        System.out.println("web service stand-in: " + fields);
        String answer;
        switch (path) {
            case "/DeviceService/InsertDeviceID":
            case "/AppService/InsertAppClick":
                answer = "{\"Message\":\"\",\"Data\":[{\"Result\":\"Success\"}]}";
                break;
            case "/AppService/getAPPList":
                answer = appList();
                break;
            case "/AppService/getAdvertisementIDs":
                answer = "{\"Message\":\"\",\"Data\":[{" + field("AppID", data.getProperty("adv.AppID")) + ","
                        + field("BannerID", data.getProperty("adv.BannerID")) + ","
                        + field("InterstitialID", data.getProperty("adv.InterstitialID")) + "}]}";
                break;
            default:
                answer = ERROR;
        }
        reply(exchange, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private String appList() {
        StringBuilder apps = new StringBuilder();
        for (int i = 1; data.getProperty("app." + i + ".AppID") != null; i++) {
            apps.append(i > 1 ? "," : "").append('{')
                    .append(field("AppID", data.getProperty("app." + i + ".AppID"))).append(',')
                    .append(field("AppName", data.getProperty("app." + i + ".AppName"))).append(',')
                    .append(field("ImagePath", baseUrl() + "images/app.png")).append(',')
                    .append(field("AppURL", data.getProperty("app." + i + ".AppURL"))).append('}');
        }
        return "{\"Message\":\"\",\"Data\":[" + apps + "]}";
    }

    private static String field(String name, String value) {
        return '"' + name + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        WebServiceStub stub = new WebServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("web service stand-in listening on " + stub.baseUrl());
    }
}
