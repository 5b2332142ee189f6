/*
 * Static key-value store over two private SharedPreferences files, "store" and "storeOne", reached
 * through one Context that setStoreContext must set before any put or get method runs, or those
 * calls throw NullPointerException. Puts use commit, so they write synchronously and return
 * whether the write succeeded. Gets fall back to "" or false for absent keys. clearAll takes its
 * own Context and empties "store" alone.
 */
package com.prirato.app.Controls;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static SharedPreferences.Editor editorOne;
    /**
     * Shared by every public put and get method; it stays null until setStoreContext runs and
     * keeps the given Context until it is replaced.
     */
    private static Context STORE_CONTEXT;
    private static SharedPreferences preferences;
    private static SharedPreferences preferencesOne;
    private static SharedPreferences.Editor editor;

    /**
     * Public and not final, so any code may reassign this key string at run time.
     */
    public static String SELLER = "im_seller";

    public static void setStoreContext(Context context) {
        STORE_CONTEXT = context;
    }

    public static boolean putStringIntoStore(String key, String value) {
        // commit blocks until the file is written and returns success as a boolean; false means
        // the value was not persisted.
        boolean response = STORE_CONTEXT.getSharedPreferences("store", Context.MODE_PRIVATE).edit().putString(key, value).commit();
        return response;
    }

    public static boolean putStringIntoStoreOne(String key, String value) {
        boolean response = STORE_CONTEXT.getSharedPreferences("storeOne", Context.MODE_PRIVATE).edit().putString(key, value).commit();
        return response;
    }

    public static String getStringFromStore(String key) {
        // A missing key returns "", the same as a stored empty string, so callers cannot tell the
        // two apart.
        String value = STORE_CONTEXT.getSharedPreferences("store", Context.MODE_PRIVATE)
                .getString(key, "");
        return value;
    }

    public static String getStringFromStoreOne(String key) {
        String value = STORE_CONTEXT.getSharedPreferences("storeOne", Context.MODE_PRIVATE)
                .getString(key, "");
        return value;
    }

    public static boolean getBooleanFromStore(String key) {
        boolean value = STORE_CONTEXT.getSharedPreferences("store", Context.MODE_PRIVATE)
                .getBoolean(key, false);
        return value;
    }

    public static boolean putBooleanIntoStore(String key, boolean value) {
        boolean response = STORE_CONTEXT.getSharedPreferences("store", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        return response;
    }

    private static SharedPreferences getSharedPreferences(Context contex) {
        preferences = contex.getSharedPreferences("store", contex.MODE_PRIVATE);
        return preferences;
    }

    private static SharedPreferences getSharedPreferencesOne(Context contex) {
        preferencesOne = contex.getSharedPreferences("storeOne", contex.MODE_PRIVATE);
        return preferencesOne;
    }

    private static SharedPreferences.Editor getEditor(Context contex) {
        editor = getSharedPreferences(contex).edit();
        return editor;
    }

    private static SharedPreferences.Editor getEditorOne(Context contex) {
        editorOne = getSharedPreferences(contex).edit();
        return editorOne;
    }

    public static void clearAll(Context context) {
        // Removes every key from "store" only; "storeOne" keeps its entries, and the Context used
        // is the argument, not STORE_CONTEXT.
        context.getSharedPreferences("store", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
