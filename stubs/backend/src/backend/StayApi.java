// Stand-in for the app's hotel backend (www.backend.example:82, www.tripfinder.example:82), which
// can't be had here: cities, hotels near a point and hotel details, from stubs/backend/data.
package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Status;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StayApi {
    private final Data data;

    StayApi(Data data) {
        this.data = data;
    }

    /** cities/{lang}?latitude=&longitude= (nearest first) or cities/{numberOfResults}/{lang}/{text}. */
    JsonNode cities(Request r) {
        ArrayNode result = Data.array();
        List<JsonNode> found = new ArrayList<>();
        String lang;
        int limit = 10;
        if (r.segments.size() == 2) {
            lang = Data.lang(r.segment(1));
            double lat = r.number("latitude"), lon = r.number("longitude");
            data.cities.values().stream().filter(c -> Data.km(c, lat, lon) <= Data.NEAR_KM).forEach(found::add);
            found.sort(Comparator.comparingDouble(c -> Data.km(c, lat, lon)));
        } else if (r.segments.size() >= 4) {
            limit = BackendServer.integer(r.segment(1));
            lang = Data.lang(r.segment(2));
            String text = r.rest(3).trim();
            for (JsonNode c : data.cities.values()) {
                String code = c.get("code").asText();
                if (!text.isEmpty() && (Data.match(data.cityName(code, lang), text) >= 0 || Data.match(data.cityName(code, "en"), text) >= 0)) {
                    found.add(c);
                }
            }
            found.sort(Comparator.comparingInt((JsonNode c) -> Data.match(data.cityName(c.get("code").asText(), lang), text) == 0 ? 0 : 1)
                    .thenComparing(c -> Data.fold(data.cityName(c.get("code").asText(), lang))));
        } else {
            throw new Status(404, "cities takes 1 or 3 segments");
        }
        for (JsonNode c : found.subList(0, Math.min(limit, found.size()))) {
            String code = c.get("code").asText();
            String name = data.cityName(code, lang), country = data.countryName(data.countryOf(code), lang);
            result.add(Data.object().put("DisplayName", name + ", " + country).put("CityName", name).put("CountryName", country)
                    .put("Latitude", c.get("lat").asDouble()).put("Longitude", c.get("lon").asDouble()));
        }
        return result;
    }

    /**
     * hotels[/{livingInCountryId}]/{locale}/{currency}/{guests}/{checkin}/{checkout}/{min}/{max}?numberOfResults=
     * &maxRadiusInKm=&minRadiusInKm=&radiusOriginLongitude=&radiusOriginLatitude=: the hotels between the two
     * radii around the origin that take the guests, priced per night on average within the budget, nearest
     * first. Without an origin nothing is near, so the answer is empty.
     */
    JsonNode hotels(Request r) {
        int o = r.segments.size() - 7;
        if (o != 1 && o != 2) {
            throw new Status(404, "hotels takes 7 or 8 segments");
        }
        String lang = Data.lang(r.segment(o)), currency = data.currency(r.segment(o + 1));
        int guests = BackendServer.integer(r.segment(o + 2));
        LocalDate checkin, checkout;
        try {
            checkin = LocalDate.parse(r.segment(o + 3));
            checkout = LocalDate.parse(r.segment(o + 4));
        } catch (DateTimeParseException e) {
            throw new Status(400, "not a date");
        }
        long nights = ChronoUnit.DAYS.between(checkin, checkout);
        if (nights < 1) {
            throw new Status(400, "check-out must follow check-in");
        }
        double min = BackendServer.decimal(r.segment(o + 5)), max = BackendServer.decimal(r.segment(o + 6));
        ArrayNode result = Data.array();
        if (r.param("radiusOriginLatitude") == null || r.param("radiusOriginLongitude") == null) {
            return result;
        }
        double lat = r.number("radiusOriginLatitude"), lon = r.number("radiusOriginLongitude");
        double minKm = r.param("minRadiusInKm") == null ? 0 : r.number("minRadiusInKm");
        double maxKm = r.param("maxRadiusInKm") == null ? Data.NEAR_KM : r.number("maxRadiusInKm");
        int limit = r.param("numberOfResults") == null ? Integer.MAX_VALUE : BackendServer.integer(r.param("numberOfResults"));
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode h : data.hotels) {
            double km = Data.km(h, lat, lon), eur = 0;
            for (LocalDate night = checkin; night.isBefore(checkout); night = night.plusDays(1)) {
                eur += h.get("price").asDouble() * Data.dayFactor(night);
            }
            double price = data.convert(eur / nights, currency);
            if (km >= minKm && km <= maxKm && h.get("maxGuests").asInt() >= guests && price >= min && price <= max) {
                ObjectNode hotel = Data.object().put("HotelId", h.get("id").asInt()).put("Name", h.get("name").asText())
                        .put("AveragePricePerNight", price).put("StarRating", h.get("stars").asInt());
                hotel.set("ImageUrls", h.get("images").deepCopy());
                found.add(hotel.put("Latitude", h.get("lat").asDouble()).put("Longitude", h.get("lon").asDouble())
                        .put("CurrencyId", currency).put("BookingsUrl", h.get("bookingUrl").asText()));
            }
        }
        found.sort(Comparator.comparingDouble((ObjectNode h) -> Data.km(h.get("Latitude").asDouble(), h.get("Longitude").asDouble(), lat, lon))
                .thenComparingDouble(h -> h.get("AveragePricePerNight").asDouble()));
        found.stream().limit(limit > 0 ? limit : Integer.MAX_VALUE).forEach(result::add);
        return result;
    }

    /** hotels/details/{hotelId}/{lang}; 404 for an unknown hotel. */
    JsonNode hotelDetails(Request r) {
        if (r.segments.size() != 4 || !r.segment(1).equals("details")) {
            throw new Status(404, "hotels/details takes 2 segments");
        }
        String lang = Data.lang(r.segment(3));
        for (JsonNode h : data.hotels) {
            if (h.get("id").asText().equals(r.segment(2))) {
                String city = h.get("city").asText();
                ObjectNode details = Data.object().put("Name", h.get("name").asText())
                        .put("Description", Data.text(h.get("description"), lang)).put("StarRating", h.get("stars").asInt())
                        .put("City", data.cityName(city, lang)).put("Country", data.countryName(data.countryOf(city), lang));
                details.set("ImageUrls", h.get("images").deepCopy());
                return details;
            }
        }
        throw new Status(404, "unknown hotel " + r.segment(2));
    }
}
