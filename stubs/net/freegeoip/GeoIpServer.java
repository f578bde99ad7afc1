/*
 * Stand-in for the geo-IP web service at http://freegeoip.net/json/, which can't be had here.
 * An HTTP server that answers GET /json/ with the caller's location, in the service's JSON form
 * and field order, looked up by the caller's address in a table file (table.txt beside this file:
 * one row a line, ip;country_code;country_name;region_code;region_name;city;zip_code;time_zone;
 * latitude;longitude;metro_code). An address the table lacks is answered 404.
 * The app's URL stays as it is: the JVM's hosts file (stubs/hosts) points freegeoip.net at this machine.
 */
package net.freegeoip;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class GeoIpServer {
    private static final String[] FIELDS = {"ip", "country_code", "country_name", "region_code", "region_name", "city",
            "zip_code", "time_zone", "latitude", "longitude", "metro_code"};

    public static HttpServer start(int port, File table) throws IOException {
        List<String> rows = Files.readAllLines(table.toPath(), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The path after /json/ is ignored and the caller's own address is looked up; the real
        // service could look up an address named there.
        server.createContext("/json/", exchange -> answer(exchange, rows));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String> rows) throws IOException {
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        String json = null;
        for (String row : rows) {
            String[] values = row.split(";", -1);
            if (values.length == FIELDS.length && values[0].equals(caller)) {
                StringBuilder out = new StringBuilder("{");
                for (int i = 0; i < FIELDS.length; i++) {
                    boolean number = FIELDS[i].equals("latitude") || FIELDS[i].equals("longitude") || FIELDS[i].equals("metro_code");
                    out.append(i == 0 ? "" : ",").append('"').append(FIELDS[i]).append("\":")
                            .append(number ? values[i] : "\"" + values[i] + "\"");
                }
                json = out.append("}").toString();
            }
        }
        byte[] body = (json == null ? "404 page not found" : json + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", json == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
