/*
 * Lazily created singleton over the private "ColorSplash" SharedPreferences file of the
 * application instance. It offers int and boolean getters, plus putters that commit each write and
 * return the singleton for chaining.
 */
package com.beldarex.colorsplash.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldarex.colorsplash.MyApplication;

public class PrefsManager {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    static private PrefsManager instance;
    private PrefsManager(){
        // Needs the application instance to exist by the first getInstance call.
        prefs = MyApplication.getInstance().getSharedPreferences("ColorSplash", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsManager getInstance(){
        if(instance==null) instance = new PrefsManager();
        return instance;
    }

    public int getInt(String name, int def){
        return prefs.getInt(name, def);
    }

    public boolean getBoolean(String name, boolean def){
        return prefs.getBoolean(name, def);
    }

    public PrefsManager putInt(String name, int value){
        editor.putInt(name, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
        return instance;
    }
    public PrefsManager putBoolean(String name, boolean value){
        editor.putBoolean(name, value);
        editor.commit();
        return instance;
    }

}
