/*
 * Sends a client check to the remote API by posting session, protocol value, platform, OS and
 * client versions and device id. The reply is parsed into a SystemMessageModel and handed to a
 * listener. The work runs as one asynchronous OkHttp call on the inherited client, reached through
 * a lazily created shared instance.
 */
package com.solvoto.devel.apiv3Services;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.solvoto.devel.communication.system.ClientCheckRequest;
import com.solvoto.devel.helper.BundleBuilder;
import com.solvoto.devel.model.session.SystemMessageModel;
import com.solvoto.devel.service.BaseOkHttpService;
import com.solvoto.devel.service.OkHttpService;
import com.solvoto.devel.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class V3SystemService extends BaseOkHttpService {

    private static final String LOG_TAG = V3SystemService.class.getName();

    private static final String CLIENT_CHECK = "/api/system/client-check";

    /**
     * Created on the first getInstance call; because the constructor is public, separate instances
     * can also be made directly.
     */
    private static V3SystemService instance;

   public static V3SystemService getInstance(Context context) {
        if(instance == null){
            instance = new V3SystemService(context);
        }
        return instance;
    }

    public V3SystemService(Context context) {
        super(context);
    }

    /**
     * All six form fields are required. A null value, or a null platform whose toString is called,
     * makes building throw, and the method logs and returns without sending.
     */
    public void clientCheck(final ClientCheckRequest request, final ClientCheckListener listener){
        String url = "https://api.service.example" + CLIENT_CHECK;

        final FormBody formBody;

        try {
            formBody = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("v", request.getV())
                    .add("platform", request.getPlatform().toString())
                    .add("osVersion", request.getOsVersion())
                    .add("clientVersion", request.getClientVersion())
                    .add("deviceUid", request.getDeviceUid())
                    .build();
        } catch (Exception exc) {
            LogUtils.e(LOG_TAG, "Error building url: " + exc.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("clientCheck")
                .post(formBody)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures are only logged; the listener is not told.
                LogUtils.e(LOG_TAG, "Client Check has failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With no listener, the body is neither read nor parsed.
                if (listener == null) {
                    LogUtils.d(LOG_TAG, "listener is null, response will not be delivered");
                    return;
                }

                Message msg = new Message();
                msg.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String json = msg.getData().getString("json");

                // Gson returns null for an empty body, so the listener may receive null; malformed
                // JSON throws before the listener runs.
                SystemMessageModel clientCheckModel = new Gson().fromJson(json, SystemMessageModel.class);

                listener.onClientCheck(clientCheckModel);
            }
        }));
    }

    public interface ClientCheckListener{
        void onClientCheck(SystemMessageModel clientCheckModel);
    }

}
