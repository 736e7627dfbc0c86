package com.solvoto.devel.network.interceptor;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests for the backend hosts to the base URL in the system property
 * "solvoto.backend.url" (a stand-in backend, e.g. http://127.0.0.1:8080). The property is unset
 * on a device, and then every request passes unchanged.
 */
public class BackendUrlInterceptor implements Interceptor {

    public static final String BACKEND_URL_PROPERTY = "solvoto.backend.url";

    private static final List<String> BACKEND_HOSTS = Arrays.asList("api.app-backend.example",
            "api.service.example", "api.knowledge.example", "api.reading-platform.example");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl backend = HttpUrl.parse(System.getProperty(BACKEND_URL_PROPERTY, ""));
        if (backend == null || !BACKEND_HOSTS.contains(request.url().host())) {
            return chain.proceed(request);
        }

        // Only scheme, host and port change; path and query stay as the caller wrote them.
        HttpUrl url = request.url().newBuilder()
                .scheme(backend.scheme())
                .host(backend.host())
                .port(backend.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
