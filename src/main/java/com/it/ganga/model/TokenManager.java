/*
 * Keeps the signed-in user's session in SharedPreferences under the keys api_token, name, phone,
 * email and uid. A single instance is created on the first getInstance call, and later calls
 * return it regardless of the preferences they pass. saveToken, getToken and deleteToken all use
 * the same editor and the same key names.
 */
package com.it.ganga.model;

import android.content.SharedPreferences;

public class TokenManager {
    private static TokenManager INSTANCE = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private TokenManager(SharedPreferences prefs){
        this.prefs = prefs;
        this.editor = prefs.edit();
    }
    public static synchronized TokenManager getInstance(SharedPreferences prefs){
        if(INSTANCE == null){
            INSTANCE = new TokenManager(prefs);
        }
        return INSTANCE;
    }
    /**
     * Commits after each put, so the five values are written in five separate disk writes rather
     * than one.
     */
    public void saveToken(AccessToken token){
        editor.putString("api_token", token.getApi_token()).commit();
        editor.putString("name", token.getName()).commit();
        editor.putString("phone", token.getPhone()).commit();
        editor.putString("email", token.getEmail()).commit();
        editor.putString("uid", token.getUid()).commit();
    }
    /**
     * Removes the same five keys saveToken writes; after this getToken returns an AccessToken
     * whose fields are all null.
     */
    public void deleteToken(){
        editor.remove("api_token").commit();
        editor.remove("name").commit();
        editor.remove("phone").commit();
        editor.remove("email").commit();
        editor.remove("uid").commit();
    }

    /**
     * Builds a new AccessToken from whatever is stored; any key never saved comes back as null
     * rather than an empty string.
     */
    public AccessToken getToken(){
        AccessToken token = new AccessToken();
        token.setApi_token(prefs.getString("api_token", null));
        token.setName(prefs.getString("name", null));
        token.setPhone(prefs.getString("phone", null));
        token.setEmail(prefs.getString("email", null));
        token.setUid(prefs.getString("uid", null));
        return token;
    }
}
