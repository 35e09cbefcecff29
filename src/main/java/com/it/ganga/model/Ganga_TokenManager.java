/*
 * Stores one value from a Ganga_AccessToken, its name, under the preferences key name. It is a
 * process-wide singleton: the SharedPreferences handed to the first getInstance call are kept, and
 * arguments to later calls are ignored.
 */
package com.it.ganga.model;

import android.content.SharedPreferences;

public class Ganga_TokenManager {
    private static Ganga_TokenManager INSTANCE = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Ganga_TokenManager(SharedPreferences prefs){
        this.prefs = prefs;
        this.editor = prefs.edit();
    }
    public static synchronized Ganga_TokenManager getInstance(SharedPreferences prefs){
        if(INSTANCE == null){
            INSTANCE = new Ganga_TokenManager(prefs);
        }
        return INSTANCE;
    }
    /**
     * Writes the name and commits at once, so the value is on disk when this returns.
     */
    public void saveToken(Ganga_AccessToken token){
        editor.putString("name", token.getName()).commit();

    }
}
