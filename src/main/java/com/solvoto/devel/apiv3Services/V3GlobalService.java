/*
 * Wraps the backend's search, user-segment, user-query, criterion, entity-tag and image-text
 * endpoints as asynchronous calls on the client inherited from BaseOkHttpService. Each public
 * method fills a path template, adds the session id and an optional book or site scope (as query
 * parameters, form fields, JSON or multipart parts), enqueues the request and returns at once.
 * Outcomes come back only through the two-method listener interface declared beside each method: a
 * transport failure goes to the failure method, and a reply goes to the success method. Most
 * success paths first read the body as a string and parse it with Gson into a model. A single
 * lazily created instance is shared through getInstance.
 */
package com.solvoto.devel.apiv3Services;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvoto.devel.api.request.CountingFileRequestBody;
import com.solvoto.devel.communication.book.AddUserSegmentRequest;
import com.solvoto.devel.communication.book.EditUserQueryRequest;
import com.solvoto.devel.communication.book.EditUserSegmentRequest;
import com.solvoto.devel.communication.book.RemoveUserQueryRequest;
import com.solvoto.devel.communication.book.RemoveUserSegmentRequest;
import com.solvoto.devel.communication.book.SegmentCriteriaRequest;
import com.solvoto.devel.communication.book.UserSegmentDetailsRequest;
import com.solvoto.devel.communication.book.UserSegmentQueryCriterionTemplateRequest;
import com.solvoto.devel.communication.book.UserSegmentQueryDetailsRequest;
import com.solvoto.devel.communication.book.UserSegmentRequest;
import com.solvoto.devel.communication.book.UserSegmentUsersRequest;
import com.solvoto.devel.communication.global.SearchRequestModel;
import com.solvoto.devel.communication.global.TextFromImageRequest;
import com.solvoto.devel.communication.tags.GetTagEntityDetailsRequest;
import com.solvoto.devel.communication.tags.PutTagToMessageRequest;
import com.solvoto.devel.helper.BundleBuilder;
import com.solvoto.devel.helper.UrlBuilder;
import com.solvoto.devel.model.search.SearchModel;
import com.solvoto.devel.model.search.TextFromImageModel;
import com.solvoto.devel.model.segment.CreateUserQueryRequestModel;
import com.solvoto.devel.model.segment.CreateUserQueryResponseModel;
import com.solvoto.devel.model.segment.CreateUserSegmentResponse;
import com.solvoto.devel.model.segment.CriterionCategoryListModel;
import com.solvoto.devel.model.segment.CriterionTemplateListModel;
import com.solvoto.devel.model.segment.UserQueryListModel;
import com.solvoto.devel.model.segment.UserQueryModel;
import com.solvoto.devel.model.segment.UserSegmentListModel;
import com.solvoto.devel.model.segment.UserSegmentModel;
import com.solvoto.devel.model.segment.UserSemiAnonymousSummaryListModel;
import com.solvoto.devel.model.tags.EntityTagInfoDetailsModel;
import com.solvoto.devel.service.BaseOkHttpService;
import com.solvoto.devel.service.OkHttpService;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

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

public class V3GlobalService extends BaseOkHttpService {

    /**
     * Tag passed to every LogUtils.e call in this class; it holds the fully qualified class name.
     */
    private static final String LOG_TAG = V3GlobalService.class.getName();

    /**
     * Endpoint paths are appended to a fixed host in each method. Segments written as {name} are
     * placeholders that the calling method replaces through String.replaceAll before the request
     * is built. GET_USER_SEGMENT and EDIT_USER_SEGMENT share one path, as do GET_USER_QUERY and
     * EDIT_USER_QUERY, and are told apart only by the HTTP method, GET versus PUT.
     */
    private static final String SEARCH = "/api/search";
    private static final String GET_USER_SEGMENTS = "/api/user-segments";
    private static final String GET_USER_SEGMENT = "/api/user-segments/{segmentId}";
    private static final String EDIT_USER_SEGMENT = "/api/user-segments/{segmentId}";
    private static final String REMOVE_USER_SEGMENT = "/api/user-segments/remove";
    private static final String ADD_USER_SEGMENT = "/api/user-segments/add";
    private static final String GET_USER_SEGMENT_USERS = "/api/user-segments/{segmentId}/users";
    private static final String GET_USER_QUERIES = "/api/user-queries";
    private static final String GET_USER_QUERY = "/api/user-queries/{queryId}";
    private static final String GET_USER_QUERY_CATEGORIES = "/api/user-queries/categories";
    private static final String GET_USER_QUERY_CRITERION_TEMPLATES = "/api/user-queries/criterion-templates";
    private static final String ADD_USER_QUERY = "/api/user-queries/add";
    private static final String EDIT_USER_QUERY = "/api/user-queries/{queryId}";
    private static final String REMOVE_USER_QUERY = "/api/user-queries/remove";
    private static final String GET_TAG_ENTITY_DETAILS = "/api/tags/entities/{tagEntityTypeId}/{tagEntityId}/details";
    private static final String PUT_TAG_TO_MESSAGE = "/api/tags/entities/{tagEntityTypeId}/{tagEntityId}";
    private static final String POST_TEXT_FROM_IMAGE = "/api/media/text-from-image";

    /**
     * Shared instance filled on the first getInstance call and never cleared by this class.
     */
    private static V3GlobalService instance;

    /**
     * The constructor is public, so callers may create instances apart from the one returned by
     * getInstance.
     */
    public V3GlobalService(Context context) {
        super(context);
    }

    /**
     * Creates the instance on first use and returns the same object afterwards. The context given
     * on later calls is ignored once the instance exists.
     */
    public static V3GlobalService getInstance(Context context) {
        if (instance == null) {
            instance = new V3GlobalService(context);
        }
        return instance;
    }

    /**
     * Posts the search model as JSON. The session id comes from AppUtils, not from the request
     * model, and travels in the query string. The parsed SearchModel is handed to onSearch.
     */
    public void search(SearchRequestModel searchRequest, final SearchListener listener) {
        // Uri.encode percent-escapes reserved characters. A session id such as "a b" therefore
        // becomes "?sessionId=a%20b", so the value cannot split or corrupt the query string.
        String query = "?" + "sessionId=" + Uri.encode(AppUtils.getSessionId());
        String url = "https://api.app-backend.example" + SEARCH + query;

        //convert request model to json
        Gson gson = new Gson();
        String searchRequestStr = gson.toJson(searchRequest);
        // The whole request model serialised by Gson is the POST body; fields Gson skips (for
        // example null ones by default) are not sent.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), searchRequestStr);

        // The tag string is stored on the Request and can be read back through request.tag() on
        // the shared client's calls.
        final Request request = new Request.Builder()
                .url(url)
                .tag("search")
                .post(body)
                .build();

        // enqueue runs the call asynchronously and search returns before any reply arrives. The
        // inner Callback is wrapped in OkHttpService.SimpleCallback.
        client.newCall(request)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Only this failure path checks the listener for null.
                        if (listener != null) listener.onSearchFailed();
                    }

                    @Override

                    public void onResponse(Call call, Response response) throws IOException {
                        //parse the search result and pass it to the success listener
                        Message message = new Message();
                        // response.body().string() reads the whole body and can be called only
                        // once, so the text is captured here. It then goes through a Message
                        // bundle under the key "json" and is read straight back before parsing.
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");
                        // Gson returns null for an empty body, and onSearch then receives a null
                        // model instead of a failure callback.
                        SearchModel responseModel = new Gson().fromJson(responseStr, SearchModel.class);
                        // The success path calls the listener without a null check, so callers are
                        // expected to pass a listener.
                        listener.onSearch(responseModel);
                    }
                }));
    }

    /**
     * Receives search results; onSearchFailed is used only for transport failures reported through
     * onFailure.
     */
    public interface SearchListener {
        void onSearch(SearchModel model);
        void onSearchFailed();
    }

    /**
     * Lists user segments through a GET with every filter in the query string. Any exception while
     * building the URL is logged and the method returns without calling the listener, so no
     * callback of either kind arrives in that case.
     */
    public void getUserSegments(final UserSegmentRequest request, final UserSegmentListener listener) {

        String url = "https://api.app-backend.example" + GET_USER_SEGMENTS;
        final UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());

            // A positive bookId takes precedence over siteId. With bookId 5 and siteId 3 only
            // "bookId=5" is sent; with both at 0 neither scope parameter is added.
            if (request.getBookId() > 0) {
                urlBuilder.addParameterEncoded("bookId", request.getBookId());
            } else if (request.getSiteId() > 0) {
                urlBuilder.addParameterEncoded("siteId", request.getSiteId());
            }

            // Optional filters are sent only when the id is positive or the text is non-empty, so
            // 0 and "" mean no filter.
            if (request.getUserQueryId() > 0) urlBuilder.addParameterEncoded("userQueryId", request.getUserQueryId());
            if (request.getOwnerUserId() > 0) urlBuilder.addParameterEncoded("ownerUserId", request.getOwnerUserId());
            if (!TextUtils.isEmpty(request.getFlexFilter())) urlBuilder.addParameterEncoded("flexFilter", request.getFlexFilter());

            // Paging parameters are sent on every call, including when they are 0.
            urlBuilder.addParameterEncoded("offset", request.getOffset());
            urlBuilder.addParameterEncoded("limit", request.getLimit());
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        // No method is set on the builder, so OkHttp sends a GET.
        final Request getReq = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getUserSegments")
                .build();

        client.newCall(getReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The log line is written before the listener is notified, so it appears
                        // even when listener is null.
                        LogUtils.e(LOG_TAG, "Get User Segments has failed");
                        if (listener != null) listener.onUserSegmentsFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");
                        // The try also wraps the listener call. An exception thrown inside
                        // onUserSegments is swallowed and logged as a parse error, and a body Gson
                        // cannot parse is reported through onUserSegmentsFailed.
                        boolean parsed = false;
                        try {
                            UserSegmentListModel model = new Gson().fromJson(responseStr, UserSegmentListModel.class);
                            parsed = true;
                            listener.onUserSegments(model);
                        } catch (Exception e) {
                            LogUtils.e(LOG_TAG, "Error parsing json");
                            if (!parsed && listener != null) listener.onUserSegmentsFailed();
                        }
                    }
                }));
    }

    /**
     * Receives the segment list; onUserSegmentsFailed covers both transport failures and bodies
     * Gson cannot parse.
     */
    public interface UserSegmentListener {
        void onUserSegments(UserSegmentListModel model);
        void onUserSegmentsFailed();
    }

    /**
     * Fetches one segment by id, with the id in the path and the session and scope in the query
     * string.
     */
    public void getUserSegment(final UserSegmentDetailsRequest detailsRequest, final UserSegmentDetailsListener listener) {

        String url = "https://api.app-backend.example" + GET_USER_SEGMENT;
        // The braces are escaped because { and } are regex metacharacters in replaceAll. With a
        // segment id of 42 the path becomes "/api/user-segments/42".
        url = url.replaceAll("\\{segmentId\\}", String.valueOf(detailsRequest.getUserSegmentId()));
        final UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", detailsRequest.getSessionId());

            // Same book-over-site precedence as getUserSegments: a positive bookId hides any
            // siteId.
            if (detailsRequest.getBookId() > 0) {
                urlBuilder.addParameterEncoded("bookId", detailsRequest.getBookId());
            } else if (detailsRequest.getSiteId() > 0) {
                urlBuilder.addParameterEncoded("siteId", detailsRequest.getSiteId());
            }

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request getReq = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getUserSegment")
                .build();

        client.newCall(getReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Get User Segment has failed");
                        if (listener != null) listener.onUserSegmentFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");

                        // Unlike getUserSegments, parsing here is not guarded, and an empty body
                        // reaches onUserSegment as a null model.
                        UserSegmentModel model = new Gson().fromJson(responseStr, UserSegmentModel.class);
                        listener.onUserSegment(model);
                    }
                }));
    }

    /**
     * Callback pair for getUserSegment; its failure method shares a name with
     * EditUserSegmentListener's but belongs to a separate interface.
     */
    public interface UserSegmentDetailsListener {
        void onUserSegment(UserSegmentModel model);
        void onUserSegmentFailed();
    }

    /**
     * Renames a segment by sending a PUT form to the same path that getUserSegment reads with a
     * GET. Session and scope go in the form body rather than the query string.
     */
    public void editUserSegment(final EditUserSegmentRequest detailsRequest,
                                final EditUserSegmentListener listener) {

        String url = "https://api.app-backend.example" + EDIT_USER_SEGMENT;
        url = url.replaceAll("\\{segmentId\\}", String.valueOf(detailsRequest.getUserSegmentId()));

        RequestBody formBody;
        try {
            FormBody.Builder builder = new FormBody.Builder()
                    .add("sessionId", detailsRequest.getSessionId());

            if (detailsRequest.getBookId() > 0) {
                // Form values must be strings, so the int ids are converted with Integer.toString.
                builder.add("bookId", Integer.toString(detailsRequest.getBookId()));
            } else if (detailsRequest.getSiteId() > 0) {
                builder.add("siteId", Integer.toString(detailsRequest.getSiteId()));
            }

            // The title is added without a check, unlike addUserSegment, which skips an empty
            // title.
            builder.add("title", detailsRequest.getTitle());

            formBody = builder.build();
        } catch (Exception e) {
            // An exception from a getter or from building the form ends the method here; the
            // listener is not notified.
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request editReq = new Request.Builder()
                .url(url)
                .tag("editUserSegment")
                .put(formBody)
                .build();

        client.newCall(editReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Updating User Segment has failed");
                        if (listener != null) listener.onUserSegmentFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The reply body is not read. Any response that reaches the inner
                        // onResponse is reported as an update.
                        listener.onUserSegmentUpdated();
                    }
                }));
    }

    /**
     * Callback pair for editUserSegment; the success method carries no data.
     */
    public interface EditUserSegmentListener {
        void onUserSegmentUpdated();
        void onUserSegmentFailed();
    }

    /**
     * Deletes a segment by POSTing a form to a fixed path. Unlike the read and edit calls, the
     * segment id travels as the userSegmentId form field, not in the path.
     */
    public void removeUserSegment(final RemoveUserSegmentRequest deleteRequest, final RemoveUserSegmentListener listener) {

        RequestBody formBody;
        try {
            FormBody.Builder builder = new FormBody.Builder()
                    .add("sessionId", deleteRequest.getSessionId())
                    .add("userSegmentId", Integer.toString(deleteRequest.getUserSegmentId()));

            if (deleteRequest.getBookId() > 0) {
                builder.add("bookId", Integer.toString(deleteRequest.getBookId()));
            } else if (deleteRequest.getSiteId() > 0) {
                builder.add("siteId", Integer.toString(deleteRequest.getSiteId()));
            }

            formBody = builder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        // The URL has no query string; everything the server needs is in the form body.
        final Request removeReq = new Request.Builder()
                .url("https://api.app-backend.example" + REMOVE_USER_SEGMENT)
                .tag("removeUserSegment")
                .post(formBody)
                .build();

        client.newCall(removeReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Removing User Segment has failed");
                        if (listener != null) listener.onUserSegmentRemoveFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Removal is reported without reading or checking the reply body.
                        listener.onUserSegmentRemoved();
                    }
                }));
    }

    /**
     * Callback pair for removeUserSegment.
     */
    public interface RemoveUserSegmentListener {
        void onUserSegmentRemoved();
        void onUserSegmentRemoveFailed();
    }

    /**
     * Creates a segment from a form in which every field after sessionId is optional. The reply is
     * parsed into a CreateUserSegmentResponse for the listener.
     */
    public void addUserSegment(final AddUserSegmentRequest addRequest, final AddUserSegmentListener listener) {

        RequestBody formBody;
        try {
            FormBody.Builder builder = new FormBody.Builder()
                    .add("sessionId", addRequest.getSessionId());

            if (addRequest.getBookId() > 0) {
                builder.add("bookId", Integer.toString(addRequest.getBookId()));
            } else if (addRequest.getSiteId() > 0) {
                builder.add("siteId", Integer.toString(addRequest.getSiteId()));
            }

            // Each optional field is included only when set. With an empty title, a userQueryId of
            // 7 and empty userIds, the form holds sessionId, the scope field if any, and
            // userQueryId=7.
            if (!TextUtils.isEmpty(addRequest.getTitle())) builder.add("title", addRequest.getTitle());
            // This test is != 0 rather than > 0, so a negative userQueryId such as -1 is still
            // sent.
            if (addRequest.getUserQueryId() != 0) builder.add("userQueryId", Integer.toString(addRequest.getUserQueryId()));
            if (!TextUtils.isEmpty(addRequest.getUserIds())) builder.add("userIds", addRequest.getUserIds());

            formBody = builder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request addReq = new Request.Builder()
                .url("https://api.app-backend.example" + ADD_USER_SEGMENT)
                .tag("addUserSegment")
                .post(formBody)
                .build();

        client.newCall(addReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Adding User Segment has failed");
                        if (listener != null) listener.onUserSegmentAddedFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");
                        // Gson fills the response model from the reply body; an empty body gives a
                        // null model.
                        CreateUserSegmentResponse model = new Gson().fromJson(responseStr, CreateUserSegmentResponse.class);
                        listener.onUserSegmentAdded(model);
                    }
                }));
    }

    /**
     * Callback pair for addUserSegment; the failure method's name differs from the pattern used by
     * the other listeners.
     */
    public interface AddUserSegmentListener {
        void onUserSegmentAdded(CreateUserSegmentResponse responseModel);
        void onUserSegmentAddedFailed();
    }

    /**
     * Pages through the users of one segment: the segment id fills the path, and session, scope,
     * filter and paging go in the query string.
     */
    public void getUserSegmentUsers(final UserSegmentUsersRequest detailsRequest, final UserSegmentUsersListener listener) {

        String url = "https://api.app-backend.example" + GET_USER_SEGMENT_USERS;
        // Same placeholder replacement as getUserSegment, for example segment 9 gives
        // "/api/user-segments/9/users".
        url = url.replaceAll("\\{segmentId\\}", String.valueOf(detailsRequest.getUserSegmentId()));
        final UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", detailsRequest.getSessionId());

            if (detailsRequest.getBookId() > 0) {
                urlBuilder.addParameterEncoded("bookId", detailsRequest.getBookId());
            } else if (detailsRequest.getSiteId() > 0) {
                urlBuilder.addParameterEncoded("siteId", detailsRequest.getSiteId());
            }

            // flexFilter is sent only when non-empty; offset and limit below are sent on every
            // call.
            if (!TextUtils.isEmpty(detailsRequest.getFlexFilter())) urlBuilder.addParameterEncoded("flexFilter", detailsRequest.getFlexFilter());

            urlBuilder.addParameterEncoded("offset", detailsRequest.getOffset());
            urlBuilder.addParameterEncoded("limit", detailsRequest.getLimit());
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request getReq = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getUserSegmentUsers")
                .build();

        client.newCall(getReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // This log text matches the one in getUserSegments, so the two failures
                        // cannot be told apart in the log.
                        LogUtils.e(LOG_TAG, "Get User Segments has failed");
                        if (listener != null) listener.onUserSegmentsUsersFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");

                        // The reply is parsed as a UserSemiAnonymousSummaryListModel and passed on
                        // unchanged.
                        UserSemiAnonymousSummaryListModel model = new Gson().fromJson(responseStr, UserSemiAnonymousSummaryListModel.class);
                        listener.onUserSegmentsUsers(model);
                    }
                }));
    }

    /**
     * Callback pair for getUserSegmentUsers.
     */
    public interface UserSegmentUsersListener {
        void onUserSegmentsUsers(UserSemiAnonymousSummaryListModel model);
        void onUserSegmentsUsersFailed();
    }

    /**
     * Lists user queries using the same UserSegmentRequest type as getUserSegments. Only scope,
     * ownerUserId, flexFilter and paging are read from it; its userQueryId is not sent.
     */
    public void getUserQueries(final UserSegmentRequest request, final UserQueryListener listener) {

        String url = "https://api.app-backend.example" + GET_USER_QUERIES;
        final UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());

            if (request.getBookId() > 0) {
                urlBuilder.addParameterEncoded("bookId", request.getBookId());
            } else if (request.getSiteId() > 0) {
                urlBuilder.addParameterEncoded("siteId", request.getSiteId());
            }

            // ownerUserId is added only when positive, so 0 returns queries without an owner
            // filter.
            if (request.getOwnerUserId() > 0) {
                urlBuilder.addParameterEncoded("ownerUserId", request.getOwnerUserId());
            }
            if (!TextUtils.isEmpty(request.getFlexFilter())) urlBuilder.addParameterEncoded("flexFilter", request.getFlexFilter());

            urlBuilder.addParameterEncoded("offset", request.getOffset());
            urlBuilder.addParameterEncoded("limit", request.getLimit());
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request getReq = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getUserQueries")
                .build();

        client.newCall(getReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Get User Queries has failed");
                        if (listener != null) listener.onUserQueriesFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");
                        // The list is parsed without a guard; a body Gson cannot read is not
                        // turned into onUserQueriesFailed here.
                        UserQueryListModel model = new Gson().fromJson(responseStr, UserQueryListModel.class);
                        listener.onUserQueries(model);
                    }
                }));
    }

    /**
     * Callback pair for getUserQueries.
     */
    public interface UserQueryListener {
        void onUserQueries(UserQueryListModel model);
        void onUserQueriesFailed();
    }

    /**
     * Fetches one user query by id. The id fills the {queryId} placeholder, and session and scope
     * go in the query string.
     */
    public void getUserQuery(final UserSegmentQueryDetailsRequest detailsRequest, final UserSegmentQueryDetailsListener listener) {

        String url = "https://api.app-backend.example" + GET_USER_QUERY;
        // With a query id of 12 the path becomes "/api/user-queries/12".
        url = url.replaceAll("\\{queryId\\}", String.valueOf(detailsRequest.getUserQueryId()));
        final UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", detailsRequest.getSessionId());

            if (detailsRequest.getBookId() > 0) {
                urlBuilder.addParameterEncoded("bookId", detailsRequest.getBookId());
            } else if (detailsRequest.getSiteId() > 0) {
                urlBuilder.addParameterEncoded("siteId", detailsRequest.getSiteId());
            }

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request getReq = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getUserQuery")
                .build();

        client.newCall(getReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Get User Query has failed");
                        if (listener != null) listener.onUserSegmentQueryFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");

                        UserQueryModel model = new Gson().fromJson(responseStr, UserQueryModel.class);
                        listener.onUserSegmentQuery(model);
                    }
                }));

    }

    /**
     * Callback pair for getUserQuery.
     */
    public interface UserSegmentQueryDetailsListener {
        void onUserSegmentQuery(UserQueryModel model);
        void onUserSegmentQueryFailed();
    }

    /**
     * Loads the criterion categories with only session and scope as parameters.
     */
    public void getUserQueryCategories(final SegmentCriteriaRequest request, final UserQueryCategoriesListener listener) {

        String url = "https://api.app-backend.example" + GET_USER_QUERY_CATEGORIES;
        final UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());

            if (request.getBookId() > 0) {
                urlBuilder.addParameterEncoded("bookId", request.getBookId());
            } else if (request.getSiteId() > 0) {
                urlBuilder.addParameterEncoded("siteId", request.getSiteId());
            }

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request getReq = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getUserQueryCategories")
                .build();

        client.newCall(getReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Get User Query Categories has failed");
                        if (listener != null) listener.onUserQueryCategoriesFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");

                        // The category list is parsed into CriterionCategoryListModel for the
                        // listener.
                        CriterionCategoryListModel model = new Gson().fromJson(responseStr, CriterionCategoryListModel.class);
                        listener.onUserQueryCategories(model);
                    }
                }));
    }

    /**
     * Callback pair for getUserQueryCategories.
     */
    public interface UserQueryCategoriesListener {
        void onUserQueryCategories(CriterionCategoryListModel model);
        void onUserQueryCategoriesFailed();
    }

    /**
     * Loads criterion templates for one category. categoryId is sent on every call, including when
     * it is 0, while entity filters are optional.
     */
    public void getUserQueryCriterionTemplates(final UserSegmentQueryCriterionTemplateRequest request, final UserQueryCriterionTemplatesListener listener) {

        String url = "https://api.app-backend.example" + GET_USER_QUERY_CRITERION_TEMPLATES;
        final UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("categoryId", request.getCategoryId());

            if (request.getBookId() > 0) {
                urlBuilder.addParameterEncoded("bookId", request.getBookId());
            } else if (request.getSiteId() > 0) {
                urlBuilder.addParameterEncoded("siteId", request.getSiteId());
            }

            // entityId and entityTypeId are each added only when positive, and independently of
            // each other, so one may be sent without the other.
            if (request.getEntityId() > 0) urlBuilder.addParameterEncoded("entityId", request.getEntityId());
            if (request.getEntityTypeId() > 0) urlBuilder.addParameterEncoded("entityTypeId", request.getEntityTypeId());

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request getReq = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getUserQueryCriterionTemplates")
                .build();

        client.newCall(getReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Get User Query Criterion Templates has failed");
                        if (listener != null) listener.onUserQueryCriterionTemplatesFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");

                        CriterionTemplateListModel model = new Gson().fromJson(responseStr, CriterionTemplateListModel.class);
                        listener.onUserQueryCriterionTemplates(model);
                    }
                }));
    }

    /**
     * Callback pair for getUserQueryCriterionTemplates.
     */
    public interface UserQueryCriterionTemplatesListener {
        void onUserQueryCriterionTemplates(CriterionTemplateListModel model);
        void onUserQueryCriterionTemplatesFailed();
    }

    /**
     * Creates a user query by POSTing the whole request model as JSON. As in search, the session
     * id comes from AppUtils and rides in the query string. There is no try block here, so no path
     * returns without enqueuing.
     */
    public void addUserQuery(CreateUserQueryRequestModel request, final AddUserQueryListener listener) {

        //append sessionId
        String url = "https://api.app-backend.example" + ADD_USER_QUERY;
        // Example: a session id "s1" gives ".../api/user-queries/add?sessionId=s1".
        url = url + "?" + "sessionId=" + Uri.encode(AppUtils.getSessionId());

        //convert request model to json
        Gson gson = new Gson();
        String requestStr = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestStr);

        final Request addReq = new Request.Builder()
                .url(url)
                .tag("addUserQuery")
                .post(body)
                .build();

        client.newCall(addReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Adding User Query has failed");
                        if (listener != null) listener.onUserQueryAddedFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");
                        // The reply is parsed into CreateUserQueryResponseModel; an empty body
                        // yields null.
                        CreateUserQueryResponseModel model = new Gson().fromJson(responseStr, CreateUserQueryResponseModel.class);
                        listener.onUserQueryAdded(model);
                    }
                }));
    }

    /**
     * Callback pair for addUserQuery.
     */
    public interface AddUserQueryListener {
        void onUserQueryAdded(CreateUserQueryResponseModel model);
        void onUserQueryAddedFailed();
    }

    /**
     * Renames a user query through a PUT form to the same path that getUserQuery reads with a GET.
     */
    public void editUserQuery(final EditUserQueryRequest detailsRequest,
                                final EditUserQueryListener listener) {

        String url = "https://api.app-backend.example" + EDIT_USER_QUERY;
        // The {queryId} placeholder is filled before the form is built, so the id is never part of
        // the form body.
        url = url.replaceAll("\\{queryId\\}", String.valueOf(detailsRequest.getUserQueryId()));

        RequestBody formBody;
        try {
            FormBody.Builder builder = new FormBody.Builder()
                    .add("sessionId", detailsRequest.getSessionId());

            if (detailsRequest.getBookId() > 0) {
                builder.add("bookId", Integer.toString(detailsRequest.getBookId()));
            } else if (detailsRequest.getSiteId() > 0) {
                builder.add("siteId", Integer.toString(detailsRequest.getSiteId()));
            }

            // As in editUserSegment, the title is added without a check.
            builder.add("title", detailsRequest.getTitle());

            formBody = builder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request editReq = new Request.Builder()
                .url(url)
                .tag("editUserQuery")
                .put(formBody)
                .build();

        client.newCall(editReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Updating User Query has failed");
                        if (listener != null) listener.onUserQueryFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The reply is not inspected; any response reaching the inner onResponse
                        // counts as an update.
                        listener.onUserQueryUpdated();
                    }
                }));
    }

    /**
     * Callback pair for editUserQuery.
     */
    public interface EditUserQueryListener {
        void onUserQueryUpdated();
        void onUserQueryFailed();
    }

    /**
     * Deletes a user query by POSTing its id as the userQueryId form field to a fixed path.
     */
    public void removeUserQuery(final RemoveUserQueryRequest deleteRequest, final RemoveUserQueryListener listener) {

        RequestBody formBody;
        try {
            FormBody.Builder builder = new FormBody.Builder()
                    .add("sessionId", deleteRequest.getSessionId())
                    .add("userQueryId", Integer.toString(deleteRequest.getUserQueryId()));

            if (deleteRequest.getBookId() > 0) {
                builder.add("bookId", Integer.toString(deleteRequest.getBookId()));
            } else if (deleteRequest.getSiteId() > 0) {
                builder.add("siteId", Integer.toString(deleteRequest.getSiteId()));
            }

            formBody = builder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request removeReq = new Request.Builder()
                .url("https://api.app-backend.example" + REMOVE_USER_QUERY)
                .tag("removeUserQuery")
                .post(formBody)
                .build();

        client.newCall(removeReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Removing User Query has failed");
                        if (listener != null) listener.onUserQueryRemoveFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Removal is reported without reading the reply body.
                        listener.onUserQueryRemoved();
                    }
                }));
    }

    /**
     * Callback pair for removeUserQuery.
     */
    public interface RemoveUserQueryListener {
        void onUserQueryRemoved();
        void onUserQueryRemoveFailed();
    }

    /**
     * Reads the tag details of one entity. The path takes both the entity type id and the entity
     * id, and the only query parameter is sessionId, with no book or site scope.
     */
    public void getTagEntityDetails(final GetTagEntityDetailsRequest detailsRequest,
                                  final TagEntityDetailsListener listener) {

        String url = "https://api.app-backend.example" + GET_TAG_ENTITY_DETAILS;
        // Each placeholder is replaced separately. With entity type 3 and entity 77 the path
        // becomes "/api/tags/entities/3/77/details".
        url = url.replaceAll("\\{tagEntityTypeId\\}", String.valueOf(detailsRequest.getEntityTypeId()));
        url = url.replaceAll("\\{tagEntityId\\}", String.valueOf(detailsRequest.getEntityId()));
        final UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", detailsRequest.getSessionId());
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request getReq = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getTagEntityDetails")
                .build();

        client.newCall(getReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // This failure path does not log before calling the listener.
                        if (listener != null) listener.onTagDetailsFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");

                        EntityTagInfoDetailsModel model = new Gson().fromJson(responseStr, EntityTagInfoDetailsModel.class);
                        listener.onTagDetails(model);
                    }
                }));
    }

    /**
     * Callback pair for getTagEntityDetails.
     */
    public interface TagEntityDetailsListener {
        void onTagDetails(EntityTagInfoDetailsModel model);
        void onTagDetailsFailed();
    }

    /**
     * Applies a tag value to an entity with a PUT form to the entity path. sessionId and tagId are
     * sent on every call, plus exactly one kind of value chosen by the chain below. The reply is
     * parsed into the same model getTagEntityDetails returns.
     */
    public void putTagToMessage(final PutTagToMessageRequest detailsRequest,
                                    final PutTagToMessageListener listener) {

        String url = "https://api.app-backend.example" + PUT_TAG_TO_MESSAGE;
        url = url.replaceAll("\\{tagEntityTypeId\\}", String.valueOf(detailsRequest.getEntityTypeId()));
        url = url.replaceAll("\\{tagEntityId\\}", String.valueOf(detailsRequest.getEntityId()));

        RequestBody formBody;
        try {
            FormBody.Builder builder = new FormBody.Builder()
                    .add("sessionId", detailsRequest.getSessionId());

            builder.add("tagId", Integer.toString(detailsRequest.getTagId()));
            // The branches are checked in order and only the first match is sent. A positive date
            // wins. Otherwise both coordinates must be non-null. Otherwise non-empty tagOptionIds
            // is used. For example, date 0, latitude null and tagOptionIds "4,5" sends only
            // tagOptionIds=4,5.
            if (detailsRequest.getDate() > 0) {
                builder.add("date", Long.toString(detailsRequest.getDate()));
            } else if (detailsRequest.getLatitude() != null && detailsRequest.getLongitude() != null) {
                // Double.toString gives forms such as "51.5" or "-0.12"; both coordinates are sent
                // together or not at all.
                builder.add("latitude",  Double.toString(detailsRequest.getLatitude()));
                builder.add("longitude", Double.toString(detailsRequest.getLongitude()));
            } else if (!TextUtils.isEmpty(detailsRequest.getTagOptionIds())) {
                builder.add("tagOptionIds", detailsRequest.getTagOptionIds());
            } else {
                // The last branch adds untagOptionIds with no emptiness check, even when none of
                // the earlier values are set.
                builder.add("untagOptionIds", detailsRequest.getUntagOptionIds());
            }

            formBody = builder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        final Request putReq = new Request.Builder()
                .url(url)
                .tag("putTagMessage")
                .put(formBody)
                .build();

        client.newCall(putReq)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(LOG_TAG, "Updating User Segment has failed");
                        if (listener != null) listener.onMessageTagUpdateFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");

                        EntityTagInfoDetailsModel model = new Gson().fromJson(responseStr, EntityTagInfoDetailsModel.class);
                        // The updated tag info is parsed from the reply and handed to
                        // onMessageTagUpdated.
                        listener.onMessageTagUpdated(model);
                    }
                }));
    }

    /**
     * Callback pair for putTagToMessage.
     */
    public interface PutTagToMessageListener {
        void onMessageTagUpdated(EntityTagInfoDetailsModel model);
        void onMessageTagUpdateFailed();
    }

    /**
     * Callback pair for textFromImage.
     */
    public interface TextFromImageListener {
        void onTextFromImage(TextFromImageModel model);
        void onTextFromImageFailed();
    }

    /**
     * Uploads an optional image as multipart form data and receives the extracted text. The
     * progress listener is handed to the file part's request body, and the listener receives the
     * parsed TextFromImageModel. Without an attachment, only the sessionId part is posted.
     */
    public void textFromImage(TextFromImageRequest textFromImageRequest, TextFromImageListener listener, CountingFileRequestBody.ProgressListener progressListener) {
        MultipartBody multipartBody;
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", textFromImageRequest.getSessionId());

            // The file part is added only when an attachment exists and its path is non-empty.
            if (textFromImageRequest.getAttachment() != null && !TextUtils.isEmpty(textFromImageRequest.getAttachment().getPath()))
                {
                    // The file name is the text after the last "/". "/storage/pics/a.jpg" gives
                    // "a.jpg", and a path with no "/" gives the whole path, since lastIndexOf
                    // returns -1 and the substring starts at 0.
                    String fileName = textFromImageRequest.getAttachment().getPath().substring(textFromImageRequest.getAttachment().getPath().lastIndexOf("/") + 1);
                    Uri selectedImageUri = Uri.parse(textFromImageRequest.getAttachment().getPath());
                    File selectedImageFile = new File(selectedImageUri.getPath());

                    // The part body wraps the file with its name, the attachment's content type
                    // and the progress listener.
                    builder.addFormDataPart("attachment", fileName, new CountingFileRequestBody(context, selectedImageFile, fileName, textFromImageRequest.getAttachment().getContentType(), progressListener));
            }

            multipartBody = builder.build();
        } catch (Exception e) {
            // Any exception while assembling the parts is logged and the method returns without
            // notifying either listener.
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        //make call
        final Request req = new Request.Builder()
                .url("https://api.app-backend.example" + POST_TEXT_FROM_IMAGE)
                .tag("textFromImage")
                .post(multipartBody)
                .build();


        client.newCall(req)
                .enqueue(new OkHttpService.SimpleCallback(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Transport failures skip logging and go straight to the listener when one
                        // is given.
                        if (listener != null) listener.onTextFromImageFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = new Message();
                        message.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());
                        String responseStr = message.getData().getString("json");
                        // Unlike the other methods, parsing uses the Gson instance from
                        // KnowledgeApp instead of a new default Gson.
                        TextFromImageModel model = KnowledgeApp.getGson().fromJson(responseStr, TextFromImageModel.class);
                        listener.onTextFromImage(model);
                    }
                }));
    }
}
