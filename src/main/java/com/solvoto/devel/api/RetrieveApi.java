/*
 * Declares the Retrofit HTTP endpoints for site information, session login and update, password
 * reset, and library and content retrieval. Each method returns a Call that the caller must
 * execute or enqueue. Braced path segments are filled from @Path arguments, and @Query arguments
 * are appended to the URL. With @FormUrlEncoded, @FieldMap maps are sent as form bodies.
 * getSiteFeatures, getLibrary and getContents pass the session as a sessionId query parameter.
 */
package com.solvoto.devel.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvoto.devel.model.book.ContentResponseModel;
import com.solvoto.devel.model.error.APIResponse;
import com.solvoto.devel.model.library.LibrarySummaryModel;
import com.solvoto.devel.model.session.UserSessionLoginResponseModel;
import com.solvoto.devel.model.site.RegistrationConfigModel;
import com.solvoto.devel.model.site.SiteFeatureListModel;
import com.solvoto.devel.model.site.SiteSummaryModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrieveApi {

    //SITE
    @GET("api/sites/{siteId}/registration/introductory-info")
    Call<RegistrationConfigModel> getSiteRegistration(@Path("siteId") @NonNull Integer siteId);

    @GET("api/sites/summary")
    Call<SiteSummaryModel> getSiteSummary(@Query("siteId") @Nullable Integer siteId,
                                          @Query("subdomain") @Nullable String subdomain);

    @GET("api/sites/{siteId}/features")
    Call<SiteFeatureListModel> getSiteFeatures(@Path("siteId") @NonNull Integer siteId,
                                               @Query("sessionId") @NonNull String sessionId);

    //SESSION
    @FormUrlEncoded
    @POST("api/session/login")
    Call<UserSessionLoginResponseModel> login(@FieldMap Map<String, String> parameters);

    /**
     * Sends a PUT to the session resource, and each map key becomes a form field name.
     */
    @FormUrlEncoded
    @PUT("api/session")
    Call<APIResponse> updateSession(@FieldMap Map<String, String> parameters);

    /**
     * The site ID goes into the URL path, while the reset details travel as form fields.
     */
    @FormUrlEncoded
    @POST("api/sites/{siteId}/users/reset-password")
    Call<APIResponse> resetPassword(@Path("siteId") @NonNull Integer siteId,
                                    @FieldMap Map<String, String> parameters);

    /**
     * userId fills the path segment and sessionId is added as a query parameter.
     */
    @GET("api/libraries/{userId}")
    Call<LibrarySummaryModel> getLibrary(@Path("userId") @NonNull Integer userId,
                                         @Query("sessionId") @NonNull String sessionId);

    @GET("api/contents/{contentId}")
    Call<ContentResponseModel> getContents(@Path("contentId") @NonNull Integer contentId,
                                           @Query("sessionId") @NonNull String sessionId);
}
