/*
 * Holds one process-wide Gson: getInstance lazily creates the singleton under the class lock, and
 * init must be called before fromJson or toJson, which otherwise throw IllegalStateException.
 */
package com.solvoto.devel.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

public class JsonAdapter {
    @Nullable
    private static JsonAdapter INSTANCE;
    @Nullable
    private Gson adapter = null;

    private JsonAdapter() {
    }

    public static synchronized JsonAdapter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new JsonAdapter();
        }
        return INSTANCE;
    }

    public void init(@NonNull Gson gson) {
        // Calling init again replaces the Gson for every holder of the singleton.
        adapter = gson;
    }

    public boolean isInitialized() {
        return adapter != null;
    }

    public <T> T fromJson(@NonNull String string, @NonNull Class<T> classOfT) {
        if (adapter == null) {
            throw new IllegalStateException("JsonAdapter is not initialized! Use the init(Gson) method.");
        }
        return adapter.fromJson(string, classOfT);
    }

    public String toJson(@NonNull Object object) {
        if (adapter == null) {
            throw new IllegalStateException("JsonAdapter is not initialized! Use the init(Gson) method.");
        }
        return adapter.toJson(object);
    }

    public Gson getGson() {
        // Unlike fromJson and toJson, this returns null before init instead of throwing.
        return adapter;
    }

}
