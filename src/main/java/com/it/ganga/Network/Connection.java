/*
 * Holds the server addresses every network client builds on, and two helpers used before making a
 * call. isOnline asks the system for the active network, and Alert shows a banner when there is
 * none. All four URLs are derived once from SERVER when the class loads, so a changed property has
 * no effect afterwards.
 */
package com.it.ganga.Network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.it.ganga.R;
import com.tapadoo.alerter.Alerter;

public class Connection {

    /**
     * The one setting for every address the app calls: the replacement server on this machine by
     * default; the system property ganga.server (e.g. -Dganga.server=http://10.0.2.2:8086) points it elsewhere.
     */
    public static final String SERVER = System.getProperty("ganga.server", "http://127.0.0.1:8086");

    public static final String GANGA_URL = SERVER + "/app_api/public/";
    /**
     * Base for the telemedicine endpoints in ApiService; the trailing slash lets Retrofit append
     * relative paths such as tele_login.
     */
    public static final String GANGATELE_URL = SERVER + "/telemedicine/teleapi/";
    public static final String SOAP_URL = SERVER + "/healthlinkservice.asmx?WSDL";
    public static final String IMAGES_URL = SERVER + "/public/images/";

    /**
     * Returns false when no network is active, because getActiveNetworkInfo gives null. It returns
     * true while a connection is still being set up, not only once it is up.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }


    /**
     * Shows the orange banner for ten seconds (10000 ms); the user can swipe it away sooner.
     */
    public static void Alert(Activity context) {
            Alerter.create(context)
                    .setText("Check Your Internet Connection")
                    .setBackgroundColorRes(R.color.orange)
                    .setDuration(10000L)
                    .enableSwipeToDismiss()
                    .show();
        }
    }
