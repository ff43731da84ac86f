// Stand-in for the app's backend servers, which can't be had here: the data set of the
// replacement server (stubs/backend/data/*.json) with the look-ups and rules every endpoint shares.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Data {
    static final ObjectMapper MAPPER = new ObjectMapper();
    /** Places farther than this from a given point are not "near" it. */
    static final double NEAR_KM = 300;

    final JsonNode rates, countries, flights, carHire, tips;
    final Map<String, JsonNode> cities = new LinkedHashMap<>(), airports = new LinkedHashMap<>();
    final List<JsonNode> hotels = new ArrayList<>();

    Data(Path dir) {
        rates = read(dir, "currencies.json");
        countries = read(dir, "countries.json");
        flights = read(dir, "flights.json");
        carHire = read(dir, "carhire.json");
        tips = read(dir, "tips.json");
        read(dir, "cities.json").get("cities").forEach(c -> cities.put(c.get("code").asText(), c));
        read(dir, "airports.json").get("airports").forEach(a -> airports.put(a.get("code").asText(), a));
        read(dir, "hotels.json").get("hotels").forEach(hotels::add);
    }

    private static JsonNode read(Path dir, String name) {
        try {
            return MAPPER.readTree(dir.resolve(name).toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static ObjectNode object() {
        return MAPPER.createObjectNode();
    }

    static ArrayNode array() {
        return MAPPER.createArrayNode();
    }

    /** "en-GB", "en-gb" or "en" give "en". */
    static String lang(String language) {
        return language == null || language.length() < 2 ? "en" : language.substring(0, 2).toLowerCase(Locale.ROOT);
    }

    /** The text for the language code, else the English one, else "". */
    static String text(JsonNode perLanguage, String lang) {
        JsonNode t = perLanguage.path(lang);
        return t.isTextual() ? t.asText() : perLanguage.path("en").asText("");
    }

    /** Lower case without accents, for matching typed text. */
    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** 0 when the folded text starts with the query, 1 when it holds it further on, -1 otherwise. */
    static int match(String text, String query) {
        String t = fold(text), q = fold(query);
        return t.startsWith(q) ? 0 : t.contains(q) ? 1 : -1;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double km(JsonNode a, double lat, double lon) {
        return km(a.get("lat").asDouble(), a.get("lon").asDouble(), lat, lon);
    }

    /** The currency asked for if it is known, else EUR. */
    String currency(String code) {
        String c = code == null ? "" : code.toUpperCase(Locale.ROOT);
        return rates.has(c) && !c.startsWith("_") ? c : "EUR";
    }

    /** A EUR amount in the currency, rounded to cents. */
    double convert(double eur, String currency) {
        return Math.round(eur * rates.get(currency(currency)).asDouble() * 100) / 100.0;
    }

    /** Price factor of a day: the weekday (Friday to Sunday dearer) and the season (summer, December). */
    static double dayFactor(LocalDate day) {
        DayOfWeek d = day.getDayOfWeek();
        double f = d == DayOfWeek.FRIDAY || d == DayOfWeek.SUNDAY ? 1.2 : d == DayOfWeek.SATURDAY ? 1.1
                : d == DayOfWeek.TUESDAY || d == DayOfWeek.WEDNESDAY ? 0.9 : 1.0;
        int m = day.getMonthValue();
        return f * (m == 7 || m == 8 ? 1.25 : m == 12 ? 1.15 : 1.0);
    }

    String cityName(String cityCode, String lang) {
        return text(cities.get(cityCode).get("names"), lang);
    }

    String countryOf(String cityCode) {
        return cities.get(cityCode).get("country").asText();
    }

    String countryName(String countryCode, String lang) {
        return text(countries.get(countryCode), lang);
    }
}
