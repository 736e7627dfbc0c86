/*
 * Posts a new broadcast for a book as a form request through the inherited OkHttp client and hands
 * the parsed BroadcastModel to an optional listener. One lazily created instance is shared by all
 * callers. The book id fills the path template, the session id is always sent, and a type id is
 * sent only when it is positive. The listener may be null, and every path checks it before
 * calling, so passing null makes the request fire-and-forget.
 */
package com.solvoto.devel.apiv3Services;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;
import com.solvoto.devel.communication.broadcast.PostAddBroadcastRequest;
import com.solvoto.devel.helper.BundleBuilder;
import com.solvoto.devel.model.broadcast.BroadcastModel;
import com.solvoto.devel.service.BaseOkHttpService;
import com.solvoto.devel.service.OkHttpService;
import com.solvoto.devel.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class V3BroadcastService extends BaseOkHttpService {

    private static V3BroadcastService instance;
    private static final String LOG_TAG = V3BroadcastService.class.getName();
    private static final String POST_ADD_BROADCAST =  "/api/books/{bookId}/broadcasts/add";

    /**
     * The Context given on the first call is kept; contexts passed later are ignored.
     */
    public static V3BroadcastService getInstance(Context context) {
        if (instance == null) {
            instance = new V3BroadcastService(context);
        }

        return instance;
    }

    private V3BroadcastService(Context context) {
        super(context);
    }

    public void addNewBroadcast(PostAddBroadcastRequest postAddBroadcastRequest, final AddBroadcastListener listener) {
        String path = POST_ADD_BROADCAST;
        // A bookId of 7 yields /api/books/7/broadcasts/add.
        path = path.replaceAll("\\{bookId\\}",
                String.valueOf(postAddBroadcastRequest.getBookId()));

        FormBody postBody;

        try {
            FormBody.Builder builder = new FormBody.Builder()
                    .add("sessionId", postAddBroadcastRequest.getSessionId());
            // A zero or negative type id is omitted; for example, typeId 0 sends only sessionId.
            if (postAddBroadcastRequest.getTypeId() > 0) {
                builder.add("typeId", Integer.toString(postAddBroadcastRequest.getTypeId()));
            }
            postBody = builder.build();
        } catch (Exception e) {
            // A null session id makes add throw, so no request is sent and the failure callback
            // runs if there is a listener.
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            if (listener != null) {
                listener.onAddBroadcastFailed();
            }
            return;
        }

        Request request = new Request.Builder()
                .url("https://api.knowledge.example" + path)
                .tag("addNewBroadcast")
                .post(postBody)
                .build();

        client.newCall(request).enqueue(new OkHttpService.SimpleCallback(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (listener != null) {
                            listener.onAddBroadcastFailed();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message msg = new Message();
                        // Reading the body consumes it; an IOException here propagates out of
                        // onResponse and the listener is not called.
                        Bundle data = new BundleBuilder().withString("json", response.body().string()).getBundle();
                        msg.setData(data);
                        String json = msg.getData().getString("json");
                        Gson gson = new Gson();
                        // An empty body parses to null, which is passed on to the listener;
                        // malformed JSON throws JsonSyntaxException before the listener is
                        // reached.
                        BroadcastModel model = gson.fromJson(json, BroadcastModel.class);
                        if (listener != null) {
                            listener.onAddBroadcastSucceeded(model);
                        }
                    }
                }));
    }

    public BroadcastModel getLiveStreamBroadcast(int bookId) {
        return null;
    }

    /**
     * onAddBroadcastFailed covers both a body that could not be built and a transport failure.
     */
    public interface AddBroadcastListener {
        void onAddBroadcastSucceeded(BroadcastModel broadcastModel);
        void onAddBroadcastFailed();
    }
}
