package com.pelralia.sumeidamower.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 数组与 List&lt;Map&gt; 互转，例如 [{"startTime":"08:00","endTime":"10:00"}]
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Each object becomes a map that keeps the object's key order.
     *
     * @return the list, or null when the text is not a JSON array of objects
     */
    public static List<Map<String, String>> parseJsonArrayStrToListForMaps(String jsonArrayStr) {
        try {
            JSONArray array = new JSONArray(jsonArrayStr);
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (int i = 0; i < array.length(); i++) {
                // A non-object element throws, so the whole call returns null rather than skipping
                // that element.
                JSONObject object = array.getJSONObject(i);
                Map<String, String> map = new LinkedHashMap<String, String>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString turns a number or boolean into text, so 8 gives "8".
                    map.put(key, object.getString(key));
                }
                list.add(map);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Each map becomes an object with its entries in the map's iteration order; an empty list
     * gives "" (CartActivity sends no order then).
     */
    public static String parseListForMapsToJsonArrayStr(List<Map<String, String>> list) {
        // The result is "" rather than "[]". A null list throws NullPointerException.
        if (list.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            // Keys come out in the map's iteration order, so a LinkedHashMap keeps the order of
            // the parse above.
            array.put(new JSONObject(map));
        }
        return array.toString();
    }
}
