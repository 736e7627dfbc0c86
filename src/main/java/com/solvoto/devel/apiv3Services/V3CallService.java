package com.solvoto.devel.apiv3Services;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.google.gson.Gson;
import com.solvoto.devel.activity.contact.ContactDetailsPagingActivity;
import com.solvoto.devel.activity.support.SupportTopicDetailPagingActivity;
import com.solvoto.devel.communication.call.PostAddCallRequest;
import com.solvoto.devel.communication.call.PostUpdateCallRequest;
import com.solvoto.devel.helper.BundleBuilder;
import com.solvoto.devel.model.call.AddCallResponseModel;
import com.solvoto.devel.model.call.CallBroadcastModel;
import com.solvoto.devel.model.call.CallModel;
import com.solvoto.devel.model.call.CallStatusEnum;
import com.solvoto.devel.model.community.CommnityTypeEnum;
import com.solvoto.devel.service.BaseOkHttpService;
import com.solvoto.devel.service.OkHttpService;
import com.solvoto.devel.socket.model.SocketBroadcastModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the add, accept, cancel, decline and end call requests, and keeps at most one current call
 * in the shared instance. Neither accept nor any of the ending requests changes that call; only
 * addCall and callReceived replace it.
 */
public class V3CallService extends BaseOkHttpService {

    private static final String LOG_TAG = V3CallService.class.getName();
    private static final String POST_ADD_CALL = "/api/books/{bookId}/calls/add";
    private static final String POST_CANCEL_CALL = "/api/books/{bookId}/calls/{callId}/cancel";
    private static final String POST_ACCEPT_CALL = "/api/books/{bookId}/calls/{callId}/accept";
    private static final String POST_DECLINE_CALL = "/api/books/{bookId}/calls/{callId}/decline";
    private static final String POST_END_CALL = "/api/books/{bookId}/calls/{callId}/end";
    private static V3CallService instance;

    /**
     * Singleton representation of the current incoming or outgoing call.
     */
    private CallBroadcastModel currentCall;

    /**
     * Singleton constructor.
     */
    private V3CallService(Context context) {
        super(context);
    }

    /**
     * Returns the shared instance. The context is used only when the instance is first created;
     * later arguments are ignored.
     */
    public static V3CallService getInstance(Context context) {
        if (instance == null) {
            instance = new V3CallService(context);
        }
        return instance;
    }

    /**
     * Adds a new call for the book and keeps it as the current call.
     */
    public void addCall(final PostAddCallRequest request, final AddCallListener listener) {
        // The braces are escaped because replaceAll treats its first argument as a regular
        // expression.
        String url = "https://api.service.example" + POST_ADD_CALL;
        url = url.replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        final FormBody formBody;
        try {
            FormBody.Builder formBodyBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId());

            // Ids of zero or less count as not set and are left out of the form, so only the ids
            // the request carries are sent.
            if (request.getTargetUserId() > 0) {
                formBodyBuilder.add("targetUserId", Integer.toString(request.getTargetUserId()));
            }

            if (request.getCommunityId() > 0) {
                formBodyBuilder.add("communityId", Integer.toString(request.getCommunityId()));
            }

            if (request.getCommunityTopicId() > 0) {
                formBodyBuilder.add("communityTopicId", Integer.toString(request.getCommunityTopicId()));
            }

            formBody = formBodyBuilder.build();
        } catch (Exception exc) {
            LogUtils.e(LOG_TAG, "Error building url: " + exc.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("addCall")
                .post(formBody)
                .build();
        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Notify the listener, if one is registered
                if (listener != null) {
                    listener.onAddCallFailed();
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // ResponseBody.string() consumes the body and can only be read once, so the text
                // is kept and read back from the bundle.
                Message msg = new Message();
                msg.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String json = msg.getData().getString("json");
                AddCallResponseModel callResponse = new Gson().fromJson(json, AddCallResponseModel.class);

                // Keep the added call as the current call, hosted by the local user
                currentCall = new CallBroadcastModel(callResponse.getCall(), request.getBookId(), true);

                listener.onAddCallSucceeded(callResponse.getCall());
            }
        }));
    }

    /**
     * Accepts a call as its target.
     */
    public void acceptCall(PostUpdateCallRequest request, final UpdateCallListener listener) {
        // Accepting does not change the stored current call.
        updateCall(POST_ACCEPT_CALL, request, listener);
    }

    /**
     * Cancels a pending call placed by the session user, declines a pending call received by the
     * session user, or otherwise ends the call.
     */
    public void endCall(CallModel call, PostUpdateCallRequest request, final UpdateCallListener listener) {

        // A pending call is cancelled when the session user hosts it and declined otherwise. Any
        // other status ends the call.
        if (call.getStatusId() == CallStatusEnum.PENDING) {
            if (call.getHostUser().getId() == AppUtils.getSessionUserId()) {
                updateCall(POST_CANCEL_CALL, request, listener);
            } else {
                updateCall(POST_DECLINE_CALL, request, listener);
            }
        } else {
            updateCall(POST_END_CALL, request, listener);
        }
    }

    /**
     * Shared by accept, cancel, decline and end. The url is one of the path templates, with both
     * placeholders filled from the request. Only sessionId is sent.
     */
    private void updateCall(String url, PostUpdateCallRequest request, final UpdateCallListener listener) {
        url = "https://api.service.example" + url;
        url = url.replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));
        url = url.replaceAll("\\{callId\\}", String.valueOf(request.getCallId()));

        final FormBody formBody;
        try {
            formBody = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .build();
        } catch (Exception exc) {
            LogUtils.e(LOG_TAG, "Error building url: " + exc.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("updateCall")
                .post(formBody)
                .build();
        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Notify the listener, if one is registered
                if (listener != null) {
                    listener.onUpdateCallFailed();
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // OkHttp calls onResponse for any HTTP status, so this success means only that the
                // server answered.
                listener.onUpdateCallSucceeded();
            }
        }));
    }

    /**
     * Returns null when no call is stored, when the stored call has no model, or when its id
     * differs.
     */
    public CallBroadcastModel getCurrentCall(int callId) {
        if (currentCall != null && currentCall.getCall() != null && currentCall.getCall().getId() == callId) {
            return currentCall;
        }
        return null;
    }

    /**
     * On a call received socket event, start an activity to present the call to the user.
     */
    public void callReceived(SocketBroadcastModel broadcastModel) {

        // If this is a new pending call for the current user, direct the user to the call screen
        if ((currentCall == null || currentCall.getCall().getId() != broadcastModel.getCall().getId()) &&
                broadcastModel.getCall().getStatusId() == CallStatusEnum.PENDING &&
                broadcastModel.getCall().getTargetUser().getId() == AppUtils.getSessionUserId()) {

            // This check must run before currentCall is replaced below. After the replacement the
            // ids would always match and the screen would never open. A repeated socket event for
            // the call already stored does not reopen it.
            Intent intent;
            if (CommnityTypeEnum.SUPPORT.getId() == broadcastModel.getCall().getCommunityTypeId()) {
                // Open the support topic for calls in a support community
                intent = SupportTopicDetailPagingActivity.makeIntent(context,
                        broadcastModel.getBookId(),
                        broadcastModel.getCall().getCommunityId(),
                        broadcastModel.getCall().getCommunityTopicId(),
                        broadcastModel.getCall().getId());
            } else {
                // Open the contact page for direct calls
                intent = ContactDetailsPagingActivity.makeIntent(context,
                        broadcastModel.getBookId(),
                        broadcastModel.getCall().getHostUser().getId(),
                        broadcastModel.getCall().getId(),
                        0);
            }

            // The context may be the application's, which starts screens only in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Whether or not a screen opened, currentCall is then replaced by this broadcast, so
            // the latest socket event wins even for a different call.
            context.startActivity(intent);
        }

        // Add or update the existing call with this one from the socket
        this.currentCall = new CallBroadcastModel(broadcastModel);

        // Determine if this call was initiated by the local user
        this.currentCall.setHostUser(this.currentCall.getCall().getHostUser().getId() == AppUtils.getSessionUserId());
    }

    /**
     * Response events when adding a call.
     */
    public interface AddCallListener {

        /**
         * Receives the call parsed from the response, the same one stored as current.
         */
        void onAddCallSucceeded(CallModel call);

        /**
         * Called only when the request gets no response, never for an error status or a body that
         * could not be built.
         */
        void onAddCallFailed();
    }

    /**
     * Response events when updating a call.
     */
    public interface UpdateCallListener {

        void onUpdateCallSucceeded();

        /**
         * Called only when no response arrives. Error statuses still reach onUpdateCallSucceeded.
         */
        void onUpdateCallFailed();
    }
}
