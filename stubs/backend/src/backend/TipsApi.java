// Stand-in for the app's travel-tips backend (pages.backend.example, city.tripfinder.example), which
// can't be had here: city pages, their top-5 lists, featured items and the paged list of destinations,
// from stubs/backend/data.
package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Status;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class TipsApi {
    private final Data data;

    TipsApi(Data data) {
        this.data = data;
    }

    /** The languageID (e.g. en-gb) if it is served, else null. */
    private String language(Request r) {
        String id = r.param("languageID");
        id = id == null ? "" : id.toLowerCase(Locale.ROOT);
        for (String served : (Iterable<String>) data.tips.get("languages")::fieldNames) {
            if (served.equals(id)) {
                return served;
            }
        }
        return null;
    }

    private List<JsonNode> pages(String kind) {
        List<JsonNode> pages = new ArrayList<>();
        data.tips.get("pages").forEach(p -> {
            if (kind == null || p.get("kind").asText().equals(kind)) {
                pages.add(p);
            }
        });
        pages.sort(Comparator.comparingInt(p -> p.get("rank").asInt()));
        return pages;
    }

    /** The page of the url in a served language; 404 otherwise. */
    private JsonNode page(Request r, String language) {
        String url = r.param("url");
        for (JsonNode p : pages(null)) {
            if (language != null && p.get("url").asText().equals(url)) {
                return p;
            }
        }
        throw new Status(404, "no page " + url + " in " + r.param("languageID"));
    }

    private String title(JsonNode page, String language) {
        return page.has("title") ? Data.text(page.get("title"), Data.lang(language))
                : data.cityName(page.get("city").asText(), Data.lang(language));
    }

    /** A TravelTipItem or a TopListItem. */
    private ObjectNode item(JsonNode page, String language) {
        return Data.object().put("title", title(page, language)).put("image", page.get("image").asText())
                .put("url", page.get("url").asText());
    }

    /** genius/getdestination/?url=&languageID=&cur=: the page with offers priced in cur; 404 for an unknown page. */
    JsonNode page(Request r) {
        String language = language(r), currency = data.currency(r.param("cur"));
        JsonNode page = page(r, language);
        String lang = Data.lang(language), city = page.get("city").asText();
        ObjectNode result = Data.object().put("title", title(page, language)).put("html", Data.text(page.get("html"), lang))
                .put("image", page.get("image").asText());
        // The city's cheapest hotel and cheapest apartment are offered with the page.
        for (boolean apartment : new boolean[] {false, true}) {
            JsonNode cheapest = null;
            for (JsonNode h : data.hotels) {
                if (h.get("city").asText().equals(city) && h.get("apartment").asBoolean() == apartment
                        && (cheapest == null || h.get("price").asDouble() < cheapest.get("price").asDouble())) {
                    cheapest = h;
                }
            }
            if (cheapest != null) {
                result.set(apartment ? "offerApartment" : "offerHotel", offer(apartment ? "APARTMENT" : "HOTEL",
                        cheapest.get("name").asText(), data.convert(cheapest.get("price").asDouble(), currency),
                        cheapest.get("images").get(0).asText(), cheapest.get("bookingUrl").asText()));
            }
        }
        JsonNode event = page.get("event");
        if (event != null) {
            result.set("offerEvent", offer("EVENT", Data.text(event.get("title"), lang),
                    data.convert(event.get("price").asDouble(), currency), event.get("image").asText(), event.get("url").asText()));
        }
        return result;
    }

    private static ObjectNode offer(String type, String title, double price, String image, String url) {
        return Data.object().put("type", type).put("title", title).put("price", price).put("image", image).put("url", url);
    }

    /**
     * genius/gettop5lists/?url=&languageID=: topList1 = the other sights of the page's city, topList2 = the
     * nearest destinations; 404 for an unknown page.
     */
    JsonNode topLists(Request r) {
        String language = language(r);
        JsonNode page = page(r, language);
        String city = page.get("city").asText();
        ArrayNode sights = Data.array(), nearby = Data.array();
        pages("sight").stream().filter(p -> p != page && p.get("city").asText().equals(city)).limit(5)
                .forEach(p -> sights.add(item(p, language)));
        JsonNode here = data.cities.get(city);
        // A sight's own city comes first; a destination leaves its own city out.
        pages("destination").stream().filter(p -> p != page && (page.get("kind").asText().equals("sight") || !p.get("city").asText().equals(city)))
                .sorted(Comparator.comparingDouble(p -> Data.km(data.cities.get(p.get("city").asText()),
                        here.get("lat").asDouble(), here.get("lon").asDouble())))
                .limit(5).forEach(p -> nearby.add(item(p, language)));
        JsonNode labels = data.tips.get("languages").get(language);
        ObjectNode result = Data.object();
        result.set("topList1", sights);
        result.put("topList1Title", String.format(labels.get(0).asText(), data.cityName(city, Data.lang(language))));
        result.set("topList2", nearby);
        return result.put("topList2Title", labels.get(1).asText()).put("language", language);
    }

    /** genius/getfeatureditems/?languageID=: the pages featured in the language, by rank; [] for another language. */
    JsonNode featured(Request r) {
        String language = language(r);
        ArrayNode result = Data.array();
        if (language != null) {
            for (JsonNode p : pages(null)) {
                if (p.path("featured").toString().contains("\"" + Data.lang(language) + "\"")) {
                    result.add(item(p, language));
                }
            }
        }
        return result;
    }

    /**
     * genius/getdestinations/?languageID=&skip=&limit=&orderByName=: one page of the destinations, by
     * rank or (orderByName=true) by title. Never an error: the app can't take one here.
     */
    JsonNode destinations(Request r) {
        String language = language(r);
        ArrayNode result = Data.array();
        if (language == null) {
            return result;
        }
        int skip = 0, limit = Integer.MAX_VALUE;
        boolean byName = Boolean.parseBoolean(r.param("orderByName"));
        try {
            skip = Math.max(0, Integer.parseInt(String.valueOf(r.param("skip"))));
        } catch (NumberFormatException e) {
            // no skip
        }
        try {
            limit = Math.max(0, Integer.parseInt(String.valueOf(r.param("limit"))));
        } catch (NumberFormatException e) {
            // no limit
        }
        List<JsonNode> pages = pages("destination");
        if (byName) {
            Collator collator = Collator.getInstance(Locale.forLanguageTag(language));
            pages.sort((a, b) -> collator.compare(title(a, language), title(b, language)));
        }
        pages.stream().skip(skip).limit(limit).forEach(p -> result.add(item(p, language)));
        return result;
    }
}
