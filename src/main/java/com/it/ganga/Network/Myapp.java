/*
 * Application subclass whose onCreate, after the superclass runs, starts Stetho with its default
 * settings.
 */
package com.it.ganga.Network;

import android.app.Application;

import com.facebook.stetho.Stetho;

public class Myapp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Stetho.initializeWithDefaults(this);
    }

}
