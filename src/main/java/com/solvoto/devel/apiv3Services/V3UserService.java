/*
 * Sends user-detail GET requests and profile-update PUT requests through the inherited OkHttp
 * client and hands the Gson-parsed replies to caller-supplied listeners. Each call fills the site
 * and user ids into a path template, adds the session id (as an encoded query parameter for the
 * GET, as a form field for the PUT), enqueues the request asynchronously and reports through its
 * listener. getInstance keeps one lazily created shared instance, though the constructor is also
 * public.
 */
package com.solvoto.devel.apiv3Services;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvoto.devel.communication.user.GetUserDetailRequest;
import com.solvoto.devel.communication.user.UpdateUserProfileRequest;
import com.solvoto.devel.helper.BundleBuilder;
import com.solvoto.devel.helper.UrlBuilder;
import com.solvoto.devel.model.session.UserModel;
import com.solvoto.devel.model.user.UserDetailsModel;
import com.solvoto.devel.service.BaseOkHttpService;
import com.solvoto.devel.service.OkHttpService;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.MediaUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class V3UserService extends BaseOkHttpService {
    private static final String LOG_TAG = V3UserService.class.getName();
    /**
     * Both templates are the same path; the methods swap {siteId} and {userId} by regex, so siteId
     * 5 and userId 42 give "/api/sites/5/users/42".
     */
    private static final String GET_USER_DETAILS = "/api/sites/{siteId}/users/{userId}";

    private static final String PUT_USER = "/api/sites/{siteId}/users/{userId}";

    /**
     * Created by the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static V3UserService instance;

    public static V3UserService getInstance(Context context) {
        if (instance == null) {
            instance = new V3UserService(context);
        }
        return instance;
    }

    public V3UserService(Context context) {
        super(context);
    }

    public interface GetUserDetailsListener {
        void onUserDetails(UserDetailsModel userDetailsModel);

        void onUserDetailsFailed();
    }

    public void getUserDetails(GetUserDetailRequest request, GetUserDetailsListener listener){
        // The replaceAll calls bind to the path template before the host is prepended, and the
        // braces are escaped because replaceAll takes a regex.
        String url = "https://api.service.example" + GET_USER_DETAILS
                .replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        UrlBuilder builder = null;
        try {
            // If building the URL throws, the error is logged and the method returns without
            // calling the listener.
            builder = new UrlBuilder(url).addParameterEncoded("sessionId", request.getSessionId());
        }catch (Exception ex){
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request okReq = new Request.Builder()
                .url(builder.getUrl())
                .tag("getUserDetails")
                .build();

        Call call = client.newCall(okReq);

        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is not passed on, and a null listener just drops the failure.
                if(listener != null){
                    listener.onUserDetailsFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                // string() reads and consumes the whole body, which OkHttp allows once; putting it
                // in the Message bundle and reading it back under the same "json" key leaves json
                // equal to that raw body text.
                m.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                String json = m.getData().getString("json");
                // OkHttp calls onResponse for every status code the server returns, and this
                // handler parses the body the same way for each.
                UserDetailsModel detailsModel = new Gson().fromJson(json, UserDetailsModel.class);

                listener.onUserDetails(detailsModel);
            }
        }));
    }

    public interface UpdateProfileListener{
        void onProfileUpdated(UserModel user);
        void onProfileUpdateFailed();
    }

    public void updateUserProfile(UpdateUserProfileRequest request, UpdateProfileListener listener){
        String url = "https://api.service.example" + PUT_USER
                .replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        MultipartBody multibody = null;
        try{
            // A multipart form always carries sessionId; each optional text field is added only
            // when TextUtils.isEmpty is false, that is not null and not zero length, so blank
            // fields are left out rather than sent empty.
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId());

            if(!TextUtils.isEmpty(request.getFirstName()))
                builder.addFormDataPart("firstName", request.getFirstName());

            if(!TextUtils.isEmpty(request.getLastName()))
                builder.addFormDataPart("lastName", request.getLastName());

            if(!TextUtils.isEmpty(request.getPassword()))
                builder.addFormDataPart("password", request.getPassword());

            if(!TextUtils.isEmpty(request.getCurrentPassword()))
                builder.addFormDataPart("currentPassword", request.getCurrentPassword());

            // The picture file and its four crop values are sent together, and only when a picture
            // path is given.
            if(!TextUtils.isEmpty(request.getProfilePicPath())){
                // Takes the text after the last slash: "/sdcard/DCIM/a.jpg" gives "a.jpg", and
                // with no slash lastIndexOf returns -1 so the whole path is used.
                String filename = request.getProfilePicPath().substring(request.getProfilePicPath().lastIndexOf("/") + 1);
                Uri profilePic = Uri.parse(request.getProfilePicPath());
                builder.addFormDataPart("profilePic", filename,
                        RequestBody.create(
                                MediaType.parse(MediaUtils.getMimeType(request.getProfilePicPath())),
                                new File(profilePic.getPath())
                        )
                );
                builder.addFormDataPart("profilePicCropX", String.valueOf(request.getProfilePicCropX()));
                builder.addFormDataPart("profilePicCropY", String.valueOf(request.getProfilePicCropY()));
                builder.addFormDataPart("profilePicCropWidth", String.valueOf(request.getProfilePicCropWidth()));
                builder.addFormDataPart("profilePicCropHeight", String.valueOf(request.getProfilePicCropHeight()));
            }

            multibody = builder.build();

        }catch (Exception ex){
            // Unlike getUserDetails, an error while building is also reported to the listener.
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            if(listener != null) {
                listener.onProfileUpdateFailed();
            }
            return;
        }

        // The session id travels in the form body, so the URL has no query string.
        Request okReq = new Request.Builder()
                .url(url)
                .put(multibody)
                .build();

        Call call = client.newCall(okReq);

        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Updating User Profile has failed");
                if(listener != null) {
                    listener.onProfileUpdateFailed();
                }else{
                    LogUtils.d(LOG_TAG, "listener is null, response will not be delivered");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                // Same body handling as in getUserDetails, parsed as a UserModel instead.
                m.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                String json = m.getData().getString("json");
                UserModel userModel = new Gson().fromJson(json, UserModel.class);

                listener.onProfileUpdated(userModel);
            }
        }));
    }
}
