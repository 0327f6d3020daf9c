// Stand-in for a public DNS-over-HTTPS JSON provider, which these machines can't reach.
// Usage: java stubs/DNSOverHTTPSProvider.java PORT ZONEFILE (lines of "name A|AAAA|CNAME TTL data")
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class DNSOverHTTPSProvider {
    public static void main(String[] args) throws Exception {
        Map<String, Integer> types = Map.of("A", 1, "AAAA", 28, "CNAME", 5);
        List<String[]> zone = Files.readAllLines(Path.of(args[1])).stream()
                .filter(line -> !line.isBlank()).map(line -> line.trim().split("\\s+")).toList();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery(), name = param(query, "name"), type = param(query, "type");
            int status = !exchange.getRequestURI().getPath().equals("/dns-query") ? 404 : name.isEmpty() ? 400 : 200;
            StringJoiner answers = new StringJoiner(",", "{\"Status\":0,\"Answer\":[", "]}");
            boolean known = zone.stream().anyMatch(record -> record[0].equals(name));
            answers.setEmptyValue(status != 200 ? "" : known ? "{\"Status\":0}" : "{\"Status\":3}");
            for (String[] record : zone) {
                // Only records owned by the queried name are returned, so a CNAME comes back
                // without its target's addresses; public resolvers follow the alias and add the
                // target's records, which this stub never does.
                if (status == 200 && record[0].equals(name) && (record[1].equals(type) || record[1].equals("CNAME"))) {
                    answers.add(String.format("{\"name\":\"%s\",\"type\":%d,\"TTL\":%s,\"data\":\"%s\"}",
                            record[0], types.get(record[1]), record[2], record[3]));
                }
            }
            byte[] body = answers.toString().getBytes();
            System.out.println(args[0] + ": " + exchange.getRequestURI() + " -> " + status + " " + answers);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    static String param(String query, String key) {
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
        }
        return "";
    }
}
