/*
 * Application subclass that builds shared objects on process start and exposes them through static
 * getters: the application context, one Gson instance, a Retrofit API and the database. The
 * getters return null until onCreate has run. Order in onCreate matters, because Gson is created
 * before the JSON adapter and the API, which both receive it.
 */
package com.solvoto.devel.singleton;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solvoto.devel.api.RetrieveApi;
import com.solvoto.devel.api.interceptor.ConnectivityInterceptor;
import com.solvoto.devel.database.RetrieveDb;
import com.solvoto.devel.network.interceptor.BackendUrlInterceptor;
import com.solvoto.devel.network.interceptor.ResponseInterceptor;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.JsonAdapter;

import net.danlew.android.joda.JodaTimeAndroid;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class KnowledgeApp extends MultiDexApplication {

    private static RetrieveApi api;
    private static Context context;
    private static Gson gson;
    private static RetrieveDb database;


    public static Context getContext() {
        return context;
    }

    public static RetrieveApi getApi() {
        return api;
    }

    public static RetrieveDb getDatabase() {
        return database;
    }

    public static Gson getGson() {
        return gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        buildAppContext();
        setUpJodaTime();
        buildTimber();
        initializeSharedPreferencesHelper();
        gson = createGson();
        initializeJsonAdapter(gson);
        createRetrieveApi(gson);
        createRetrieveDb();
    }



    private void setUpJodaTime() {
        JodaTimeAndroid.init(this);
    }

    private void initializeSharedPreferencesHelper() {
        // Guarded so that an already initialized helper is left as it is.
        if(!SharedPrefsHelper.isInitialized()) {
            SharedPrefsHelper.init(this);
        }
    }

    private void buildAppContext() {
        context = getApplicationContext();
    }

    private void buildTimber() {
        // A DebugTree logs to Logcat, using the calling class as its tag.
        Timber.plant(new Timber.DebugTree());
    }

    private void initializeJsonAdapter(@NonNull Gson gson) {
        if (!JsonAdapter.getInstance().isInitialized()) {
            JsonAdapter.getInstance().init(gson);
        }
    }

    /**
     * Writes nulls as explicit JSON nulls, writes complex map keys as arrays of key-value pairs,
     * pretty-prints the output, and leaves characters such as < and > unescaped.
     */
    private Gson createGson() {
        return new GsonBuilder()
            .enableComplexMapKeySerialization()
            .serializeNulls()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();
    }

    /**
     * This client gets the connectivity, backend URL and response interceptors. Unlike the
     * OkHttpService client, it has no logging or custom timeouts, so OkHttp's defaults apply.
     */
    private void createRetrieveApi(@NonNull Gson gson) {
        // interceptors
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
            .addInterceptor(new ConnectivityInterceptor(getApplicationContext()))
            .addInterceptor(new BackendUrlInterceptor())
            .addInterceptor(new ResponseInterceptor());

        // retrofit
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://api.app-backend.example")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(clientBuilder.build())
            .build();

        api = retrofit.create(RetrieveApi.class);
    }

    private void createRetrieveDb() {
        // The database object comes from RetrieveDb's own getInstance; this method only keeps a
        // static reference to it.
        database = RetrieveDb.getInstance(this);
    }
}
