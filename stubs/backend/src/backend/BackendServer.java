// Stand-in for the app's backend servers (the flight, hotel, car-hire and travel-tip APIs at the
// host names and ports the request classes name), which can't be had here. A small HTTP server on
// 127.0.0.1 that the app reaches as its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so each
// request arrives with an absolute URI and is routed by host:port and path. Every answer is
// computed from the request and the data set in stubs/backend/data (system property backend.data).
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** An answer other than 200. */
    static class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The decoded parts of one request: the path segments after "/api" and the query values. */
    static class Request {
        final List<String> segments = new ArrayList<>();
        final Map<String, List<String>> query = new HashMap<>();

        String segment(int i) {
            return segments.get(i);
        }

        /** The segments from i on, joined by "/" again (typed text may hold a slash). */
        String rest(int i) {
            return String.join("/", segments.subList(Math.min(i, segments.size()), segments.size()));
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        double number(String name) {
            return decimal(param(name));
        }
    }

    interface Endpoint {
        JsonNode answer(Request request);
    }

    static double decimal(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            throw new Status(400, "not a number: " + value);
        }
    }

    static int integer(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            throw new Status(400, "not a whole number: " + value);
        }
    }

    /** Percent-decoding only: a "+" stays a plus. */
    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private final Map<String, Endpoint> routes = new HashMap<>();

    private BackendServer(Data data) {
        FlightApi flights = new FlightApi(data);
        StayApi stays = new StayApi(data);
        CarHireApi carHire = new CarHireApi(data);
        TipsApi tips = new TipsApi(data);
        routes.put("www.backend.example:81/airports", flights::airports);
        routes.put("www.backend.example:81/flights", flights::flights);
        routes.put("www.backend.example:81/price", flights::price);
        routes.put("www.backend.example:82/cities", stays::cities);
        routes.put("www.backend.example:82/hotels", stays::hotelDetails);
        routes.put("www.tripfinder.example:82/hotels", stays::hotels);
        routes.put("www.tripfinder.example:83/locations", carHire::locations);
        routes.put("www.tripfinder.example:83/rentalcars", carHire::rentalCars);
        routes.put("pages.backend.example:80/genius/getdestination", tips::page);
        routes.put("pages.backend.example:80/genius/gettop5lists", tips::topLists);
        routes.put("pages.backend.example:80/genius/getfeatureditems", tips::featured);
        routes.put("city.tripfinder.example:80/genius/getdestinations", tips::destinations);
    }

    /** Binds 127.0.0.1 on the port, starts serving and returns the server (stop it with stop(0)). */
    public static HttpServer start(int port) {
        BackendServer backend = new BackendServer(new Data(Paths.get(System.getProperty("backend.data", "stubs/backend/data"))));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", backend::handle);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("Backend stand-in serving as HTTP proxy on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonNode body;
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                throw new Status(405, "only GET is served");
            }
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            int port = uri.getPort();
            if (host == null) {
                // Not sent through a proxy: the Host header names the server.
                String[] hostHeader = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":");
                host = hostHeader[0];
                port = hostHeader.length > 1 ? Integer.parseInt(hostHeader[1]) : -1;
            }
            Request request = new Request();
            String[] parts = uri.getRawPath().split("/", -1);
            // parts[0] is the empty text before the first slash; parts[1] must be "api".
            if (parts.length < 3 || !parts[1].equals("api")) {
                throw new Status(404, "no such path");
            }
            for (int i = 2; i < parts.length; i++) {
                request.segments.add(decode(parts[i]));
            }
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                    request.query.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String resource = request.segment(0);
            if (resource.equals("genius") && request.segments.size() > 1) {
                resource += "/" + request.segment(1);
            }
            Endpoint endpoint = routes.get(host.toLowerCase() + ":" + (port < 0 ? 80 : port) + "/" + resource);
            if (endpoint == null) {
                throw new Status(404, "no such path");
            }
            body = endpoint.answer(request);
        } catch (Status e) {
            status = e.code;
            body = Data.object().put("Message", e.getMessage());
        } catch (IllegalArgumentException e) {
            status = 400;
            body = Data.object().put("Message", String.valueOf(e.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            body = Data.object().put("Message", String.valueOf(e));
        }
        byte[] bytes = Data.MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
