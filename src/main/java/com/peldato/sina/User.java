/*
 * parse reads one JSON object. id is the only required key, and the other fields fall back to an
 * empty string, or "n" for gender, when absent.
 */
package com.peldato.sina;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user as the users API returns it; only the fields sign-in uses.
 */
public class User {

    /**
     * The user's id, as text.
     */
    public String id;
    public String screen_name;
    public String profile_image_url;
    /**
     * "m" male, "f" female, "n" unknown.
     */
    public String gender;

    /**
     * null when the text is not a user object.
     */
    public static User parse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            User user = new User();
            // getString also accepts a numeric id and turns it into text. A missing id throws,
            // which makes parse return null.
            user.id = json.getString("id");
            user.screen_name = json.optString("screen_name", "");
            user.profile_image_url = json.optString("profile_image_url", "");
            user.gender = json.optString("gender", "n");
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
