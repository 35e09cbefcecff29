package com.it.ganga.Network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the services of the telemedicine API (Connection.GANGATELE_URL).
 */
public class RetrofitBuilder {

    /**
     * One Retrofit for the telemedicine base URL, built when the class first loads. Every service
     * created here shares it.
     */
    private static final Retrofit retrofit = build(Connection.GANGATELE_URL);

    /**
     * Package-private so G_RetrofitBuilder gets the same Gson converter and main-thread callbacks
     * for its own base URL.
     */
    static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // callbacks run on the main thread, where the screens touch their views
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    public static <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
