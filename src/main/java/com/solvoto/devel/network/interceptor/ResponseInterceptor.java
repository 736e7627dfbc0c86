/*
 * Checks each HTTP response passing through this OkHttp interceptor for an error object in its
 * JSON body. A response that carries one is closed and replaced by an exception instead of being
 * returned.
 */
package com.solvoto.devel.network.interceptor;

import com.solvoto.devel.api.exception.APIErrorException;
import com.solvoto.devel.api.exception.InvalidSessionException;
import com.solvoto.devel.model.error.APIResponse;
import com.solvoto.devel.singleton.KnowledgeApp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request().newBuilder().build());

        // peekBody copies the body without consuming it, so the response returned below can still
        // be read in full downstream.
        ResponseBody peekResponseBody = response.peekBody(Long.MAX_VALUE);
        APIResponse apiModel = KnowledgeApp.getGson().fromJson(peekResponseBody.string(), APIResponse.class);
        if (apiModel.getError() != null) {
            response.close();
            if (apiModel.getError().getId() == 1) {
                throw new InvalidSessionException();
            }
            throw new APIErrorException(apiModel.getError());
        }

        return response;
    }
}
