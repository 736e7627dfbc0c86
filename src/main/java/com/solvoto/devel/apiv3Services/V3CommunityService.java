/*
 * Wraps a community messaging REST API. Each public method builds one OkHttp request from a
 * request object, fills the path template's placeholders, adds the sessionId and any optional
 * fields, and enqueues the call on the client inherited from BaseOkHttpService. In onResponse most
 * methods read the body once, may write it to JsonDatabaseService or DatabaseService, parse it
 * with Gson and call the success method of a listener interface declared just above them. A
 * transport failure calls the listener's failure method when the listener is non-null. An
 * exception while building a request is logged and ends the call with no callback. The one
 * instance is reached through getInstance.
 */
package com.solvoto.devel.apiv3Services;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvoto.devel.api.request.CountingFileRequestBody;
import com.solvoto.devel.communication.community.EditCommunityTopicRequest;
import com.solvoto.devel.communication.community.EditCommunityTopicSettingsRequest;
import com.solvoto.devel.communication.community.GetCommunityConfigRequest;
import com.solvoto.devel.communication.community.GetCommunitySurroundingMessagesRequest;
import com.solvoto.devel.communication.community.GetCommunityTopicAttachmentsRequest;
import com.solvoto.devel.communication.community.GetInvitableUsersInTopicRequest;
import com.solvoto.devel.communication.community.GetMessagesInTopicRequest;
import com.solvoto.devel.communication.community.GetUserTopicListRequest;
import com.solvoto.devel.communication.community.GetUserTopicsRequest;
import com.solvoto.devel.communication.community.GetUsersInCommunityRequest;
import com.solvoto.devel.communication.community.GetUsersInTopicRequest;
import com.solvoto.devel.communication.community.LeaveTopicRequest;
import com.solvoto.devel.communication.community.PostAddFolderRequest;
import com.solvoto.devel.communication.community.PostAddMessageToTopicRequest;
import com.solvoto.devel.communication.community.PostAddTopicRequest;
import com.solvoto.devel.communication.community.PostAddTopicWithMessageRequest;
import com.solvoto.devel.communication.community.PostInviteUsersToTopicRequest;
import com.solvoto.devel.communication.community.PostingUsersInTopicRequest;
import com.solvoto.devel.communication.community.UnArchiveTopicRequest;
import com.solvoto.devel.helper.BundleBuilder;
import com.solvoto.devel.helper.UrlBuilder;
import com.solvoto.devel.model.community.CommunityConfigHashModel;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityFoldersModel;
import com.solvoto.devel.model.community.CommunityMessageAddResponseModel;
import com.solvoto.devel.model.community.CommunityMessageListResponseModel;
import com.solvoto.devel.model.community.CommunityMessageModel;
import com.solvoto.devel.model.community.CommunityTopicAttachmentListModel;
import com.solvoto.devel.model.community.CommunityTopicGetUsersModel;
import com.solvoto.devel.model.community.CommunityUserAddTopicResponseModel;
import com.solvoto.devel.model.community.CommunityUserAddTopicWithMessageResponseModel;
import com.solvoto.devel.model.community.CommunityUserListModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.model.user.UserFolderAddResponseModel;
import com.solvoto.devel.service.BaseOkHttpService;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.service.JsonDatabaseService;
import com.solvoto.devel.service.OkHttpService;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.MediaUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the inherited client and context, the class has no fields beyond constants and the
 * singleton reference. Calls therefore share nothing per request, and each method's state lives
 * only in its own request object and callback closure.
 */
public class V3CommunityService extends BaseOkHttpService {
    private static final String LOG_TAG = V3CommunityService.class.getName();
    /**
     * Path templates appended to the base host. Each {name} placeholder is replaced by the methods
     * with String.valueOf of the matching request getter, using replaceAll. The braces are escaped
     * in the pattern because they are regex metacharacters. A placeholder that a method does not
     * replace would stay literally in the URL.
     */
    private static final String GET_COMMUNITY_CONFIG = "/api/communities/{communityId}/config";
    private static final String GET_USER_TOPICS = "/api/communities/{communityId}/users/{userId}/topics";
    private static final String GET_USER_TOPIC_LIST = "/api/communities/{communityId}/users/{userId}/topic-list";
    private static final String GET_USERS_IN_TOPIC = "/api/communities/{communityId}/topics/{topicId}/users";
    private static final String GET_MENTIONABLE_USERS_IN_TOPIC = "/api/communities/{communityId}/topics/{topicId}/mentionable-users";
    private static final String GET_MESSAGES_IN_TOPIC = "/api/communities/{communityId}/topics/{topicId}/messages";
    private static final String POST_ADD_MESSAGE_TO_TOPIC = "/api/communities/{communityId}/topics/{topicId}/messages/add";
    private static final String GET_TOPIC_ATTACHMENTS = "/api/communities/{communityId}/topics/{topicId}/attachments";
    private static final String POST_LEAVE_TOPIC = "/api/communities/{communityId}/users/{userId}/topics/leave";
    private static final String POST_ARCHIVE_TOPIC = "/api/communities/{communityId}/users/{userId}/topics/{topicId}/archive";
    private static final String POST_UNARCHIVE_TOPIC = "/api/communities/{communityId}/users/{userId}/topics/{topicId}/unarchive";
    /**
     * The {userIds} segment is filled with String.valueOf(request.getUserIds()), so whatever text
     * that value renders to becomes one path segment unchanged.
     */
    private static final String GET_SPECIFIC_USERS_IN_COMMUNITY = "/api/communities/{communityId}/users/{userIds}";
    private static final String GET_ALL_JOINED_USERIDS_IN_COMMUNITY = "/api/communities/{communityId}/users";
    private static final String PUT_EDIT_TOPIC = "/api/communities/{communityId}/topics/{topicId}";
    /**
     * Shares the topic path with PUT_EDIT_TOPIC but adds the user segment, so settings sent here
     * are addressed per user, while PUT_EDIT_TOPIC edits the topic itself.
     */
    private static final String PUT_EDIT_TOPIC_SETTINGS = "/api/communities/{communityId}/users/{userId}/topics/{topicId}";
    private static final String POST_INVITE_USERS_TO_TOPIC = "/api/communities/{communityId}/topics/{topicId}/invite";
    private static final String GET_INVITABLE_USERS_IN_TOPIC = "/api/communities/{communityId}/topics/{topicId}/inviteable-users";
    private static final String GET_SURROUNDING_MESSAGES = "/api/communities/{communityId}/topics/{topicId}/messages/{messageId}/surrounding-messages";
    private static final String POST_ADD_FOLDER = "/api/communities/{communityId}/users/{userId}/folders/add";
    private static final String POST_ADD_TOPIC = "/api/communities/{communityId}/topics/add";
    private static final String POST_ADD_TOPIC_WITH_MESSAGE = "/api/communities/{communityId}/topics/add-with-message";
    private static final String POST_REMOVE_POSTING_USERS_IN_TOPIC = "/api/communities/{communityId}/topics/{topicId}/posting-users/remove";
    private static final String POST_ADD_POSTING_USERS_IN_TOPIC = "/api/communities/{communityId}/topics/{topicId}/posting-users/add";
    private static final String GET_WHITELIST_USERS_IN_TOPIC = "/api/communities/{communityId}/topics/{topicId}/whitelist-users";
    private static final String GET_BLACKLIST_USERS_IN_TOPIC = "/api/communities/{communityId}/topics/{topicId}/blacklist-users";

    /**
     * Created on the first getInstance call and kept in this static field. Nothing in this class
     * clears or replaces it.
     */
    private static V3CommunityService instance;

    /**
     * Private so that instances come only from getInstance. The context goes straight to the base
     * class, which exposes it as the context field used for caching and file bodies.
     */
    private V3CommunityService(Context context) {
        super(context);
    }

    /**
     * Returns the shared instance, creating it on first use. Only the context from that first call
     * is kept, and contexts passed later are ignored. The instance holds the context for as long
     * as it exists, so a context with the same lifetime, such as the application context, fits
     * that.
     */
    public static V3CommunityService getInstance(Context context) {
        if (instance == null) {
            instance = new V3CommunityService(context);
        }
        return instance;
    }

    // region Get community config
    public interface CommunityConfigListener {
        /**
         * onConfigFailed runs only for transport failures reported by OkHttp. URL building errors
         * produce no callback, and error status codes reach onConfigReceived with whatever Gson
         * makes of the body.
         */
        void onConfigReceived(CommunityConfigHashModel configHashModel);
        void onConfigFailed();
    }

    /**
     * Fetches the community config. The configHash query parameter is sent only when the request
     * holds a non-empty hash. The raw JSON is cached under request.getBookId() rather than the
     * community id, and the cache write finishes before the listener sees the parsed model.
     */
    public void getCommunityConfig(final GetCommunityConfigRequest request, final CommunityConfigListener listener) {
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_COMMUNITY_CONFIG;
        // Placeholders are filled on the raw template before UrlBuilder sees it, so the builder
        // only appends query parameters to a finished path. For example, community id 12 turns the
        // template into /api/communities/12/config.
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        try {
            // Any exception from UrlBuilder or the request getters is caught below and ends the
            // method after a log line. Neither listener method runs in that case.
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());

            if (!TextUtils.isEmpty(request.getConfigHash())) {
                urlBuilder.addParameterEncoded("configHash", request.getConfigHash());
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        // The tag string marks the request inside OkHttp, so queued or running calls can be told
        // apart by it. Each method here uses its own tag.
        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("getCommunityConfig").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls onFailure for network errors, timeouts and cancelled calls. This is
                // the only path in the method that checks the listener for null.
                if (listener != null) listener.onConfigFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a Bundle under the key "json" and read straight back
                // out. The Message is never sent to a Handler, so the round trip yields the same
                // string. An OkHttp response body can be consumed only once, which is why every
                // later step uses responseString instead of the response. The same pattern repeats
                // in every onResponse below except the invite call.
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                // The HTTP status is not examined, so any body that reaches here is parsed the
                // same way. Gson returns null for an empty body, and that null is what the
                // listener would receive.
                CommunityConfigHashModel commConfig = new Gson().fromJson(responseString, CommunityConfigHashModel.class);
                // The cache write comes before the callback, so code reacting to onConfigReceived
                // can already read the stored config.
                JsonDatabaseService.insertCommunityConfigJson(context, responseString, request.getBookId());

                // Unlike onFailure, this call has no null check, so a listener must be supplied
                // whenever a response can arrive.
                listener.onConfigReceived(commConfig);
            }
        }));
    }
    // endregion

    // region Get topics
    public interface CommunityTopicsListener {
        /**
         * Shared by getTopics and getTopicList. Both deliver the data part of a
         * CommunityFoldersHashModel, so one implementation can serve either endpoint.
         */
        void onTopicsReceived(CommunityFoldersModel communityFoldersModel);
        void onTopicsError();
    }

    /**
     * Fetches all of a user's topics in one community. The whole response is stored with
     * insertCommunityJson keyed by community id, and the listener gets only hashModel.getData().
     */
    public void getTopics(final GetUserTopicsRequest request, final CommunityTopicsListener listener) {
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_USER_TOPICS;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        // A plain GET: with no body given, Request.Builder defaults to GET, and the sessionId
        // travels in the query string added above.
        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("getTopics").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Getting Inventory has failed");
                if (listener != null) listener.onTopicsError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                // Parsing happens before the cache write, but both use the same responseString.
                // The stored JSON therefore matches exactly what the listener's model was built
                // from.
                CommunityFoldersHashModel hashModel = new Gson().fromJson(responseString, CommunityFoldersHashModel.class);
                JsonDatabaseService.insertCommunityJson(context, responseString, request.getCommunityId());

                listener.onTopicsReceived(hashModel.getData());
            }
        }));
    }
    // endregion

    // region Get topic list
    public void getTopicList(final GetUserTopicListRequest request, final CommunityTopicsListener listener) {
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_USER_TOPIC_LIST;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("sortAscending", request.isSortAscending());

            // offset and limit are added even when zero, so the server always receives explicit
            // paging values. Zero is not treated as "unset" here, unlike the id fields in the POST
            // methods.
            urlBuilder.addParameterEncoded("offset", request.getOffset());
            urlBuilder.addParameterEncoded("limit", request.getLimit());

            if (!TextUtils.isEmpty(request.getFlexFilter())) {
                urlBuilder.addParameterEncoded("flexFilter", request.getFlexFilter());
            }

            // topicListHash is omitted when empty. An empty or null hash therefore sends the same
            // query as a request that never had one.
            if (!TextUtils.isEmpty(request.getTopicListHash())) {
                urlBuilder.addParameterEncoded("topicListHash", request.getTopicListHash());
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("getTopicList").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onTopicsError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                CommunityFoldersHashModel hashModel = new Gson().fromJson(responseString, CommunityFoldersHashModel.class);
                // Unlike getTopics, this writes through insertCommunityPaginatedJson, so the two
                // topic fetches do not overwrite each other's cached JSON.
                JsonDatabaseService.insertCommunityPaginatedJson(context, responseString, request.getCommunityId());

                listener.onTopicsReceived(hashModel.getData());
            }
        }));
    }
    // endregion

    // region Add New Topic
    public interface CommunityAddTopicListener {
        /**
         * On success the listener gets the new topic's id together with the folder data returned
         * in the same response.
         */
        void onAddTopicSucceeded(int topicId, CommunityFoldersModel folders);
        void onAddTopicFailed();
    }

    /**
     * Creates a topic with a URL-encoded form POST. sessionId and title are always sent. folderId
     * and userSegmentId are sent only when positive, so 0 or a negative value means "not set". For
     * example, folderId 0 with userSegmentId 7 produces a form with sessionId, title and
     * userSegmentId=7 only.
     */
    public void addNewTopic(final PostAddTopicRequest request, final CommunityAddTopicListener listener) {
        FormBody body;
        String url = "https://api.service.example" + POST_ADD_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        try {
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("title", request.getTitle());

            if (request.getFolderId() > 0) {
                formBuilder.add("folderId", Integer.toString(request.getFolderId()));
            }

            if (request.getUserSegmentId() > 0) {
                formBuilder.add("userSegmentId", Integer.toString(request.getUserSegmentId()));
            }

            // description is left out when empty, so an empty string and null produce the same
            // form.
            if (!TextUtils.isEmpty(request.getDescription())) {
                formBuilder.add("description", request.getDescription());
            }

            // The Boolean wrappers are checked for null before Boolean.toString unboxes them. null
            // leaves the field out, and true or false are sent as "true" or "false".
            if (request.isUsersCanInvite() != null) {
                formBuilder.add("usersCanInvite", Boolean.toString(request.isUsersCanInvite()));
            }

            if (request.isPostingUsersWhitelisted() != null) {
                formBuilder.add("postingUsersWhitelisted", Boolean.toString(request.isPostingUsersWhitelisted()));
            }
            // FormBody.Builder.add rejects null names or values. A null sessionId or title would
            // throw here, be caught below and end the call with no callback.
            body = formBuilder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        // The request URL is the filled template string with no query, because the sessionId goes
        // in the form body instead.
        Request httpRequest = new Request.Builder().url(url).tag("addNewTopic").post(body).build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onAddTopicFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");

                // Only the "folders" member of the response is cached, under the community id, so
                // the stored folder JSON has the same shape getTopics stores. A JSONException,
                // from a body that is not a JSON object or one without "folders", is only logged.
                // Execution then continues to the Gson parse and the success callback regardless.
                try {
                    JSONObject responseObject = new JSONObject(responseString);
                    JsonDatabaseService.insertCommunityJson(context, responseObject.getString("folders"), request.getCommunityId());

                } catch (JSONException e) {
                    LogUtils.d(LOG_TAG, "Error parsing response");
                }


                // The full response is parsed a second time with Gson to get the topic id and the
                // folders wrapper. The listener receives getFolders().getData(), the same folder
                // model type that CommunityTopicsListener delivers.
                CommunityUserAddTopicResponseModel addTopicResponseModel = new Gson().fromJson(responseString, CommunityUserAddTopicResponseModel.class);

                listener.onAddTopicSucceeded(addTopicResponseModel.getTopicId(), addTopicResponseModel.getFolders().getData());
            }
        }));
    }
    // endregion

    // region Add New Topic with Message
    public interface AddTopicWithMessageListener {
        /**
         * Receives the whole response model rather than selected fields, because this endpoint
         * returns the created message along with the topic and folders.
         */
        void onAddTopicSucceeded(CommunityUserAddTopicWithMessageResponseModel responseModel);
        void onAddTopicFailed();
    }

    /**
     * Creates a topic and its first message in one multipart POST. text is included only when
     * non-empty. When an attachment is present, its file and an optional video thumbnail go as
     * separate parts. progressListener is handed only to the main attachment's
     * CountingFileRequestBody, so thumbnail bytes are not reported through it.
     */
    public void addTopicWithMessage(final PostAddTopicWithMessageRequest request, final AddTopicWithMessageListener listener, CountingFileRequestBody.ProgressListener progressListener) {
        MultipartBody body;
        String url = "https://api.service.example" + POST_ADD_TOPIC_WITH_MESSAGE;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        try {
            // MultipartBody needs at least one part to build, and the sessionId part added first
            // always provides one even when no text or attachment follows.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId());

            if (!TextUtils.isEmpty(request.getText())) {
                builder.addFormDataPart("text", request.getText());
            }

            if (request.getAttachment() != null){

                // Each file part is added only when its path is non-empty, so an attachment object
                // with no path and no thumbnail path adds no file parts.
                if(!TextUtils.isEmpty(request.getAttachment().getPath())) {

                    // The upload file name is everything after the last '/'. For example,
                    // /storage/emulated/0/DCIM/clip.mp4 gives clip.mp4. A path with no '/' has
                    // lastIndexOf -1, so the substring starts at 0 and the whole path becomes the
                    // name.
                    String fileName = request.getAttachment().getPath().substring(request.getAttachment().getPath().lastIndexOf("/") + 1);
                    Uri file_uri = Uri.parse(request.getAttachment().getPath());

                    // The attachment's own content type is passed through, along with the context
                    // and progress listener, to the counting body, which is what this method's
                    // callers use to follow upload progress.
                    builder.addFormDataPart("attachment", fileName, new CountingFileRequestBody(context, new File(file_uri.getPath()), fileName, request.getAttachment().getContentType(), progressListener));

                }

                if(!TextUtils.isEmpty(request.getAttachment().getVideoThumbnailPath())) {

                    String fileName = request.getAttachment().getVideoThumbnailPath().substring(request.getAttachment().getVideoThumbnailPath().lastIndexOf("/") + 1);
                    Uri file_uri = Uri.parse(request.getAttachment().getVideoThumbnailPath());

                    // The thumbnail's media type comes from MediaUtils.getMimeType on its path.
                    // RequestBody.create with a File streams the file when the request is written,
                    // so the file must still exist when the call runs, not just when this builder
                    // runs.
                    builder.addFormDataPart("attachmentThumbnail", fileName, RequestBody.create(MediaType.parse(MediaUtils.getMimeType(request.getAttachment().getVideoThumbnailPath())), new File(file_uri.getPath())));
                }

            }

            // An exception anywhere in building, for example from a null sessionId, is caught
            // below and ends the call after logging, with no listener callback.
            body = builder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        // POST with the multipart body. The boundary and the multipart/form-data content type come
        // from the built MultipartBody.
        Request httpRequest = new Request.Builder().url(url).tag("addTopicWithMessage").post(body).build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onAddTopicFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");

                // Here the Gson parse and the callback sit inside the try. A response without a
                // "folders" string skips both the cache write and the success callback, and the
                // failure callback is called instead.
                try {
                    JSONObject responseObject = new JSONObject(responseString);
                    // The cache write happens before the Gson parse, so the folder JSON is already
                    // stored even if the parse or the callback later fails.
                    JsonDatabaseService.insertCommunityJson(context, responseObject.getString("folders"), request.getCommunityId());

                    // Gson's parse errors are unchecked exceptions of a different type from
                    // org.json's JSONException, so the catch below does not handle them and they
                    // leave onResponse.
                    CommunityUserAddTopicWithMessageResponseModel responseModel = new Gson().fromJson(responseString, CommunityUserAddTopicWithMessageResponseModel.class);

                    listener.onAddTopicSucceeded(responseModel);

                } catch (JSONException e) {
                    LogUtils.d(LOG_TAG, "Error parsing response");
                    if (listener != null) listener.onAddTopicFailed();
                }

            }
        }));
    }
    // endregion

    // region Get Community Users
    public interface CommunityGetUsersListener {
        /**
         * Shared by getSpecificUsersInCommunity and getAllJoinedUserIdsInCommunity. Both parse
         * into CommunityUserListModel, so the listener cannot tell from the argument which call
         * produced it.
         */
        void onGetUsersSucceeded(CommunityUserListModel users);
        void onGetUsersFailed();
    }

    /**
     * Fetches the users whose ids are placed in the path. The response is cached as community user
     * data unless the request is marked as being for the current user, and it is parsed into a
     * CommunityUserListModel for the listener.
     */
    public void getSpecificUsersInCommunity(final GetUsersInCommunityRequest request, final CommunityGetUsersListener listener) {
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_SPECIFIC_USERS_IN_COMMUNITY;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{userIds\\}", String.valueOf(request.getUserIds()));
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("usersInCommunity").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Getting Users In Community has failed");
                if (listener != null) listener.onGetUsersFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");

                // A request flagged isForMyself skips the cache write. The current user's own
                // lookup therefore leaves the stored community user data as it was, while lookups
                // of others replace it with this response.
                if (!request.isForMyself()) {
                    JsonDatabaseService.insertCommunityUserDataJson(context, request.getCommunityId(), responseString);
                }
                CommunityUserListModel users = new Gson().fromJson(responseString, CommunityUserListModel.class);

                listener.onGetUsersSucceeded(users);
            }
        }));
    }
    // endregion

    // region Get All Joined User Ids in a Community
    public void getAllJoinedUserIdsInCommunity(final GetUsersInCommunityRequest request, final CommunityGetUsersListener listener) {
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_ALL_JOINED_USERIDS_IN_COMMUNITY;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());

            // The null check must come first because Integer.toString unboxes. An offset of 0 is
            // still sent as "0"; only null leaves it out.
            if (request.getOffset() != null) {
                urlBuilder.addParameterEncoded("offset", Integer.toString(request.getOffset()));
            }

            if (request.getLimit() != null) {
                urlBuilder.addParameterEncoded("limit", Integer.toString(request.getLimit()));
            }

            // This check is for null only, not emptiness, so an empty flexFilter string is still
            // sent as an empty parameter, unlike the TextUtils.isEmpty checks in the topic user
            // queries.
            if (request.getFlexFilter() != null) {
                urlBuilder.addParameterEncoded("flexFilter", request.getFlexFilter());
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("getAllJoinedUserIdsInCommunity").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Getting Inventory has failed");
                if (listener != null) listener.onGetUsersFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                CommunityUserListModel users = new Gson().fromJson(responseString, CommunityUserListModel.class);

                listener.onGetUsersSucceeded(users);
            }
        }));
    }
    //endregion

    // region Get Users in Topic
    public interface UsersInTopicListener {
        /**
         * The success method gets CommunityTopicGetUsersModel, a different model from the
         * CommunityUserListModel returned by the mentionable, whitelist and blacklist queries.
         */
        void onUsersInTopicSucceeded(CommunityTopicGetUsersModel communityTopicGetUsersModel);
        void onUsersInTopicFailed();
    }

    /**
     * Lists the users of one topic. offset and limit go in every request, flexFilter only when
     * non-empty. The response is parsed into CommunityTopicGetUsersModel and is not cached.
     */
    public void getUsersInTopic(final GetUsersInTopicRequest request, final UsersInTopicListener listener) {
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_USERS_IN_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());

            // offset and limit are passed through Integer.toString, so they reach UrlBuilder as
            // decimal strings, for example "0" and "50".
            urlBuilder.addParameterEncoded("offset", Integer.toString(request.getOffset()));

            urlBuilder.addParameterEncoded("limit", Integer.toString(request.getLimit()));

            if (!TextUtils.isEmpty(request.getFlexFilter()))
            {
                urlBuilder.addParameterEncoded("flexFilter", request.getFlexFilter());
            }

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("usersInTopic").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Getting users in topic has failed");
                if (listener != null) listener.onUsersInTopicFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                CommunityTopicGetUsersModel communityTopicGetUsersModel = new Gson().fromJson(responseString, CommunityTopicGetUsersModel.class);

                listener.onUsersInTopicSucceeded(communityTopicGetUsersModel);
            }
        }));
    }
    // endregion

    // region Get Users Mentionable in Topic
    public interface MentionableUsersInTopicListener {
        void onMentionableUsersInTopicSucceeded(CommunityUserListModel mentionableUsers);
        void onMentionableUsersInTopicFailed();
    }

    /**
     * Same query shape as getUsersInTopic, built from the same request type. Only the endpoint,
     * the tag and the result model, a CommunityUserListModel, differ, and nothing is cached.
     */
    public void getMentionableUsersInTopic(final GetUsersInTopicRequest request, final MentionableUsersInTopicListener listener) {
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_MENTIONABLE_USERS_IN_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());

            urlBuilder.addParameterEncoded("offset", Integer.toString(request.getOffset()));

            urlBuilder.addParameterEncoded("limit", Integer.toString(request.getLimit()));

            if (!TextUtils.isEmpty(request.getFlexFilter()))
            {
                urlBuilder.addParameterEncoded("flexFilter", request.getFlexFilter());
            }

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("getMentionableUsersInTopic").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onMentionableUsersInTopicFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                CommunityUserListModel mentionableUsersInTopicModel = new Gson().fromJson(responseString, CommunityUserListModel.class);

                listener.onMentionableUsersInTopicSucceeded(mentionableUsersInTopicModel);
            }
        }));
    }
    // endregion

    // region Get Messages In Topic
    public interface CommunityGetMessagesForTopicListener {
        void onMessagesRetrieved(CommunityMessageListResponseModel messageListResponseModel);
        void onMessagesFailed();
    }

    /**
     * Loads messages of one topic with protocol version v=2. A positive beforeMessageId or
     * sinceDate selects which messages are returned, and markAsRead is sent only when set. The raw
     * JSON is cached per community and topic only when the request asks for it.
     */
    public void getMessagesInTopic(final GetMessagesInTopicRequest request, final CommunityGetMessagesForTopicListener listener) {
        UrlBuilder urlBuilder;

        String url = "https://api.service.example" + GET_MESSAGES_IN_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));

        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("v", 2);

            // beforeMessageId takes precedence: sinceDate is consulted only when beforeMessageId
            // is 0 or less. For example, beforeMessageId 40 together with any positive sinceDate
            // sends only beforeMessageId=40. When both are zero, neither parameter is sent.
            if (request.getBeforeMessageId() > 0) {
                urlBuilder.addParameterEncoded("beforeMessageId", Integer.toString(request.getBeforeMessageId()));
            } else if (request.getSinceDate() > 0) {
                urlBuilder.addParameterEncoded("sinceDate", request.getSinceDate());
            }

            // markAsRead is a nullable flag. null leaves the parameter out entirely, while false
            // is sent explicitly.
            if (request.isMarkAsRead() != null) {
                urlBuilder.addParameterEncoded("markAsRead", request.isMarkAsRead());
            }

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("getMessagesInTopic").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Getting Community Progress has failed");
                if (listener != null) listener.onMessagesFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                // Everything from the optional cache write to the callback is inside one
                // catch-all. Any exception, including one thrown by the listener itself, is logged
                // and reported through onMessagesFailed.
                try {
                    String responseString = message.getData().getString("json");

                    // The cache write is keyed by both community and topic id and happens before
                    // the Gson parse, so the stored JSON reflects the raw response even when
                    // parsing later fails.
                    if (request.isSaveMessagesToDB()) {
                        JsonDatabaseService.insertCommunityMessageJson(context, responseString, request.getCommunityId(), request.getTopicId());
                    }
                    CommunityMessageListResponseModel messagesInTopicModel = new Gson().fromJson(responseString, CommunityMessageListResponseModel.class);

                    listener.onMessagesRetrieved(messagesInTopicModel);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Unable to parse json: " + ex.getMessage());
                    if (listener != null) listener.onMessagesFailed();
                }
            }
        }));
    }
    // endregion

    // region Add Message to Topic
    public interface CommunityAddMessageToTopicListener {
        /**
         * onMessagesFailed covers both transport failures and any exception raised while handling
         * the response.
         */
        void onMessageAdded(CommunityMessageAddResponseModel messageAddResponseModel);
        void onMessagesFailed();
    }

    /**
     * Posts one message, optionally with a file or an existing attachment id, as a multipart form
     * with v=2. getAttachment() is dereferenced without a null check. A request with a null
     * attachment therefore throws inside the try below, is logged, and ends the call with no
     * callback. progressListener reaches only the main attachment's counting body.
     */
    public void addMessageToTopic(final PostAddMessageToTopicRequest request, final CommunityAddMessageToTopicListener listener, CountingFileRequestBody.ProgressListener progressListener) {
        MultipartBody body;
        String url = "https://api.service.example" + POST_ADD_MESSAGE_TO_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));

        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId())
                    .addFormDataPart("lastKnownModificationDate", String.valueOf(request.getLastKnownModificationDate()))
                    .addFormDataPart("text", request.getText())
                    .addFormDataPart("v", "2");

            // attachmentId is sent only when positive and independently of the file path checks
            // below, so one request may carry an attachment id and new file parts together.
            if (request.getAttachment().getId() > 0) {
                builder.addFormDataPart("attachmentId", String.valueOf(request.getAttachment().getId()));
            }


            // File name and File are derived exactly as in addTopicWithMessage: the text after the
            // last '/' and the path component of the parsed Uri.
            if(!TextUtils.isEmpty(request.getAttachment().getPath())) {

                String fileName = request.getAttachment().getPath().substring(request.getAttachment().getPath().lastIndexOf("/") + 1);
                Uri file_uri = Uri.parse(request.getAttachment().getPath());

                builder.addFormDataPart("attachment", fileName, new CountingFileRequestBody(context, new File(file_uri.getPath()), fileName, request.getAttachment().getContentType(), progressListener));
            }

            if(!TextUtils.isEmpty(request.getAttachment().getVideoThumbnailPath())) {

                String fileName = request.getAttachment().getVideoThumbnailPath().substring(request.getAttachment().getVideoThumbnailPath().lastIndexOf("/") + 1);
                Uri file_uri = Uri.parse(request.getAttachment().getVideoThumbnailPath());

                // The thumbnail is a plain file body with no progress reporting, and its media
                // type comes from MediaUtils.getMimeType on the thumbnail path.
                builder.addFormDataPart("attachmentThumbnail", fileName, RequestBody.create(MediaType.parse(MediaUtils.getMimeType(request.getAttachment().getVideoThumbnailPath())), new File(file_uri.getPath())));
            }

            body = builder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        // Unlike the GET methods, the URL carries no query string; every parameter, sessionId
        // included, travels in the multipart body.
        Request httpRequest = new Request.Builder().url(url).tag("addMessageToTopic").post(body).build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Adding message to topic has failed: " + e.getMessage());
                if (listener != null) listener.onMessagesFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                // Parsing, the author refresh and the callback share one catch-all. An exception
                // in any of them is logged and reported through onMessagesFailed.
                try {
                    String responseString = message.getData().getString("json");

                    CommunityMessageAddResponseModel messageAddResponseModel = new Gson().fromJson(responseString, CommunityMessageAddResponseModel.class);
                    // Each returned message's author is overwritten with the locally stored
                    // community user record when one exists. Authors that are missing, or not
                    // found locally, keep the values from the server. This runs before the
                    // callback, so the listener sees the merged authors.
                    for (CommunityMessageModel messageModel : messageAddResponseModel.getMessages())
                    {
                        // Updating new message with current community values
                        if (messageModel.getAuthor() != null)
                        {
                            // One database lookup runs per message with an author, on the thread
                            // running this callback. Three returned messages mean three lookups
                            // before onMessageAdded is called.
                            CommunityUserModel communityUserModel = DatabaseService.getUserInCommunity(context, request.getCommunityId(), messageModel.getAuthor().getId());

                            if (communityUserModel != null)
                            {
                                messageModel.getAuthor().setData(communityUserModel);
                            }
                        }
                    }

                    listener.onMessageAdded(messageAddResponseModel);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Unable to parse json: " + ex.getMessage());
                    if (listener != null) listener.onMessagesFailed();
                }
            }
        }));
    }
    // endregion

    // region  Get Community Topic Attachments
    public interface GetTopicAttchmentListener {
        /**
         * This listener has only a success method, so a transport failure in getTopicAttachments
         * reaches the caller as no callback at all.
         */
        void onGetTopicAttchmentSucceeded(CommunityTopicAttachmentListModel attachmentListModel);
    }
    /**
     * Fetches a page of a topic's attachments. offset and limit are added with addParameter rather
     * than addParameterEncoded, and both are sent on every call. The response is parsed into
     * CommunityTopicAttachmentListModel and is not cached.
     */
    public void getTopicAttachments(final GetCommunityTopicAttachmentsRequest request, final GetTopicAttchmentListener listener){
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_TOPIC_ATTACHMENTS;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));

        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameter("offset", request.getOffset())
                    .addParameter("limit", request.getLimit())
                    ;

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("getTopicAttachments").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only a log line is written. There is no failure method to call, so the caller is
                // never told about the failure.
                LogUtils.e(LOG_TAG, "Getting Community Topic Attachments has failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                CommunityTopicAttachmentListModel attachmentListModel = new Gson().fromJson(responseString, CommunityTopicAttachmentListModel.class);
                listener.onGetTopicAttchmentSucceeded(attachmentListModel);
            }
        }));
    }
    // endregion

    // region Leave Topic
    public interface LeaveTopicListener {
        /**
         * Receives the full CommunityFoldersHashModel, not just its data, because the whole
         * response describes the user's folders after leaving.
         */
        void onLeaveTopicSucceeded(CommunityFoldersHashModel foldersHashModel);
        void onLeaveTopicFailed();
    }

    /**
     * Removes the user from a topic. The user id goes in the path and the topic id in the form
     * body, unlike archiveTopic, which carries the topic id in the path. The whole response is
     * cached as the community's folder JSON, parsed into a hash model and passed to the listener.
     */
    public void leaveTopic(final LeaveTopicRequest request, final LeaveTopicListener listener) {
        FormBody body;
        String url = "https://api.service.example" + POST_LEAVE_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));
        try {
            body = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("topicId", String.valueOf(request.getTopicId()))
                    .build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(url).tag("leaveTopic").post(body).build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onLeaveTopicFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                // The entire response body is stored with insertCommunityJson. In addNewTopic and
                // addNewFolder only the "folders" member is stored, because there the folder data
                // is nested inside a larger response.
                JsonDatabaseService.insertCommunityJson(context, responseString, request.getCommunityId());
                CommunityFoldersHashModel foldersHashModel = new Gson().fromJson(responseString, CommunityFoldersHashModel.class);

                listener.onLeaveTopicSucceeded(foldersHashModel);
            }
        }));
    }
    // endregion

    // region Archive Topic
    public interface ArchiveTopicListener {
        void onArchiveTopicSucceeded(CommunityFoldersHashModel foldersHashModel);
        void onArchiveTopicFailed();
    }

    /**
     * Archives a topic for one user and reuses LeaveTopicRequest for its ids. The topic id travels
     * in the path here, so the form body holds only sessionId. The response is cached and
     * delivered the same way as in leaveTopic.
     */
    public void archiveTopic(final LeaveTopicRequest request, final ArchiveTopicListener listener) {
        FormBody body;
        String url = "https://api.service.example" + POST_ARCHIVE_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));
        try {
            body = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(url).tag("archiveTopic").post(body).build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onArchiveTopicFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                // Caching the returned folder JSON keeps the locally stored folders in step with
                // the archived state before the listener reacts.
                JsonDatabaseService.insertCommunityJson(context, responseString, request.getCommunityId());

                CommunityFoldersHashModel foldersHashModel = new Gson().fromJson(responseString, CommunityFoldersHashModel.class);

                listener.onArchiveTopicSucceeded(foldersHashModel);
            }
        }));
    }
    // endregion

    // region Unarchive Topic
    public interface UnArchiveTopicListener {
        void onUnArchiveTopicSucceeded(CommunityFoldersHashModel foldersHashModel);
        void onUnArchiveTopicFailed();
    }

    /**
     * Restores an archived topic for one user. folderId is sent only when positive. For example,
     * folderId 3 sends folderId=3, while 0 sends no folder field at all. Response handling matches
     * archiveTopic.
     */
    public void unArchiveTopic(final UnArchiveTopicRequest request, final UnArchiveTopicListener listener) {
        FormBody body;
        String url = "https://api.service.example" + POST_UNARCHIVE_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));

        try {
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId());

            if (request.getFolderId() > 0) {
                formBuilder.add("folderId", Integer.toString(request.getFolderId()));
            }
            body = formBuilder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }


        Request httpRequest = new Request.Builder().url(url).tag("unArchiveTopic").post(body).build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(LOG_TAG, "UnArchive request failed");
                if (listener != null) listener.onUnArchiveTopicFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                JsonDatabaseService.insertCommunityJson(context, responseString, request.getCommunityId());

                CommunityFoldersHashModel foldersHashModel = new Gson().fromJson(responseString, CommunityFoldersHashModel.class);

                listener.onUnArchiveTopicSucceeded(foldersHashModel);
            }
        }));
    }
    // endregion

    //region Edit Topic
    public interface EditTopicListener {
        void onEditTopicSucceeded(CommunityFoldersHashModel foldersHashModel);
        void onEditTopicFailed();
    }

    /**
     * Edits topic fields with a PUT form. title and description are sent only when non-empty,
     * usersCanInvite only when non-null, and ownerUserId only when positive, so each field can be
     * changed independently. An empty string leaves its field out rather than sending it blank.
     */
    public void editTopic(final EditCommunityTopicRequest request, final EditTopicListener listener) {
        FormBody body;
        String url = "https://api.service.example" + PUT_EDIT_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));

        try {
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId());

            if (!TextUtils.isEmpty(request.getTitle())) {
                formBuilder.add("title", request.getTitle());
            }

            if (!TextUtils.isEmpty(request.getDescription())) {
                formBuilder.add("description", request.getDescription());
            }

            if (request.getUsersCanInvite() != null) {
                formBuilder.add("usersCanInvite", String.valueOf(request.getUsersCanInvite()));
            }

            if (request.getOwnerUserId() > 0) {
                formBuilder.add("ownerUserId", String.valueOf(request.getOwnerUserId()));
            }

            body = formBuilder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }


        // put(body) makes this a PUT. The tag "updateTopic" differs from the method name, so code
        // matching calls by tag must use this string.
        Request httpRequest = new Request.Builder().url(url).tag("updateTopic").put(body).build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Edit Community Topic has failed");
                if (listener != null) listener.onEditTopicFailed();
                else  LogUtils.d(LOG_TAG, "listener is null, response will not be delivered");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                // The stored topic is updated through DatabaseService from the raw response,
                // instead of through the JSON cache used by the topic fetches.
                DatabaseService.updateModifiedCommunityTopic(context, request.getCommunityId(), responseString);

                // The listener always receives null here, so implementations must not read the
                // argument; the updated topic is available only through the database.
                listener.onEditTopicSucceeded(null);
            }
        }));
    }
    // endregion

    //region Edit Topic Settings
    public interface EditTopicSettingsListener {
        /**
         * Shares its argument type with EditTopicListener, and editTopicSettings likewise passes
         * null on success.
         */
        void onEditTopicSettingsSucceeded(CommunityFoldersHashModel foldersHashModel);
        void onEditTopicSettingsFailed();
    }

    /**
     * Changes one user's settings for a topic with a PUT addressed by community, user and topic
     * id. notificationMode is sent only when non-null and folderId only when positive. The
     * response updates the stored topic through DatabaseService, and the listener receives null.
     */
    public void editTopicSettings(final EditCommunityTopicSettingsRequest request, final EditTopicSettingsListener listener) {
        FormBody body;
        String url = "https://api.service.example" + PUT_EDIT_TOPIC_SETTINGS;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));

        try {
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId());

            if (request.getNotificationMode() != null) {
                // name() sends the enum constant's declared identifier, which does not change if
                // toString is overridden.
                formBuilder.add("notificationMode", String.valueOf(request.getNotificationMode().name()));
            }

            if (request.getFolderId () > 0) {
                formBuilder.add("folderId", String.valueOf(request.getFolderId()));
            }

            body = formBuilder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }


        Request httpRequest = new Request.Builder().url(url).tag("updateTopicSettings").put(body).build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Edit Community Topic Settings has failed");
                if (listener != null) listener.onEditTopicSettingsFailed();
                else  LogUtils.d(LOG_TAG, "listener is null, response will not be delivered");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                DatabaseService.updateModifiedCommunityTopic(context, request.getCommunityId(), responseString);

                listener.onEditTopicSettingsSucceeded(null);
            }
        }));
    }
    // endregion

    // region Invite Users to Topic
    public interface EmptyReturnListener {
        /**
         * A listener for calls whose response carries nothing the caller needs. Success and
         * failure here depend only on transport and HTTP status.
         */
        void onSuccess();
        void onFailure();
    }

    /**
     * Invites users to a topic, selected by a userIds string, a user segment, or everyone. Each
     * selector is added only when set: userIds when non-empty, userSegmentId when positive, and
     * inviteEveryone only when true, so false is never sent.
     */
    public void inviteUsersToTopic(final PostInviteUsersToTopicRequest request, final EmptyReturnListener listener) {
        FormBody body;
        String url = "https://api.service.example" + POST_INVITE_USERS_TO_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));
        try {
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId());

            if (!TextUtils.isEmpty(request.getUserIds())) {
                formBuilder.add("userIds", request.getUserIds());
            }

            if (request.getUserSegmentId() > 0) {
                formBuilder.add("userSegmentId", Integer.toString(request.getUserSegmentId()));
            }

            if (request.isInviteEveryone()) {
                formBuilder.add("inviteEveryone", Boolean.toString(request.isInviteEveryone()));
            }

            body = formBuilder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(url).tag("inviteUsersToTopic").post(body).build();
        Call call = client.newCall(httpRequest);
        // The response is handled without reading the body, and no cache is written.
        call.enqueue(new OkHttpService.SimpleCallback( new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onFailure();
            }

            // Only a successful HTTP status counts as success here. The body is not read.
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) listener.onSuccess();
                else listener.onFailure();
            }
        }));
    }
    // endregion

    // region Get Invitable Users in Topic
    public interface GetInvitableUsersInTopicListener {
        void onInvitableUsersInTopicSucceeded(CommunityUserListModel invitableUsers);
        void onInvitableUsersInTopicFailed();
    }

    /**
     * Lists users who can still be invited to a topic. All four query parameters, flexFilter
     * included, are passed to UrlBuilder on every call with no emptiness check. The result is
     * parsed into CommunityUserListModel and not cached.
     */
    public void getInvitableUsersInTopic(final GetInvitableUsersInTopicRequest request, final GetInvitableUsersInTopicListener listener) {
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_INVITABLE_USERS_IN_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("offset", request.getOffset())
                    .addParameterEncoded("limit", request.getLimit())
                    .addParameterEncoded("flexFilter", request.getFlexFilter())
                    ;

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("getInvitableUsersInTopic").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Getting Invitable Users in Topic has failed");
                if (listener != null) listener.onInvitableUsersInTopicFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                CommunityUserListModel invitableUsersModel = new Gson().fromJson(responseString, CommunityUserListModel.class);

                listener.onInvitableUsersInTopicSucceeded(invitableUsersModel);
            }
        }));
    }
    // endregion

    // region Get Surrounding Messages
    public interface SurroundingMessagesListener {
        void onSurroundingMessagesSucceeded(CommunityMessageListResponseModel surroundingMessages);
        void onSurroundingMessagesFailed();
    }

    /**
     * Fetches the messages around one message, with the message id in the path and v=2 as in
     * getMessagesInTopic. The result uses the same CommunityMessageListResponseModel, so one piece
     * of code can display both. Nothing is cached.
     */
    public void getSurroundingMessages(final GetCommunitySurroundingMessagesRequest request, final SurroundingMessagesListener listener) {
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_SURROUNDING_MESSAGES;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));
        url = url.replaceAll("\\{messageId\\}", String.valueOf(request.getMessageId()));

        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("v", 2);

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("getSurroundingMessages").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Getting Surrounding Messages has failed");
                if (listener != null) listener.onSurroundingMessagesFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                // No author merge or database write happens here, unlike addMessageToTopic, so
                // message authors appear exactly as the server returned them.
                String responseString = message.getData().getString("json");
                CommunityMessageListResponseModel surroundingMessages = new Gson().fromJson(responseString, CommunityMessageListResponseModel.class);

                listener.onSurroundingMessagesSucceeded(surroundingMessages);
            }
        }));
    }
    // endregion

    //region Add Community Folder
    public interface CommunityAddFolderListener {
        /**
         * On success the listener gets the new folder's id and the refreshed folder data from the
         * same response.
         */
        void onAddFolderSucceeded(int folderId, CommunityFoldersModel folders);
        void onAddFolderFailed();
    }

    /**
     * Creates a folder for one user with a form containing sessionId and title. The "folders"
     * member of the response is cached under the community id. The whole response is parsed as
     * UserFolderAddResponseModel to get the folder id and folder data.
     */
    public void addNewFolder(final PostAddFolderRequest request, final CommunityAddFolderListener listener) {
        FormBody body;
        String url = "https://api.service.example" + POST_ADD_FOLDER;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));
        try {
            body = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("title", request.getTitle())
                    .build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(url).tag("addCommunityFolder").post(body).build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onAddFolderFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                try {
                    JSONObject responseObject = new JSONObject(responseString);
                    // As in addNewTopic, a JSONException is only logged. The Gson parse and the
                    // success callback still run afterwards.
                    JsonDatabaseService.insertCommunityJson(context, responseObject.getString("folders"), request.getCommunityId());

                } catch (JSONException e) {
                    LogUtils.d(LOG_TAG, "Error parsing response");
                }
                UserFolderAddResponseModel addFolderResponseModel = new Gson().fromJson(responseString, UserFolderAddResponseModel.class);

                listener.onAddFolderSucceeded(addFolderResponseModel.getFolderId(), addFolderResponseModel.getFolders().getData());
            }
        }));
    }
    // endregion

    // region Remove Posting Users for Topic
    public interface PostingUsersListener {
        /**
         * Shared by the add and remove posting-user calls. Both pass null as the argument on
         * success, so the result must be read from the database.
         */
        void onPostingUsersSucceeded(CommunityFoldersHashModel foldersHashModel);
        void onPostingUsersFailed();
    }

    /**
     * Removes users from a topic's posting list. The users can be chosen by segment, by a userIds
     * string or by the all flag. segmentId is sent when positive, userIds when non-empty and all
     * only when true, so several selectors may be combined in one request.
     */
    public void removePostingUsersForTopic(final PostingUsersInTopicRequest request, final PostingUsersListener listener) {
        FormBody body;
        String url = "https://api.service.example" + POST_REMOVE_POSTING_USERS_IN_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));

        try {
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId());

            if (request.getSegmentId() > 0) {
                formBuilder.add("segmentId", String.valueOf(request.getSegmentId()));
            }

            if (!TextUtils.isEmpty(request.getUserIds())) {
                formBuilder.add("userIds", request.getUserIds());
            }

            if (request.isAll()) {
                formBuilder.add("all", Boolean.toString(request.isAll()));
            }

            body = formBuilder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }


        Request httpRequest = new Request.Builder().url(url).tag("removePostingUsers").post(body).build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onPostingUsersFailed();
                else  LogUtils.d(LOG_TAG, "listener is null, response will not be delivered");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                // The response is applied to the stored topic before the listener is told, so a
                // listener that reloads the topic sees the change.
                DatabaseService.updateModifiedCommunityTopic(context, request.getCommunityId(), responseString);

                listener.onPostingUsersSucceeded(null);

            }
        }));
    }
    // endregion

    // region Add Posting Users for Topic
    public void addPostingUsersForTopic(final PostingUsersInTopicRequest request, final PostingUsersListener listener) {
        FormBody body;
        String url = "https://api.service.example" + POST_ADD_POSTING_USERS_IN_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));

        try {
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId());

            if (request.getSegmentId() > 0) {
                formBuilder.add("segmentId", String.valueOf(request.getSegmentId()));
            }

            if (!TextUtils.isEmpty(request.getUserIds())) {
                formBuilder.add("userIds", request.getUserIds());
            }

            if (request.isAll()) {
                formBuilder.add("all", Boolean.toString(request.isAll()));
            }

            body = formBuilder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }


        Request httpRequest = new Request.Builder().url(url).tag("addPostingUsers").post(body).build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onPostingUsersFailed();
                else  LogUtils.d(LOG_TAG, "listener is null, response will not be delivered");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                DatabaseService.updateModifiedCommunityTopic(context, request.getCommunityId(), responseString);

                listener.onPostingUsersSucceeded(null);

            }
        }));
    }
    // endregion

    // region Get Whitelist Users for Topic
    public interface FilteredUsersInTopicListener {
        /**
         * Shared by the whitelist and blacklist queries. The callback does not say which list it
         * carries, so a listener used for both must rely on which call it made.
         */
        void onFilteredUsersInTopicSucceeded(CommunityUserListModel filteredUsers);
        void onFilteredUsersInTopicFailed();
    }

    /**
     * Lists a topic's whitelisted users. offset and limit are sent on every call and flexFilter
     * only when non-empty, exactly as in getUsersInTopic. The result is parsed into
     * CommunityUserListModel and not cached.
     */
    public void getWhitelistUsersInTopic(final GetUsersInTopicRequest request, final FilteredUsersInTopicListener listener) {
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_WHITELIST_USERS_IN_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());

            urlBuilder.addParameterEncoded("offset", Integer.toString(request.getOffset()));

            urlBuilder.addParameterEncoded("limit", Integer.toString(request.getLimit()));

            if (!TextUtils.isEmpty(request.getFlexFilter()))
            {
                urlBuilder.addParameterEncoded("flexFilter", request.getFlexFilter());
            }

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("getWhitelistUsersInTopic").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onFilteredUsersInTopicFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                CommunityUserListModel whitelistResponseModel = new Gson().fromJson(responseString, CommunityUserListModel.class);

                listener.onFilteredUsersInTopicSucceeded(whitelistResponseModel);
            }
        }));
    }
    // endregion

    // region Get Blacklist Users for Topic
    public void getBlacklistUsersInTopic(final GetUsersInTopicRequest request, final FilteredUsersInTopicListener listener) {
        UrlBuilder urlBuilder;
        String url = "https://api.service.example" + GET_BLACKLIST_USERS_IN_TOPIC;
        url = url.replaceAll("\\{communityId\\}", String.valueOf(request.getCommunityId()));
        url = url.replaceAll("\\{topicId\\}", String.valueOf(request.getTopicId()));
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());

            urlBuilder.addParameterEncoded("offset", Integer.toString(request.getOffset()));

            urlBuilder.addParameterEncoded("limit", Integer.toString(request.getLimit()));

            if (!TextUtils.isEmpty(request.getFlexFilter()))
            {
                urlBuilder.addParameterEncoded("flexFilter", request.getFlexFilter());
            }

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(urlBuilder.getUrl()).tag("getBlacklistUsersInTopic").build();
        Call call = client.newCall(httpRequest);
        call.enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onFilteredUsersInTopicFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                message.setData(bundle);

                String responseString = message.getData().getString("json");
                CommunityUserListModel blacklistResponseModel = new Gson().fromJson(responseString, CommunityUserListModel.class);

                listener.onFilteredUsersInTopicSucceeded(blacklistResponseModel);
            }
        }));
    }
    // endregion
}
