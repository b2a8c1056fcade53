/*
 * Stores and reads typed values in one private SharedPreferences file named by sp_name, through
 * static helpers. getPreferences opens the file on first use and caches it in a static field, and
 * getEditor caches a single Editor taken from it. Every put method reuses that shared Editor and
 * commits at once, and every get method reads from the cached instance. The Context argument is
 * used only while a cache is still empty; later calls ignore it.
 */
package com.org.smartdoor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 共享参数读取类
 *
 */
public class PreferencesUtils {

    /**
     * Cached preferences instance shared by every method here; it is set once and never reset by
     * this class.
     */
    public static SharedPreferences sharedPreferences;
    public static final String sp_name = "appInfo";
    /**
     * One Editor reused by all put calls; since each put commits right after writing, no value
     * waits for a later put to be saved.
     */
    public static SharedPreferences.Editor editor;


    /**
     * Opens the file in private mode on the first call; every later call returns the same object
     * whatever Context is passed.
     */
    public static SharedPreferences getPreferences(Context context){
        if (null == sharedPreferences) {
            sharedPreferences = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static SharedPreferences.Editor getEditor(Context context){
        if (null == editor) {
            // Filling the preferences cache first means the Editor always comes from the same
            // cached instance the getters read.
            if (null == sharedPreferences) {
                sharedPreferences = getPreferences(context);
            }
            editor = sharedPreferences.edit();
        }
        return editor;
    }

    public static void putInt(Context context, String key, int value){
        if (null == editor) {
            editor = getEditor(context);
        }
        editor.putInt(key, value);
        // commit writes synchronously and returns whether it succeeded; that result is dropped
        // here.
        editor.commit();
    }

    public static void putString(Context context, String key, String value){
        if (null == editor) {
            editor = getEditor(context);
        }
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean value){
        if (null == editor) {
            editor = getEditor(context);
        }
        editor.putBoolean(key, value);
        editor.commit();
    }




    public static void putLong(Context context, String key, long value){
        if (null == editor) {
            editor = getEditor(context);
        }
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putFloat(Context context, String key, float value){
        if (null == editor) {
            editor = getEditor(context);
        }
        editor.putFloat(key, value);
        editor.commit();
    }

    public static int getInt(Context context,String key, int defValue){
        if (null == sharedPreferences) {
            sharedPreferences = getPreferences(context);
        }
        return sharedPreferences.getInt(key, defValue);
    }

    public static String getString(Context context,String key, String defValue){
        if (null == sharedPreferences) {
            sharedPreferences = getPreferences(context);
        }
        return sharedPreferences.getString(key, defValue);
    }

    public static boolean getBoolean(Context context,String key, boolean defValue){
        if (null == sharedPreferences) {
            sharedPreferences = getPreferences(context);
        }
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * The int default is widened to long for getLong, and the result is boxed into a Long.
     */
    public static Long getLong(Context context,String key, int defValue){
        if (null == sharedPreferences) {
            sharedPreferences = getPreferences(context);
        }
        return sharedPreferences.getLong(key, defValue);
    }

    public static Float getFloat(Context context,String key, float defValue){
        if (null == sharedPreferences) {
            sharedPreferences = getPreferences(context);
        }
        return sharedPreferences.getFloat(key, defValue);
    }

    /**
     * Exposes the file name so other code can open the same preferences file directly.
     */
    public static String getSpName(){
        return sp_name;
    }
}
