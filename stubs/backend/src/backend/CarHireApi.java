// Stand-in for the app's car-hire backend (www.tripfinder.example:83), which can't be had here:
// car-hire desks by name and near a point, and the cars to rent between two desks, from stubs/backend/data.
package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Status;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CarHireApi {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-ddHHmm");
    private static final double YOUNG_DRIVER_EUR_PER_DAY = 12, ONE_WAY_EUR = 40, OTHER_COUNTRY_EUR = 150;

    private final Data data;

    CarHireApi(Data data) {
        this.data = data;
    }

    private JsonNode location(String id) {
        for (JsonNode l : data.carHire.get("locations")) {
            if (l.get("id").asText().equals(id)) {
                return l;
            }
        }
        return null;
    }

    /** locations/{lang}?latitude=&longitude= (nearest first) or locations/{numberOfResults}/{lang}/{text}. */
    JsonNode locations(Request r) {
        List<JsonNode> found = new ArrayList<>();
        String lang;
        int limit = 10;
        if (r.segments.size() == 2) {
            lang = Data.lang(r.segment(1));
            double lat = r.number("latitude"), lon = r.number("longitude");
            data.carHire.get("locations").forEach(l -> {
                if (Data.km(l, lat, lon) <= Data.NEAR_KM) {
                    found.add(l);
                }
            });
            found.sort(Comparator.comparingDouble(l -> Data.km(l, lat, lon)));
        } else if (r.segments.size() >= 4) {
            limit = BackendServer.integer(r.segment(1));
            lang = Data.lang(r.segment(2));
            String text = r.rest(3).trim();
            for (JsonNode l : data.carHire.get("locations")) {
                if (!text.isEmpty() && best(l, lang, text) >= 0) {
                    found.add(l);
                }
            }
            found.sort(Comparator.comparingInt((JsonNode l) -> best(l, lang, text))
                    .thenComparing(l -> Data.fold(Data.text(l.get("name"), lang))));
        } else {
            throw new Status(404, "locations takes 1 or 3 segments");
        }
        ArrayNode result = Data.array();
        for (JsonNode l : found.subList(0, Math.min(limit, found.size()))) {
            String city = l.get("city").asText();
            result.add(Data.object().put("Id", l.get("id").asInt())
                    .put("Countryname", data.countryName(data.countryOf(city), lang)).put("Cityname", data.cityName(city, lang))
                    .put("Locationname", Data.text(l.get("name"), lang)).put("LanguageId", lang));
        }
        return result;
    }

    /** 0 when the desk's name, city or country starts with the text, 1 when one holds it, -1 otherwise. */
    private int best(JsonNode location, String lang, String text) {
        String city = location.get("city").asText();
        int best = -1;
        for (String name : new String[] {Data.text(location.get("name"), lang), Data.text(location.get("name"), "en"),
                data.cityName(city, lang), data.cityName(city, "en"), data.countryName(data.countryOf(city), lang)}) {
            int m = Data.match(name, text);
            best = m < 0 ? best : best < 0 ? m : Math.min(best, m);
        }
        return best;
    }

    /**
     * rentalcars/{lang}/{currency}/{pickupId}/{pickupDate}/{pickupTime}/{dropoffId}/{dropoffDate}/{dropoffTime}/
     * {age}/{min}/{max}: the cars of the suppliers serving the pick-up's country, priced per day (season, young
     * driver, one-way fee spread over the days) within the budget, cheapest first. Unknown desks give [].
     */
    JsonNode rentalCars(Request r) {
        if (r.segments.size() != 12) {
            throw new Status(404, "rentalcars takes 11 segments");
        }
        String currency = data.currency(r.segment(2));
        LocalDateTime pickup, dropoff;
        try {
            pickup = LocalDateTime.parse(r.segment(4) + r.segment(5), DATE_TIME);
            dropoff = LocalDateTime.parse(r.segment(7) + r.segment(8), DATE_TIME);
        } catch (DateTimeParseException e) {
            throw new Status(400, "not a date and time");
        }
        if (!dropoff.isAfter(pickup)) {
            throw new Status(400, "drop-off must follow pick-up");
        }
        int age = BackendServer.integer(r.segment(9));
        double min = BackendServer.decimal(r.segment(10)), max = BackendServer.decimal(r.segment(11));
        ArrayNode result = Data.array();
        JsonNode from = location(r.segment(3)), to = location(r.segment(6));
        if (from == null || to == null) {
            return result;
        }
        long days = Math.max(1, (Duration.between(pickup, dropoff).toMinutes() + 24 * 60 - 1) / (24 * 60));
        double dayFactor = 0;
        for (int d = 0; d < days; d++) {
            dayFactor += Data.dayFactor(pickup.toLocalDate().plusDays(d)) / days;
        }
        String country = data.countryOf(from.get("city").asText());
        double oneWay = from == to ? 0 : country.equals(data.countryOf(to.get("city").asText())) ? ONE_WAY_EUR : OTHER_COUNTRY_EUR;
        List<ObjectNode> cars = new ArrayList<>();
        for (JsonNode supplier : data.carHire.get("suppliers")) {
            if (!supplier.get("countries").toString().contains("\"" + country + "\"")) {
                continue;
            }
            for (JsonNode car : data.carHire.get("cars")) {
                if (!car.get("supplier").asText().equals(supplier.get("name").asText())) {
                    continue;
                }
                double eur = car.get("price").asDouble() * dayFactor + (age < 25 ? YOUNG_DRIVER_EUR_PER_DAY : 0) + oneWay / days;
                double price = data.convert(eur, currency);
                if (price >= min && price <= max) {
                    cars.add(Data.object().put("Name", car.get("name").asText()).put("LargeImageUrl", car.get("image").asText())
                            .put("SupplierLogoUrl", supplier.get("logo").asText()).put("PricePerDay", price)
                            .put("Seats", car.get("seats").asInt()).put("Doors", car.get("doors").asText()));
                }
            }
        }
        cars.sort(Comparator.comparingDouble(c -> c.get("PricePerDay").asDouble()));
        cars.forEach(result::add);
        return result;
    }
}
