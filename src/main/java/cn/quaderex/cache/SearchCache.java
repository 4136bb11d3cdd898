package cn.quaderex.cache;

import java.util.HashMap;
import java.util.Map;

import cn.quaderex.model.entity.Search;

/**
 * The search conditions of the list screens, kept in memory until logout (clear). Searches are
 * kept per screen key ("patient_list_search", "cloud_pacs_search", "diagnosis_send_search",
 * "diagnosis_receiver_search"); the favourites filter is a hospital code and a classify id, which
 * the favourites list reads as its attention id.
 */
public class SearchCache {
    private static final Map<String, Search> searches = new HashMap<>();
    private static String hospitalCode = "";
    private static String typeId = "";

    public static void clear() {
        searches.clear();
        hospitalCode = "";
        typeId = "";
    }

    /** A screen that has no search yet gets a default one (today, own hospital), kept from then on. */
    public static Search getSearch(String key) {
        if (!searches.containsKey(key)) {
            searches.put(key, new Search());
        }
        return searches.get(key);
    }

    public static Search load(String key) {
        return getSearch(key);
    }

    public static void saveSearch(Search search, String key) {
        searches.put(key, search);
    }

    public static String getHospitalCode() {
        return hospitalCode;
    }

    public static void saveHospitalCode(String code) {
        hospitalCode = code;
    }

    public static String getTypeId() {
        return typeId;
    }

    public static void saveTypeId(String id) {
        typeId = id;
    }

    public static String getAttentId() {
        return typeId;
    }
}
