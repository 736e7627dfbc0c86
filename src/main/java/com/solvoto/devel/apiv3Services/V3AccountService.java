/*
 * Sends account-related form POSTs (create account, reset password, logout and location updates)
 * through the OkHttp client inherited from BaseOkHttpService. One lazily created instance is
 * shared by all callers. Each method fills the site id into its path template where needed, builds
 * a form-encoded body, enqueues the call wrapped in OkHttpService.SimpleCallback, and reports back
 * through its own listener interface. The methods return at once and the listeners run later from
 * the callback. If a body cannot be built, no request is sent: createAccount then calls its error
 * callback, while the other methods only log and return.
 */
package com.solvoto.devel.apiv3Services;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvoto.devel.api.request.RequestTags;
import com.solvoto.devel.communication.account.LogoutRequest;
import com.solvoto.devel.communication.account.PostCreateAccountRequest;
import com.solvoto.devel.communication.account.PostResetPasswordRequest;
import com.solvoto.devel.communication.user.LocationRequest;
import com.solvoto.devel.helper.BundleBuilder;
import com.solvoto.devel.model.session.UserLocationChangeResponseModel;
import com.solvoto.devel.service.BaseOkHttpService;
import com.solvoto.devel.service.OkHttpService;
import com.solvoto.devel.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class V3AccountService  extends BaseOkHttpService {

    private static V3AccountService instance;
    private static final String LOG_TAG = V3AccountService.class.getName();
    private static final String LOGOUT = "/api/session/logout";
    private static final String POST_CREATE = "/api/sites/{siteId}/users/add";
    private static final String POST_RESET_PASSWORD = "/api/sites/{siteId}/users/reset-password";
    private static final String POST_LOCATION = "/api/session/location";

    /**
     * Lazily creates the shared instance. The Context given on the first call is the one kept;
     * contexts passed later are ignored.
     */
    public static V3AccountService getInstance(Context context) {
        if (instance == null) {
            instance = new V3AccountService(context);
        }

        return instance;
    }

    protected V3AccountService(Context context) {
        super(context);
    }

    public void createAccount(PostCreateAccountRequest postCreateAccountRequest,
                              final CreateAccountListener listener) {
        String path = POST_CREATE;
        // replaceAll takes a regex, so the braces are escaped. A siteId of 42 gives
        // /api/sites/42/users/add.
        path = path.replaceAll("\\{siteId\\}",
                String.valueOf(postCreateAccountRequest.getSiteId()));

        FormBody postBody;

        // If any add call throws, the catch logs the error and returns. In that case the request
        // is never sent and the listener's error callback is called.
        try {
            // FormBody.Builder.add rejects null values with an exception, so a missing required
            // field or a null platform ends in the catch below.
            FormBody.Builder builder = new FormBody.Builder()
                    .add("fullName", postCreateAccountRequest.getFullName())
                    .add("email", postCreateAccountRequest.getEmail())
                    .add("deviceUid", postCreateAccountRequest.getDeviceUid())
                    .add("platform",
                            postCreateAccountRequest.getPlatform().name());

            // Optional fields are sent only when non-empty, so an empty voucher, password or
            // survey answer is left out of the body entirely.
            if (!TextUtils.isEmpty(postCreateAccountRequest.getPassword())) {
                builder.add("password", postCreateAccountRequest.getPassword());
            }
            if (!TextUtils.isEmpty(postCreateAccountRequest.getVoucher())) {
                builder.add("voucher", postCreateAccountRequest.getVoucher());
            }
            if (!TextUtils.isEmpty(postCreateAccountRequest.getSurveyAnswers())) {
                builder.add("surveyAnswers", postCreateAccountRequest.getSurveyAnswers());
            }

            postBody = builder.build();

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            listener.onAccountCreatedError();
            return;
        }

        // The tag lets calls for this request be looked up by CREATE_ACCOUNT_TAG, for example to
        // cancel them.
        Request request = new Request.Builder()
                .url("https://api.knowledge.example" + path)
                .tag(RequestTags.CREATE_ACCOUNT_TAG)
                .post(postBody)
                .build();

        client.newCall(request).enqueue(new OkHttpService.SimpleCallback(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onAccountCreatedError();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The response is not read here, so which responses count as a created
                        // account depends on what SimpleCallback forwards.
                        listener.onAccountCreated();
                    }
                }));
    }

    public void logout(LogoutRequest requestBody, final LogoutListener listener) {
        String path = LOGOUT;
        FormBody postBody;

        try {
            // String.valueOf turns the session id into text whatever its type.
            postBody = new FormBody.Builder()
                .add("sessionId", String.valueOf(requestBody.getSessionId()))
                .build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            // When the body cannot be built, the listener is never called.
            return;
        }

        Request request = new Request.Builder()
                .url("https://api.knowledge.example" + path)
                .post(postBody)
                .build();

        client.newCall(request).enqueue(new OkHttpService.SimpleCallback(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failure is only logged. LogoutListener has no error callback, so the
                        // caller gets no signal.
                        LogUtils.e(LOG_TAG, "Log Out has failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message msg = new Message();
                        // Reading the body consumes it. An IOException while reading propagates
                        // out of onResponse, and onLogout is then not called.
                        Bundle data = new BundleBuilder().withString("json", response.body().string()).getBundle();
                        msg.setData(data);
                        listener.onLogout();
                    }
                }));
    }

    public void resetPassword(PostResetPasswordRequest postResetPasswordRequest,
                              final ResetPasswordListener resetPasswordListener) {
        String path = POST_RESET_PASSWORD;
        // For example, a siteId of 7 gives /api/sites/7/users/reset-password.
        path = path.replaceAll("\\{siteId\\}",
                String.valueOf(postResetPasswordRequest.getSiteId()));
        FormBody postBody;

        try {
            postBody = new FormBody.Builder()
                    .add("email", postResetPasswordRequest.getEmail())
                    .build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            // Unlike createAccount, the listener's error callback is not called when the body
            // cannot be built.
            return;
        }

        Request request = new Request.Builder()
                .url("https://api.knowledge.example" + path)
                .tag(RequestTags.RESET_PASSWORD_TAG)
                .post(postBody)
                .build();

        client.newCall(request).enqueue(new OkHttpService.SimpleCallback(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        resetPasswordListener.onPasswordResetError();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // As in createAccount, any response forwarded by SimpleCallback is
                        // reported as a successful reset.
                        resetPasswordListener.onPasswordReset();
                    }
                }));
    }

    public void postLocation(LocationRequest locationRequest, final LocationListener listener) {
        String path = POST_LOCATION;
        FormBody postBody;

        try {
            // All five fields are required; a null session id fails in add and the method returns
            // without telling the listener.
            postBody = new FormBody.Builder()
                    .add("sessionId", locationRequest.getSessionId())
                    .add("locationSessionId", locationRequest.getLocationSessionId())
                    .add("latitude", Double.toString(locationRequest.getLatitude()))
                    .add("longitude", Double.toString(locationRequest.getLongitude()))
                    .add("locationTimestamp", Long.toString(locationRequest.getLocationTimestamp()))
                    .build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request request = new Request.Builder()
                .url("https://api.knowledge.example" + path)
                .post(postBody)
                .build();

        client.newCall(request).enqueue(new OkHttpService.SimpleCallback(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFailure();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message msg = new Message();
                        // The body text is stored in a Bundle under "json" and read back, so json
                        // holds exactly the response text.
                        Bundle data = new BundleBuilder().withString("json", response.body().string()).getBundle();
                        msg.setData(data);
                        String json = msg.getData().getString("json");
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, so onSuccess can receive null.
                        // Malformed JSON throws JsonSyntaxException out of onResponse, and then no
                        // listener method runs.
                        UserLocationChangeResponseModel model = gson.fromJson(json, UserLocationChangeResponseModel.class);
                        listener.onSuccess(model);
                    }
                }));
    }

    /**
     * Notified only after a response arrives; failures are not reported.
     */
    public interface LogoutListener {
        void onLogout();
    }

    /**
     * Exactly one of these runs per createAccount call, including when the body cannot be built.
     */
    public interface CreateAccountListener {
        void onAccountCreated();
        void onAccountCreatedError();
    }

    /**
     * onSuccess receives the parsed location response, which may be null for an empty body.
     */
    public interface LocationListener {
        void onSuccess(UserLocationChangeResponseModel responseModel);
        void onFailure();
    }

    /**
     * The error callback runs only for transport failures, not for a body that could not be built.
     */
    public interface ResetPasswordListener {
        void onPasswordReset();
        void onPasswordResetError();
    }
}
