/*
 * Loads exercise descriptions for the device language and answers lookups over them. getInstance
 * reads the supported languages from an asset properties file into two static lists, then builds
 * one shared instance whose load step resolves a language with getLanguage and fills the exercises
 * map through parseExercises, which turns the JSON returned by the native getAllJson into
 * ExerciseInfo objects. Later getInstance calls reload the map only when the resolved language
 * differs from the one last loaded. All getters read that single map, so they reflect whichever
 * language was loaded last.
 */
package com.zj.lib.guidetips;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.obrobex.firebase_analytics.EventSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExercisesUtils {

    static {
        // Runs once when the class initializes, so the native getAllJson and decode methods are
        // bound before any instance can call them.
        System.loadLibrary("guidetips");
    }

    /**
     * Keyed by exercise id; a later JSON entry with a duplicate id replaces the earlier one.
     */
    public Map<Integer, ExerciseInfo> exercises;
    /**
     * Must be set before parseExercises runs, because parseExercises passes this field to
     * getAllJson rather than using its Context.
     */
    public AssetManager assets;
    /**
     * The language code last loaded; getInstance compares it with the current locale to decide
     * whether to reload.
     */
    public String currentLanguage;

    /**
     * Shared by every caller and refilled only when the singleton is first created; getLanguage
     * matches against these two lists.
     */
    public static List<String> languages = new ArrayList<>();
    public static List<String> regionLocales = new ArrayList<>();

    private static ExercisesUtils instance;

    public ExercisesUtils() {
        exercises = new HashMap<>();
        currentLanguage = "";
    }

    // Reads the supported languages once, then reloads the exercises whenever the locale changes
    public static ExercisesUtils getInstance(Context context) {
        if (instance == null) {
            try {
                Properties propertiesDefault = new Properties();
                try {
                    // If the asset is missing, the exception is printed and the empty Properties
                    // leads to both lists being cleared with nothing added.
                    propertiesDefault.load(context.getAssets().open("support_languages.properties"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String languageGroup = "";
                if (propertiesDefault.containsKey("languages")) {
                    languageGroup = propertiesDefault.getProperty("languages");
                }
                String[] langs = null;
                // A value without "@" leaves langs null, so both lists stay empty and getLanguage
                // can only return "en".
                if (languageGroup != null && languageGroup.contains("@")) {
                    langs = languageGroup.split("@");
                }
                languages.clear();
                regionLocales.clear();
                if (langs != null) {
                    for (String lang : langs) {
                        if (lang != null) {
                            // Entries with an underscore are region locales, the rest plain
                            // languages; for example "en@de@pt_BR" gives languages [en, de] and
                            // regionLocales [pt_BR].
                            if (lang.contains("_")) {
                                regionLocales.add(lang);
                            } else {
                                languages.add(lang);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            instance = new ExercisesUtils();
            // The constructor leaves the map empty, so load runs whenever a new instance is
            // created.
            if (instance.exercises == null || instance.exercises.size() == 0) {
                instance.load(context);
            }
        } else {
            // The language lists are not reread here; only the resolved language is compared
            // against currentLanguage.
            String nowLanguage = getLanguage(context);
            if (!TextUtils.equals(nowLanguage, instance.currentLanguage)) {
                instance.load(context);
            }
        }
        return instance;
    }

    private void load(Context context) {
        // The assets field is set before parseExercises is called, since that method reads it.
        instance.assets = context.getAssets();
        instance.currentLanguage = getLanguage(context);
        instance.exercises = instance.parseExercises(context, currentLanguage);
    }

    public static native String getAllJson(AssetManager assets,String lang);

    public static native void decode(byte[] dataJson, int offet, int key1, long key2);

    public Map<Integer, ExerciseInfo> parseExercises(Context context, String lang) {
        Map<Integer, ExerciseInfo> exerciseMap = new HashMap<>();
        // An empty or null result skips parsing and returns an empty map after sending the failure
        // event.
        String json = getAllJson(assets, lang);
        if (!TextUtils.isEmpty(json)){
            try {
                JSONArray allInfo = new JSONArray(json);
                for (int i = 0; i < allInfo.length(); i++) {
                    ExerciseInfo exerciseInfo = new ExerciseInfo();
                    JSONObject object = allInfo.getJSONObject(i);
                    // A missing required key (id, name, unit, videoUrl, introduce, imagePath,
                    // alternation, speed or tips) throws JSONException, which ends the whole loop;
                    // exercises already put stay in the returned map.
                    int id = object.getInt("id");
                    String name = object.getString("name");
                    String unit = object.getString("unit");
                    String videoUrl = object.getString("videoUrl");
                    String introduce = object.getString("introduce");
                    String imagePath = object.getString("imagePath");

                    String muscle = "";
                    if (object.has("muscle")) {
                        muscle = object.getString("muscle");
                    }

                    // Both speeds default to 1000, and an explicit 0 is also turned into 1000, so
                    // neither ends up as 0.
                    int countSpeed = 1000;
                    if (object.has("wmspeed")) {
                        countSpeed = object.getInt("wmspeed");
                        if (countSpeed == 0) {
                            countSpeed = 1000;
                        }
                    }

                    boolean alternation = object.getBoolean("alternation");
                    int speed = object.getInt("speed");
                    if (speed == 0) {
                        speed = 1000;
                    }
                    ArrayList<PlaySpeed> menPalySpeed = new ArrayList<>();
                    ArrayList<PlaySpeed> womenPalySpeed = new ArrayList<>();
                    if (object.has("playspeeds")) {
                        JSONObject playspeeds = object.optJSONObject("playspeeds");
                        if (playspeeds != null) {
                            JSONArray man = playspeeds.optJSONArray("man");
                            JSONArray woman = playspeeds.optJSONArray("woman");
                            // Play speeds are read only when both the man and woman arrays exist;
                            // otherwise both lists stay empty.
                            if (man != null && woman != null) {
                                for (int index = 0; index < man.length(); index++) {
                                    JSONObject data = man.getJSONObject(index);
                                    PlaySpeed playSpeed = new PlaySpeed();
                                    playSpeed.name = data.getString("name");
                                    playSpeed.speed = data.getInt("speed");
                                    menPalySpeed.add(playSpeed);
                                }
                                for (int index = 0; index < woman.length(); index++) {
                                    JSONObject data = woman.getJSONObject(index);
                                    PlaySpeed playSpeed = new PlaySpeed();
                                    playSpeed.name = data.getString("name");
                                    playSpeed.speed = data.getInt("speed");
                                    womenPalySpeed.add(playSpeed);
                                }
                            }
                        }
                    }

                    ArrayList<Integer> groupactions = new ArrayList<>();
                    try {
                        if (object.has("groupactions")) {
                            JSONArray groupactionsArray = object.optJSONArray("groupactions");
                            if (groupactionsArray != null) {
                                for (int index1 = 0; index1 < groupactionsArray.length(); index1++) {
                                    // optInt yields 0 for a value that is not a number, and any
                                    // exception is caught here so one bad array does not drop the
                                    // exercise.
                                    groupactions.add(groupactionsArray.optInt(index1));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int classId = 0;
                    if (object.has("classid")) {
                        classId = object.optInt("classid");
                    }

                    JSONArray tipsArray = object.getJSONArray("tips");
                    List<Tip> tips = parseTips(tipsArray);

                    exerciseInfo.id = id;
                    exerciseInfo.unit = unit;
                    exerciseInfo.name = unescape(name);
                    exerciseInfo.videoUrl = videoUrl;
                    exerciseInfo.introduce = unescape(introduce);
                    exerciseInfo.imagePath = imagePath;
                    exerciseInfo.alternation = alternation;
                    exerciseInfo.speed = speed;
                    exerciseInfo.tips = tips;
                    exerciseInfo.muscle = muscle;
                    exerciseInfo.countSpeed = countSpeed;
                    // initData runs after the basic fields are set but before play speeds, group
                    // actions and classId are assigned.
                    exerciseInfo.initData();
                    exerciseInfo.menPlaySpeeds = menPalySpeed;
                    exerciseInfo.womenPlaySpeeds = womenPalySpeed;
                    exerciseInfo.groupActions = groupactions;
                    exerciseInfo.classId = classId;

                    exerciseMap.put(id, exerciseInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The event is sent once per failed parse, whether the JSON was malformed or a
                // required key was missing.
                EventSender.sendEvent(context, "SO解析", "解析失败");
            }
        }else {
            EventSender.sendEvent(context, "SO解析", "解析失败");
        }
        return exerciseMap;
    }

    /**
     * Turns literal backslash sequences into the characters they name, for example the text
     * "Keep\\nbreathing" becomes two lines; null becomes an empty string.
     */
    private static String unescape(String input) {
        if (input != null) {
            return input.replace("\\n", "\n")
                    .replace("\\'", "'")
                    .replace("\\’", "’")
                    .replace("\\\"", "\"");
        }
        return "";
    }

    public List<Tip> getTips(int exerciseId) {
        ExerciseInfo exerciseInfo = exercises.get(exerciseId);
        if (exerciseInfo != null) {
            // Returns the stored list itself, so changes made by the caller show up in later
            // lookups; an unknown id returns null.
            return exerciseInfo.tips;
        }
        return null;
    }

    private static List<Tip> parseTips(JSONArray tipsArray) {
        List<Tip> tips = new ArrayList<>();
        try {
            // On a malformed tip the loop stops and the tips parsed so far are returned, so the
            // exercise keeps a shorter list.
            for (int i = 0; i < tipsArray.length(); i++) {
                JSONObject object = tipsArray.getJSONObject(i);
                int type = object.getInt("type");
                String text = object.getString("text");
                if (text != null) {
                    text = unescape(text);
                }
                tips.add(new Tip(type, text));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tips;
    }

    public Map<Integer, String> getIntroductions() {
        Map<Integer, String> introductions = new HashMap<>();
        for (int exerciseId : exercises.keySet()) {
            ExerciseInfo exerciseInfo = exercises.get(exerciseId);
            String introduce = exerciseInfo.introduce;
            if (introduce != null) {
                // The introduction was already unescaped in parseExercises; this second pass
                // changes only text that still holds a backslash sequence.
                introduce = unescape(introduce);
            }
            introductions.put(exerciseId, introduce);
        }
        return introductions;
    }

    public Map<Integer, List<Tip>> getNonEmptyTips() {
        Map<Integer, List<Tip>> nonEmptyTips = new HashMap<>();
        for (int exerciseId : exercises.keySet()) {
            ExerciseInfo exerciseInfo = exercises.get(exerciseId);
            List<Tip> tips = exerciseInfo.tips;
            // Exercises whose tips are null or empty are left out of the result entirely.
            if (tips != null && tips.size() > 0) {
                nonEmptyTips.put(exerciseId, tips);
            }
        }
        return nonEmptyTips;
    }


    public static String getLanguage(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        String locale = context.getResources().getConfiguration().locale.getCountry().toUpperCase();
        // Resolution order is region locale, then plain language, then "en"; with languages [en,
        // de] and regionLocales [pt_BR], a pt_BR device gives "pt_BR", de_AT gives "de", and ja_JP
        // gives "en".
        String fallback = languages.contains(language) ? language : "en";
        if (regionLocales.contains(language + "_" + locale)) {
            return language + "_" + locale;
        }
        return fallback;
    }

    public Map<Integer, String> getVideoUrls() {
        Map<Integer, String> videourls = new HashMap<>();
        for (int actionId : exercises.keySet()) {
            ExerciseInfo ei = exercises.get(actionId);
            String videoUrl = "";
            // A null or empty URL is stored as an empty string, so every exercise id has a
            // non-null entry.
            if (!TextUtils.isEmpty(ei.videoUrl)) {
                videoUrl = ei.videoUrl;
            }
            videourls.put(actionId, videoUrl);
        }
        return videourls;
    }

}
