/*
 * Turns one exercise's entry in the master JSON into an Exercise: the three image arrays are
 * copied into lists, and the title is looked up by the exercise's name in exercise_titles.json,
 * which is read from internal storage on every build.
 */
package com.belrovia.core.model.exercise;

import com.belrovia.core.util.ContextUtil;
import com.belrovia.utils.FileAccess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Builds an exercise from its entry in master-exercises.json and its title in exercise_titles.json. */
public class ExerciseBuilder {
    public static final String TITLE_MISSING = "Title Missing for this exercise";
    private static ExerciseBuilder instance;

    /**
     * One lazily created instance is shared by all callers.
     */
    public static ExerciseBuilder getInstance() {
        if (instance == null) {
            instance = new ExerciseBuilder();
        }
        return instance;
    }

    public Exercise buildExercise(String name, JSONObject masterJson, int count, int interval) throws JSONException {
        return new Exercise(name, title(name), count, interval, images(masterJson, "preparationImages"),
                images(masterJson, "demonstrationImages"), images(masterJson, "completionImages"));
    }

    private static List<String> images(JSONObject masterJson, String key) throws JSONException {
        List<String> images = new ArrayList<>();
        // optJSONArray gives null for an absent key or a non-array value, so the loop is skipped
        // and that list stays empty.
        JSONArray array = masterJson.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            images.add(array.getString(i));
        }
        return images;
    }

    private static String title(String name) {
        String titles = FileAccess.ReadFileOnInternalStorage(ContextUtil.getApplicationContext(), "exercise_titles.json");
        try {
            JSONObject json = new JSONObject(titles);
            // A name absent from the titles falls through to TITLE_MISSING, as does any read or
            // parse failure.
            if (json.has(name)) {
                return json.getString(name);
            }
        } catch (Exception e) {
            // no titles file: the title is marked missing
        }
        return TITLE_MISSING;
    }
}
