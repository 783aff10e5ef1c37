/*
 * Hands out the Retrofit service for the diary server, built with Gson for bodies and RxJava call
 * adapters. The base URL is read from preferences on every call, and the service is rebuilt only
 * when that URL differs from the one last used, so a changed setting takes effect on the next
 * request without a restart.
 */
package com.talroren.charingdiary.net;

import com.talroren.charingdiary.MainApplication;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.util.PreferenceUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the service for the diary server. The server's address is the setting api_base_url,
 * whose default is the string resource of the same name.
 */
public class ApiClient {
    public static final String BASE_URL_KEY = "api_base_url";

    private static ApiClient instance;

    /**
     * The URL that apiService was built for; compared on each call to detect a changed setting.
     */
    private String baseUrl;
    private ApiService apiService;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Synchronized so two threads cannot build services at once or see baseUrl and apiService from
     * different builds. It needs MainApplication.onCreate to have run, since the context comes
     * from there, and Retrofit rejects a base URL whose path does not end in a slash.
     */
    public synchronized ApiService getApiService() {
        String url = (String) PreferenceUtils.get(MainApplication.getAppContext(), BASE_URL_KEY,
                MainApplication.getAppContext().getString(R.string.api_base_url));
        if (apiService == null || !url.equals(baseUrl)) {
            baseUrl = url;
            apiService = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
