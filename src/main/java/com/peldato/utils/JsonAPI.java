/*
 * Converts between JSON arrays and typed lists with one shared Gson instance. Elements are mapped
 * one by one, so order is kept and an empty array gives an empty list.
 */
package com.peldato.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象与 JSON 互转 (Gson)
 */
public class JsonAPI {

    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson gson = new Gson();

    /**
     * Maps every element of the array onto cls, in order.
     */
    public static <T> List<T> jsonToList(Class<T> cls, JSONArray jsonArray) throws JSONException {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each org.json element is printed back to text and then read by Gson, so field names
            // must match cls as Gson maps them.
            list.add(gson.fromJson(jsonArray.get(i).toString(), cls));
        }
        return list;
    }

    /**
     * The list as a JSON array, readable again by jsonToList.
     */
    public static String listToJson(List<?> list) {
        return gson.toJson(list);
    }

    /**
     * json is a bare JSON array; each element is mapped onto cls.
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<T>();
        // Text that is not an array makes getAsJsonArray throw IllegalStateException, which
        // propagates unchecked.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            // Maps each element directly from the parsed tree, with no second text round trip.
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
