package com.alvara.library.utils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit the app's API is built on. The base URL is the system property
 * "zhalan.api" when it is set, else the portal's own address.
 */
public class AppClient {
    /**
     * Read once when the class loads; setting zhalan.api later does not change it.
     */
    public static final String BASE_URL = System.getProperty("zhalan.api", "http://www.party-portal.example/");

    /**
     * Built once and shared by every API interface created from it.
     */
    public static Retrofit BaseRetrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();
}
