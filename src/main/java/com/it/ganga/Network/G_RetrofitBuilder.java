package com.it.ganga.Network;

import retrofit2.Retrofit;

/**
 * Builds the services of the hospital API (Connection.GANGA_URL).
 */
public class G_RetrofitBuilder {

    /**
     * Shares RetrofitBuilder.build, so replies from this API also arrive on the main thread.
     */
    private static final Retrofit retrofit = RetrofitBuilder.build(Connection.GANGA_URL);

    public static <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
