/*
 * Wraps one private SharedPreferences file in which every setting is read and written as a string
 * by key. The question list is a JSON string under its own key: getFavorites parses it back into a
 * list, and addFavorite reads it, appends to it and writes it again, so each new question goes to
 * the end.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Every setting of the app, kept as strings in one SharedPreferences file. The security questions
 * that the user creates are kept there too, as one JSON array in the order they were added.
 */
public class PINPreferences {

    private static final String PREFS_NAME = "PIN_PREFERENCES";

    private static final String FAVORITES = "Question_Favorite";

    private final SharedPreferences preferences;

    public PINPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns def when the key has never been written.
     */
    public String getPreference(String key, String def) {
        return preferences.getString(key, def);
    }

    public void setPrefrence(String key, String value) {
        // commit writes synchronously and blocks until the value is saved, so a read straight
        // afterwards sees it.
        preferences.edit().putString(key, value).commit();
    }

    /**
     * The questions created by the user, oldest first, or null when there are none.
     */
    public List<String> getFavorites(Context context) {
        String saved = preferences.getString(FAVORITES, null);
        if (saved == null) {
            return null;
        }
        List<String> favorites = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                favorites.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A stored value that does not parse as a JSON array is reported the same way as no
            // questions at all.
            return null;
        }
        return favorites;
    }

    public void addFavorite(Context context, String question) {
        List<String> favorites = getFavorites(context);
        // A null list, whether none was saved or the saved value could not be read, starts a fresh
        // array, so a value that cannot be read is replaced rather than extended.
        JSONArray array = new JSONArray(favorites == null ? new ArrayList<String>() : favorites);
        array.put(question);
        preferences.edit().putString(FAVORITES, array.toString()).commit();
    }
}
