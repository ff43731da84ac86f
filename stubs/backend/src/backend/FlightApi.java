// Stand-in for the app's flight backend (www.backend.example:81), which can't be had here:
// airports, flights, price and price/details, computed from the routes in stubs/backend/data.
package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Status;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FlightApi {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern LEG_ID = Pattern.compile("([A-Z0-9]{2})(\\d+)-(\\d{8})");
    private static final int CHANGE_MINUTES = 45;

    private final Data data;

    FlightApi(Data data) {
        this.data = data;
    }

    /** One flight of a route on one day. */
    private static final class Leg {
        JsonNode route;
        boolean back;
        String from, to, carrier;
        int number;
        LocalDateTime departure, arrival;
        double fare;

        String id() {
            return carrier + number + "-" + departure.format(DateTimeFormatter.BASIC_ISO_DATE);
        }
    }

    private Leg leg(JsonNode route, boolean back, LocalDate day) {
        Leg leg = new Leg();
        leg.route = route;
        leg.back = back;
        leg.from = route.get(back ? "to" : "from").asText();
        leg.to = route.get(back ? "from" : "to").asText();
        leg.carrier = route.get("carrier").asText();
        leg.number = route.get("numbers").get(back ? 1 : 0).asInt();
        leg.departure = day.atTime(LocalTime.parse(route.get("times").get(back ? 1 : 0).asText()));
        JsonNode b = data.airports.get(leg.to);
        double km = Data.km(data.airports.get(leg.from), b.get("lat").asDouble(), b.get("lon").asDouble());
        leg.arrival = leg.departure.plusMinutes(Math.round((km / 800 * 60 + 30) / 5) * 5);
        leg.fare = route.get("fare").asDouble() * Data.dayFactor(day);
        return leg;
    }

    private List<Leg> legsFrom(String airport, LocalDate day) {
        List<Leg> legs = new ArrayList<>();
        for (JsonNode route : data.flights.get("routes")) {
            if (route.get("from").asText().equals(airport)) {
                legs.add(leg(route, false, day));
            } else if (route.get("to").asText().equals(airport)) {
                legs.add(leg(route, true, day));
            }
        }
        return legs;
    }

    /** Direct flights and one-stop connections leaving on the day; a missed connection waits a day. */
    private List<List<Leg>> trips(Set<String> from, Set<String> to, LocalDate day) {
        List<List<Leg>> trips = new ArrayList<>();
        for (String airport : from) {
            for (Leg first : legsFrom(airport, day)) {
                if (to.contains(first.to)) {
                    trips.add(List.of(first));
                } else if (!from.contains(first.to)) {
                    LocalDateTime ready = first.arrival.plusMinutes(CHANGE_MINUTES);
                    for (Leg second : legsFrom(first.to, ready.toLocalDate())) {
                        if (to.contains(second.to)) {
                            trips.add(List.of(first, second.departure.isBefore(ready)
                                    ? leg(second.route, second.back, ready.toLocalDate().plusDays(1)) : second));
                        }
                    }
                }
            }
        }
        return trips;
    }

    private static double fare(List<Leg> trip) {
        return trip.stream().mapToDouble(l -> l.fare).sum();
    }

    private static double cheapest(List<List<Leg>> trips) {
        return trips.stream().mapToDouble(FlightApi::fare).min().orElse(Double.POSITIVE_INFINITY);
    }

    /** The airports of an airport, city (e.g. LOND) or country (e.g. NL) code. */
    private Set<String> airportsOf(String code) {
        String c = code.toUpperCase(Locale.ROOT);
        Set<String> found = new LinkedHashSet<>();
        for (JsonNode a : data.airports.values()) {
            String city = a.get("city").asText();
            if (a.get("code").asText().equals(c) || city.equals(c) || data.countryOf(city).equals(c)) {
                found.add(a.get("code").asText());
            }
        }
        return found;
    }

    private String city(String airport) {
        return data.airports.get(airport).get("city").asText();
    }

    private String airportName(String airport, String lang) {
        return data.cityName(city(airport), lang) + " " + data.airports.get(airport).get("name").asText();
    }

    /** yyyy-MM-dd is that day; yyyy-MM is the month's cheapest day after notBefore (if there is one). */
    private static LocalDate day(String value, LocalDate notBefore) {
        try {
            if (value.length() != 7) {
                return LocalDate.parse(value);
            }
            YearMonth month = YearMonth.parse(value);
            LocalDate best = null;
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                LocalDate day = month.atDay(d);
                boolean allowed = notBefore == null || day.isAfter(notBefore);
                if (allowed && (best == null || Data.dayFactor(day) < Data.dayFactor(best))) {
                    best = day;
                }
            }
            return best != null ? best : month.atEndOfMonth();
        } catch (DateTimeParseException e) {
            throw new Status(400, "not a date: " + value);
        }
    }

    /** Adults pay the whole fare, children 75 %, infants 10 %. */
    private static double passengers(Request r, int first) {
        return BackendServer.integer(r.segment(first)) + 0.75 * BackendServer.integer(r.segment(first + 1))
                + 0.1 * BackendServer.integer(r.segment(first + 2));
    }

    /** A Place or a Firm. */
    private static ObjectNode codeName(String code, String name) {
        return Data.object().put("Code", code).put("Name", name);
    }

    private ObjectNode travel(List<Leg> legs, String lang) {
        Leg first = legs.get(0), last = legs.get(legs.size() - 1);
        ObjectNode travel = Data.object();
        List<String> ids = new ArrayList<>(), numbers = new ArrayList<>();
        ArrayNode stops = Data.array(), firms = Data.array();
        Set<String> carriers = new LinkedHashSet<>();
        for (Leg leg : legs) {
            ids.add(leg.id());
            numbers.add(String.valueOf(leg.number));
            if (leg != first) {
                stops.add(codeName(leg.from, airportName(leg.from, lang)));
            }
            if (carriers.add(leg.carrier)) {
                firms.add(codeName(leg.carrier, data.flights.get("carriers").get(leg.carrier).asText()));
            }
        }
        travel.put("Id", String.join("_", ids));
        travel.set("DeparturePlace", codeName(first.from, airportName(first.from, lang)));
        travel.put("DepartureDateTime", first.departure.format(DATE_TIME));
        travel.set("ArrivalPlace", codeName(last.to, airportName(last.to, lang)));
        travel.put("ArrivalDateTime", last.arrival.format(DATE_TIME));
        travel.set("Stops", stops);
        travel.set("Operators", firms);
        travel.set("Carriers", firms.deepCopy());
        travel.put("TravelTime", ChronoUnit.MINUTES.between(first.departure, last.arrival));
        travel.put("FlightNumber", String.join(" / ", numbers));
        return travel;
    }

    /** airports/{lang}?latitude=&longitude= (nearest first) or airports/{lang}/{text}. */
    JsonNode airports(Request r) {
        ArrayNode result = Data.array();
        if (r.segments.size() < 2) {
            throw new Status(404, "no language");
        }
        String lang = Data.lang(r.segment(1));
        if (r.segments.size() == 2) {
            double lat = r.number("latitude"), lon = r.number("longitude");
            data.airports.values().stream().filter(a -> Data.km(a, lat, lon) <= Data.NEAR_KM)
                    .sorted(Comparator.comparingDouble(a -> Data.km(a, lat, lon))).limit(10)
                    .forEach(a -> result.add(airport(a.get("code").asText(), airportName(a.get("code").asText(), lang),
                            "Airport", data.cities.get(a.get("city").asText()).get("area").asText())));
            return result;
        }
        String query = r.rest(2).trim();
        if (query.isEmpty()) {
            return result;
        }
        // Sorted by: exact code, name or code starting with the text, airport/city/country, name.
        TreeMap<String, ObjectNode> hits = new TreeMap<>();
        for (JsonNode a : data.airports.values()) {
            String code = a.get("code").asText();
            hit(hits, query, code, airportName(code, lang), airportName(code, "en"), "Airport",
                    data.cities.get(a.get("city").asText()).get("area").asText());
        }
        for (JsonNode c : data.cities.values()) {
            String code = c.get("code").asText();
            hit(hits, query, code, data.cityName(code, lang), data.cityName(code, "en"), "City", c.get("area").asText());
        }
        data.countries.fieldNames().forEachRemaining(code -> {
            if (!code.startsWith("_")) {
                hit(hits, query, code, data.countryName(code, lang), data.countryName(code, "en"), "Country", "Europe");
            }
        });
        hits.values().stream().limit(20).forEach(result::add);
        return result;
    }

    private static void hit(Map<String, ObjectNode> hits, String query, String code, String name, String englishName,
                            String type, String area) {
        boolean codePrefix = code.toLowerCase(Locale.ROOT).startsWith(Data.fold(query));
        int local = Data.match(name, query), english = Data.match(englishName, query);
        int nameMatch = local < 0 ? english : english < 0 ? local : Math.min(local, english);
        if (nameMatch >= 0 || codePrefix) {
            String key = (code.equalsIgnoreCase(query) ? 0 : 1) + "" + (codePrefix ? 0 : nameMatch)
                    + List.of("Airport", "City", "Country").indexOf(type) + Data.fold(name) + code;
            hits.put(key, airport(code, name, type, area));
        }
    }

    private static ObjectNode airport(String code, String name, String type, String area) {
        return Data.object().put("Destination", name).put("Type1", type).put("SkyScannerCode", code).put("Area", area);
    }

    /**
     * flights[/{livingInCountryId}]/{origin}/{currency}/{locale}/{destination|anywhere}/{out}/{back}/{min}/{max}/
     * {adults}/{children}/{infants}: the cheapest round trip per destination city (Stations) and per country
     * (Countries), or for a named destination the destination itself as Countries[0].
     */
    JsonNode flights(Request r) {
        int o = r.segments.size() - 11;
        if (o != 1 && o != 2) {
            throw new Status(404, "flights takes 11 or 12 segments");
        }
        String origin = r.segment(o), currency = data.currency(r.segment(o + 1)), locale = r.segment(o + 2);
        String destination = r.segment(o + 3), lang = Data.lang(locale);
        LocalDate out = day(r.segment(o + 4), null), back = day(r.segment(o + 5), out);
        double min = BackendServer.decimal(r.segment(o + 6)), max = BackendServer.decimal(r.segment(o + 7));
        double passengers = passengers(r, o + 8);
        if (back.isBefore(out)) {
            throw new Status(400, "return before departure");
        }
        // A referral link in the form the app builds itself (FlightSearchActivity).
        Function<String, String> url = code -> String.format("http://partners.api.skyscanner.net/apiservices/referral/v1.0/NL/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s/?apikey=YOUR_SKYSCANNER_API_KEY",
                currency, locale, origin, code, r.segment(o + 4), r.segment(o + 5));
        boolean anywhere = destination.equalsIgnoreCase("anywhere");
        Set<String> from = airportsOf(origin);
        Set<String> to = anywhere ? new LinkedHashSet<>(data.airports.keySet()) : airportsOf(destination);
        Set<String> originCities = new LinkedHashSet<>();
        from.forEach(a -> originCities.add(city(a)));
        to.removeIf(a -> originCities.contains(city(a)));

        Map<String, Double> cityPrices = new LinkedHashMap<>();
        for (String airport : to) {
            Set<String> here = Set.of(airport);
            double eur = cheapest(trips(from, here, out)) + cheapest(trips(here, from, back));
            double price = Math.round(data.convert(eur * passengers, currency));
            if (!Double.isInfinite(eur) && price >= min && price <= max) {
                cityPrices.merge(city(airport), price, Math::min);
            }
        }
        List<String> cities = new ArrayList<>(cityPrices.keySet());
        cities.sort(Comparator.comparingDouble(cityPrices::get));

        ArrayNode stations = Data.array(), countries = Data.array();
        Map<String, String> cheapestCityOfCountry = new LinkedHashMap<>();
        for (String city : cities) {
            JsonNode c = data.cities.get(city);
            stations.add(flight(data.cityName(city, lang), data.countryOf(city), "Station", cityPrices.get(city), c, c,
                    city, url.apply(city)));
            cheapestCityOfCountry.putIfAbsent(data.countryOf(city), city);
        }
        if (anywhere) {
            cheapestCityOfCountry.forEach((country, city) -> countries.add(flight(data.countryName(country, lang), country,
                    "Country", cityPrices.get(city), data.cities.get(city), data.cities.get(city), country,
                    url.apply(country))));
        } else if (!cities.isEmpty()) {
            String code = destination.toUpperCase(Locale.ROOT);
            JsonNode cheapest = data.cities.get(cities.get(0));
            JsonNode place = data.airports.containsKey(code) ? data.airports.get(code)
                    : data.cities.containsKey(code) ? data.cities.get(code) : cheapest;
            String name = data.airports.containsKey(code) ? airportName(code, lang)
                    : data.cities.containsKey(code) ? data.cityName(code, lang) : data.countryName(code, lang);
            countries.add(flight(name, data.countryOf(cheapest.get("code").asText()),
                    data.countries.has(code) ? "Country" : "Station", cityPrices.get(cities.get(0)), place, cheapest, code, url.apply(code)));
        }
        ObjectNode result = Data.object();
        result.set("Countries", countries);
        result.set("Stations", stations);
        return result;
    }

    private ObjectNode flight(String name, String country, String type, double price, JsonNode place, JsonNode city,
                              String code, String url) {
        ObjectNode f = Data.object().put("Name", name).put("Country", data.countryName(country, "en")).put("Type", type)
                .put("Price", price);
        f.set("ImageUrls", Data.array().add(city.get("image").asText()));
        return f.put("Latitude", place.get("lat").asDouble()).put("Longitude", place.get("lon").asDouble())
                .put("SkyScannerCode", code).put("Url", url);
    }

    /**
     * price[/{livingInCountryId}]/{currency}/{locale}/{origin}/{destination}/{out}/{back}/{min}/{max}/{adults}/
     * {children}/{infants}: every round trip within the budget, cheapest first; or price/details/...
     */
    JsonNode price(Request r) {
        if (r.segments.size() > 1 && r.segment(1).equals("details")) {
            return details(r);
        }
        int o = r.segments.size() - 11;
        if (o != 1 && o != 2) {
            throw new Status(404, "price takes 11 or 12 segments");
        }
        String currency = data.currency(r.segment(o)), locale = r.segment(o + 1), lang = Data.lang(locale);
        LocalDate out = day(r.segment(o + 4), null), back = day(r.segment(o + 5), out);
        double min = BackendServer.decimal(r.segment(o + 6)), max = BackendServer.decimal(r.segment(o + 7));
        double passengers = passengers(r, o + 8);
        Set<String> from = airportsOf(r.segment(o + 2)), to = airportsOf(r.segment(o + 3));
        to.removeIf(from::contains);
        List<ObjectNode> prices = new ArrayList<>();
        for (List<Leg> go : trips(from, to, out)) {
            for (List<Leg> ret : trips(Set.of(go.get(go.size() - 1).to), from, back)) {
                long price = Math.round(data.convert((fare(go) + fare(ret)) * passengers, currency));
                if (price >= min && price <= max) {
                    ObjectNode p = Data.object().put("SessionKey", currency + "-" + locale);
                    p.set("Outbound", travel(go, lang));
                    p.set("Return", travel(ret, lang));
                    prices.add(p.put("Price", price).put("CurrencyId", currency));
                }
            }
        }
        prices.sort(Comparator.<ObjectNode>comparingLong(p -> p.get("Price").asLong())
                .thenComparingLong(p -> p.get("Outbound").get("TravelTime").asLong() + p.get("Return").get("TravelTime").asLong()));
        ArrayNode result = Data.array();
        prices.stream().limit(30).forEach(result::add);
        return result;
    }

    /** The legs of an id made by travel(); 404 for an unknown flight or legs that don't connect. */
    private List<Leg> legs(String id) {
        List<Leg> legs = new ArrayList<>();
        for (String part : id.split("_")) {
            Matcher m = LEG_ID.matcher(part);
            Leg leg = null;
            if (m.matches()) {
                for (JsonNode route : data.flights.get("routes")) {
                    for (int i = 0; i < 2 && route.get("carrier").asText().equals(m.group(1)); i++) {
                        if (String.valueOf(route.get("numbers").get(i).asInt()).equals(m.group(2))) {
                            leg = leg(route, i == 1, LocalDate.parse(m.group(3), DateTimeFormatter.BASIC_ISO_DATE));
                        }
                    }
                }
            }
            if (leg == null || (!legs.isEmpty() && !legs.get(legs.size() - 1).to.equals(leg.from))) {
                throw new Status(404, "unknown flight " + part);
            }
            legs.add(leg);
        }
        return legs;
    }

    /**
     * price/details/{sessionKey}/{outboundId}/{returnId}/{adults}/{children}/{infants}: one booking, or two
     * (outbound and return booked apart) when the two ways are flown by different carriers.
     */
    private JsonNode details(Request r) {
        if (r.segments.size() != 8) {
            throw new Status(404, "price/details takes 6 segments");
        }
        String session = r.segment(2);
        int dash = session.indexOf('-');
        String currency = dash < 0 ? "" : session.substring(0, dash);
        if (!data.currency(currency).equals(currency)) {
            throw new Status(404, "unknown session " + session);
        }
        String lang = Data.lang(session.substring(dash + 1));
        List<Leg> go = legs(r.segment(3)), ret = legs(r.segment(4));
        double passengers = passengers(r, 5);
        Set<String> goCarriers = new LinkedHashSet<>(), retCarriers = new LinkedHashSet<>();
        go.forEach(l -> goCarriers.add(l.carrier));
        ret.forEach(l -> retCarriers.add(l.carrier));
        String people = "&adults=" + r.segment(5) + "&children=" + r.segment(6) + "&infants=" + r.segment(7);
        ArrayNode result = Data.array();
        if (goCarriers.equals(retCarriers)) {
            result.add(detail(go, ret, passengers, currency, lang, people));
        } else {
            result.add(detail(go, List.of(), passengers, currency, lang, people));
            result.add(detail(List.of(), ret, passengers, currency, lang, people));
        }
        return result;
    }

    private ObjectNode detail(List<Leg> go, List<Leg> ret, double passengers, String currency, String lang, String people) {
        ArrayNode goPlan = Data.array(), retPlan = Data.array();
        List<String> ids = new ArrayList<>();
        for (Leg leg : go) {
            goPlan.add(travel(List.of(leg), lang));
            ids.add(leg.id());
        }
        for (Leg leg : ret) {
            retPlan.add(travel(List.of(leg), lang));
            ids.add(leg.id());
        }
        ObjectNode detail = Data.object().put("BookingUrl", "http://booking.flights.example/book?legs=" + String.join("_", ids) + people);
        detail.set("OutboundFlightPlan", goPlan);
        detail.set("ReturnFlightPlan", retPlan);
        return detail.put("TotalPrice", data.convert((fare(go) + fare(ret)) * passengers, currency)).put("CurrencyId", currency);
    }
}
