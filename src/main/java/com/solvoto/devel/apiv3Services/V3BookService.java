/*
 * Sends the app's book, announcement, content, assessment, survey, contact and personal-storage
 * requests to one REST backend with OkHttp, and reports each outcome through a listener interface
 * made for that operation. Nearly every public method takes the same path: fill the {placeholders}
 * of a path template from a request object, add the session id plus optional hash, paging or
 * filter values as query parameters or body fields, enqueue the call asynchronously, then read the
 * reply as JSON, parse it with Gson and hand the model to the listener. Several readers also pass
 * the raw JSON to JsonDatabaseService, keyed by book and sometimes by user, before or after
 * parsing depending on the method. One shared instance comes from getInstance and holds the
 * Context and OkHttp client inherited from BaseOkHttpService. No method needs another to have run
 * first.
 */
package com.solvoto.devel.apiv3Services;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvoto.devel.api.request.CountingFileRequestBody;
import com.solvoto.devel.communication.assessment.BookAssessmentRequest;
import com.solvoto.devel.communication.book.AnnouncementRequest;
import com.solvoto.devel.communication.book.BookPageRequest;
import com.solvoto.devel.communication.book.BookSurveyRequest;
import com.solvoto.devel.communication.book.GetBookAndContentInfoRequest;
import com.solvoto.devel.communication.book.GetBookAnnouncementRequest;
import com.solvoto.devel.communication.book.GetBookContactsRequest;
import com.solvoto.devel.communication.book.GetBookServicesAndContentRequest;
import com.solvoto.devel.communication.book.GetBookSingleFeatureRequest;
import com.solvoto.devel.communication.book.GetContactDetailsRequest;
import com.solvoto.devel.communication.book.GetContactTopicRequest;
import com.solvoto.devel.communication.book.PostAddContentPageRequest;
import com.solvoto.devel.communication.book.PostRecordEventRequest;
import com.solvoto.devel.communication.book.ProfileFieldAccessRequest;
import com.solvoto.devel.communication.book.SurveyResultsRequest;
import com.solvoto.devel.communication.book.UserProfileRequest;
import com.solvoto.devel.communication.storage.GetStorageItemsRequest;
import com.solvoto.devel.communication.storage.PostArchiveStorageItemRequest;
import com.solvoto.devel.communication.storage.PostRemoveStorageItemRequest;
import com.solvoto.devel.communication.storage.PostStorageItemRequest;
import com.solvoto.devel.communication.storage.PutStorageItemRequest;
import com.solvoto.devel.helper.BundleBuilder;
import com.solvoto.devel.helper.UrlBuilder;
import com.solvoto.devel.model.announcements.AnnouncementListModel;
import com.solvoto.devel.model.announcements.AnnouncementModel;
import com.solvoto.devel.model.announcements.AnnouncementPublishStateEnum;
import com.solvoto.devel.model.assessment.AssessmentListResponseModel;
import com.solvoto.devel.model.book.AddContentChapterPageResponseModel;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookSurveysModel;
import com.solvoto.devel.model.book.ContentResponseModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.contact.ContactDetailsHashModel;
import com.solvoto.devel.model.contact.ContactDetailsModel;
import com.solvoto.devel.model.contact.ContactListModel;
import com.solvoto.devel.model.storage.AddStorageItemResponseModel;
import com.solvoto.devel.model.storage.StorageItemListModel;
import com.solvoto.devel.model.storage.StorageItemModel;
import com.solvoto.devel.model.survey.SurveyResultModel;
import com.solvoto.devel.model.survey.SurveyResultUserAnswerListModel;
import com.solvoto.devel.model.survey.SurveyUserListResponseModel;
import com.solvoto.devel.model.user.BookUserProfileConfigResponseHashModel;
import com.solvoto.devel.model.user.UserListResponseModel;
import com.solvoto.devel.service.BaseOkHttpService;
import com.solvoto.devel.service.JsonDatabaseService;
import com.solvoto.devel.service.OkHttpService;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.MediaUtils;
import com.solvoto.devel.utils.Utils;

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

public class V3BookService extends BaseOkHttpService {

    private static final String LOG_TAG = V3BookService.class.getName();

    /**
     * Read endpoints, all sent as GET with the session id in the query string. Each {name} token
     * is filled by the calling method with String.valueOf of the matching request getter, through
     * a regex replaceAll, so the braces are escaped there. For example bookId 42 and surveyId 7
     * turn GET_SURVEY_RESULTS into /api/books/42/surveys/7/results before the host prefix is
     * joined in front.
     */
    private static final String GET_BOOK_SERVICES_AND_CONTENT = "/api/books/{bookId}/all";
    private static final String GET_THIS_BOOK_ANNOUNCEMENTS = "/api/books/{bookId}/announcements";
    /**
     * Differs from GET_THIS_BOOK_ANNOUNCEMENTS only by the trailing /all. The two are handled
     * differently: the shorter path's reply is stored unparsed, while this one is parsed into an
     * AnnouncementListModel and given to the listener without being stored.
     */
    private static final String GET_ALL_BOOK_ANNOUNCEMENTS = "/api/books/{bookId}/announcements/all";
    /**
     * Same path as EDIT_ANNOUNCEMENT. getBookAnnouncement sends it as GET and updateAnnouncement
     * as PUT, so only the HTTP method separates reading one announcement from editing it.
     */
    private static final String GET_BOOK_ANNOUNCEMENT = "/api/books/{bookId}/announcements/{announcementId}";
    private static final String GET_ASSESSMENTS = "/api/books/{bookId}/assessments";
    /**
     * Keyed by content id rather than book id. getContents learns the owning book id only from the
     * parsed reply, and uses that id when storing the JSON.
     */
    private static final String GET_CONTENT_CHAPTERS = "/api/contents/{contentId}";
    private static final String GET_USER_PROFILE_CONFIG = "/api/books/{bookId}/user-profile/config";
    private static final String GET_SURVEYS = "/api/books/{bookId}/surveys";
    private static final String GET_SURVEY_RESULTS = "/api/books/{bookId}/surveys/{surveyId}/results";
    private static final String GET_SURVEY_QUESTION_RESULTS = "/api/books/{bookId}/surveys/{surveyId}/questions/{questionId}/results";
    private static final String GET_SURVEY_USERS_WITH_PROGRESS = "/api/books/{bookId}/surveys/{surveyId}/users-with-progress";
    private static final String GET_CONTACT_DETAILS = "/api/books/{bookId}/contacts/{userId}";
    private static final String GET_CONTACTS = "/api/books/{bookId}/contacts";
    private static final String GET_CONTACTS_WITH_ACTIVITY = "/api/books/{bookId}/contacts/with-activity";
    private static final String GET_USERS = "/api/books/{bookId}/users";
    private static final String GET_CONTACT_TOPIC = "/api/books/{bookId}/contacts/{userId}/topic";
    private static final String GET_STORAGE_ITEMS = "/api/books/{bookId}/storage/{userId}/items";
    /**
     * Shares its prefix with PUT_FIELD_ACCESS_CHANGE, which adds one /{fieldId} segment to address
     * a single field for the same owner and viewer pair.
     */
    private static final String GET_REQUESTORS_FIELD_ACCESS = "/api/books/{bookId}/contacts/{userId}/viewers/{viewerUserId}/fields";

    /**
     * Endpoints that send their data in a POST body, form-encoded or multipart, instead of in
     * query parameters. Each one still carries sessionId as a body field, not in the URL.
     */
    private static final String ADD_ANNOUNCEMENT = "/api/books/{bookId}/announcements/add";
    private static final String ADD_MEDIA = "/api/books/{bookId}/media/add";
    /**
     * The only write template keyed by content and chapter ids instead of a book id.
     * contentAddPage fills both from its request.
     */
    private static final String POST_CONTENT_ADD_PAGE = "/api/contents/{contentId}/chapters/{chapterId}/pages/add";
    private static final String POST_ANNOUNCEMENT_MARK_AS_READ = "/api/books/{bookId}/announcements/{announcementId}/mark-as-read";
    private static final String POST_STORAGE_ITEM = "/api/books/{bookId}/storage/{userId}/items/add";
    /**
     * Archive, unarchive and remove share the same {bookId}/{userId} pair and carry the affected
     * item ids in the form body rather than in the path.
     */
    private static final String POST_ARCHIVE_STORAGE_ITEM = "/api/books/{bookId}/storage/{userId}/items/archive";
    private static final String POST_UNARCHIVE_STORAGE_ITEM = "/api/books/{bookId}/storage/{userId}/items/unarchive";
    private static final String POST_REMOVE_STORAGE_ITEM = "/api/books/{bookId}/storage/{userId}/items/remove";
    /**
     * Target of postRecordEvent, which sends the request's events serialized by Gson into a single
     * form field.
     */
    private static final String POST_THIS_BOOK_RECORD_EVENT = "/api/books/{bookId}/record-event";

    /**
     * Write endpoints with ids in the path. PUBLISH_ANNOUNCEMENT is sent with POST; the other
     * three templates in this group are sent with PUT.
     */
    private static final String PUBLISH_ANNOUNCEMENT = "/api/books/{bookId}/announcements/{announcementId}/publish";
    private static final String EDIT_ANNOUNCEMENT = "/api/books/{bookId}/announcements/{announcementId}";
    private static final String PUT_FIELD_ACCESS_CHANGE = "/api/books/{bookId}/contacts/{userId}/viewers/{viewerUserId}/fields/{fieldId}";
    /**
     * Unlike the add, archive and remove storage paths, this one puts the item id in the URL, so
     * editStorageItem changes exactly one item per call.
     */
    private static final String PUT_STORAGE_ITEM = "/api/books/{bookId}/storage/{userId}/items/{itemId}";

    /**
     * Shared instance, created on the first getInstance call and returned unchanged on every later
     * one.
     */
    private static V3BookService instance;

    /**
     * Returns the shared service. Only the Context given on the first call reaches the
     * constructor; contexts passed on later calls are ignored, so every JsonDatabaseService write
     * below uses whatever Context the first caller supplied.
     */
    public static V3BookService getInstance(Context context) {
        if (instance == null)
            instance = new V3BookService(context);
        return instance;
    }

    /**
     * Protected, so outside this package only getInstance or a subclass creates instances. The
     * Context goes to BaseOkHttpService; the client and context fields used by the methods below
     * are inherited from that class, not declared here.
     */
    protected V3BookService(Context context) {
        super(context);
    }

    /*** LISTENERS ***/

    public interface BookServicesAndContentListener {
        /**
         * Receives the parsed model only after the raw JSON has already been written twice through
         * JsonDatabaseService, so the stored copy and this model come from the same reply.
         */
        void onBookServicesAndContent(BookAllModel bookAll);

        /**
         * Raised both for a transport failure and for JSON that Gson cannot parse. An exception
         * while building the URL raises nothing; the method just logs and returns.
         */
        void onBookServicesAndContentError();
    }

    public interface BookAnnouncementsListener {
        /**
         * Carries no model. On success the reply has already gone to
         * JsonDatabaseService.insertAnnouncementJson, and this signal is all the caller receives.
         * A transport failure produces no callback at all, since the interface has no error
         * method.
         */
        void onBookAnnouncements();
    }

    public interface BookAnnouncementReadListener {
        /**
         * Fired for any HTTP reply, whatever its status code. The body is closed without being
         * read.
         */
        void onBookAnnouncementRead();
    }

    public interface BookAnnouncementAddedListener {
        /**
         * Fired for any HTTP reply to the multipart upload. The reply body is discarded, so no id
         * or model of the new announcement reaches the caller.
         */
        void onBookAnnouncementAdded();

        /**
         * Reached only on transport failure. A status code the server sends back still counts as
         * added.
         */
        void onBookAnnouncementError();
    }

    public interface BookAnnouncementUpdateListener {
        /**
         * Fired for any reply to the PUT. The body is closed unread, so the caller learns nothing
         * about the saved state from it.
         */
        void onBookAnnouncementUpdated();

        /**
         * Transport failures only, as for the add listener.
         */
        void onBookAnnouncementError();
    }

    public interface BookAnnouncementPublishListener {
        /**
         * Only success is reported. A failed publish is logged and the listener hears nothing.
         */
        void onBookAnnouncementPublished();
    }

    public interface BookAnnouncementListener {
        /**
         * Receives the Gson-parsed reply. For an empty body Gson returns null, and that null is
         * passed on unchanged.
         */
        void onBookAnnouncement(AnnouncementModel announcement);

        /**
         * Raised only from onFailure. A parse exception is not routed here.
         */
        void onBookAnnouncementError();
    }

    public interface BookAllAnnouncementsListener {
        /**
         * Invoked only when the reply parses. Transport and parse failures are both logged with no
         * callback.
         */
        void onBookAllAnnouncements(AnnouncementListModel allAnnouncement);
    }

    public interface BookAssessmentListener {
        /**
         * Receives the parsed list after its JSON has been stored under the request's book id.
         */
        void onBookAssessments(AssessmentListResponseModel assessments);

        /**
         * Raised only on transport failure. A parse failure is logged and skips both storage and
         * notification.
         */
        void onBookAssessmentError();
    }

    public interface ContentChaptersListener {
        /**
         * Success needs a parsed reply whose config and config data are both present. The JSON is
         * stored under the owner book id from that data before this call.
         */
        void onContentChapters(ContentResponseModel contentResponseModel);

        /**
         * Transport failure only. A parse exception, or one thrown by storage or by
         * onContentChapters itself, is logged with no callback.
         */
        void onContentChaptersFailed();

        /**
         * Fired when the reply parses but has no config or no config data, including when Gson
         * returns null for an empty body. Nothing is stored in that case.
         */
        void onContentChaptersNotReady();
    }

    public interface UserProfileListener {
        /**
         * Receives the parsed config. The raw JSON was stored before parsing, so it is in
         * JsonDatabaseService even if this is never called.
         */
        void onUserProfile(BookUserProfileConfigResponseHashModel bookUserProfileConfigResponse);

        /**
         * Transport failure only. A reply Gson rejects is logged after being stored and produces
         * no callback.
         */
        void onUserProfileFailed();
    }

    public interface BookMediaListener {
        /**
         * Receives the AttachmentModel parsed from the upload reply. A null is possible if the
         * body is empty.
         */
        void onMediaAdded(AttachmentModel attachmentModel);

        void onMediaFailed();
    }

    public interface BookPageListener {
        /**
         * Receives the parsed reply to the page POST.
         */
        void onPageAdded(AddContentChapterPageResponseModel pageResponseModel);

        void onPageFailed();
    }

    public interface BookSurveyListener {
        /**
         * Receives the parsed surveys after the JSON is stored under the book id.
         */
        void onBookSurveys(BookSurveysModel surveys);

        /**
         * Transport failure only. A parse failure stores nothing and is only logged.
         */
        void onBookSurveyError();
    }

    public interface SurveyResultsListener {
        /**
         * If one class implements several of the survey listeners, the onSurveyResults overloads
         * stay distinct by parameter type, but a single onSurveyResultsError method then serves
         * every one of them.
         */
        void onSurveyResults(SurveyResultModel surveyResults);

        void onSurveyResultsError();
    }

    public interface SurveyQuestionResultsListener {
        /**
         * Receives one page of answers to a single question, sized by the request's offset and
         * limit.
         */
        void onSurveyResults(SurveyResultUserAnswerListModel questionResults);

        void onSurveyResultsError();
    }

    public interface SurveyUserResultsListener {
        /**
         * Receives one page of users with their progress on a survey.
         */
        void onSurveyResults(SurveyUserListResponseModel userResults);

        void onSurveyResultsError();
    }

    public interface BookContactsListener {
        /**
         * Shared by getContacts and getContactsWithActivity. Both deliver a ContactListModel, and
         * nothing in the callback tells which endpoint answered.
         */
        void onBookContacts(ContactListModel contacts);

        void onBookContactsFailed();
    }

    public interface BookContactDetailsListener {
        /**
         * Shared by getContactDetails, updateFieldAccess and getRequestorsFieldAccess. In each
         * case the argument is the data part of a parsed ContactDetailsHashModel, not the wrapper.
         */
        void onBookContactDetails(ContactDetailsModel details);

        /**
         * From getContactDetails this also covers a reply that parses to null. From the other two
         * methods it covers transport failures only.
         */
        void onBookContactDetailsFailed();
    }

    public interface BookUsersListener {
        /**
         * Receives the parsed user list. It is not stored locally.
         */
        void onBookUsers(UserListResponseModel users);

        void onBookUsersFailed();
    }

    public interface ContactTopicListener {
        /**
         * Receives the parsed topic, which may be null for an empty body.
         */
        void onContactTopic(CommunityTopicModel communityTopicModel);

        void onContactTopicFailed();
    }

    public interface StorageItemsListener {
        /**
         * Receives one page of storage items, shaped by the optional filters of the request.
         */
        void onStorageItems(StorageItemListModel items);

        void onStorageItemsFailed();
    }

    public interface AddStorageItemListener {
        /**
         * Receives the parsed reply to the multipart add.
         */
        void onStorageItemAdded(AddStorageItemResponseModel storageItem);

        void onStorageItemFailed();
    }

    public interface ArchiveStorageItemListener {
        /**
         * Archive, unarchive and remove listeners carry no payload. Success means only that some
         * HTTP reply arrived, and the body is closed unread.
         */
        void onStorageItemArchived();

        /**
         * Transport failure only, as for the other payload-free storage listeners.
         */
        void onStorageItemArchiveFailed();
    }

    public interface UnarchiveStorageItemListener {
        void onStorageItemUnarchived();

        void onStorageItemUnarchiveFailed();
    }

    public interface RemoveStorageItemListener {
        void onStorageItemRemoved();

        void onStorageItemRemoveFailed();
    }

    public interface ModifyStorageItemListener {
        /**
         * Receives the StorageItemModel parsed from the PUT reply.
         */
        void onStorageItemModified(StorageItemModel item);

        void onStorageItemModifiedFailed();
    }


    /*** METHODS ***/

    public void getBookServicesAndContent(final GetBookServicesAndContentRequest request, final BookServicesAndContentListener listener) {
        // Fetches the combined book payload. Every hash in the request is passed to the URL
        // builder with no emptiness check, unlike the optional hashes in other methods. For
        // example bookId 42 gives the path /api/books/42/all before the query parameters are
        // appended.
        final String url = "https://api.service.example" + GET_BOOK_SERVICES_AND_CONTENT.replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        UrlBuilder urlBuilder;
        try {
            // UrlBuilder construction and encoding can throw. Any exception here is logged and the
            // method returns without touching the listener, so the caller gets no error callback
            // for a URL that cannot be built.
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("announcementsHash", request.getAnnouncementsHash())
                    .addParameterEncoded("userProfileConfigHash", request.getUserProfileConfigHash())
                    .addParameterEncoded("userStateHash", request.getUserStateHash())
                    .addParameterEncoded("posterHash", request.getPosterHash())
                    .addParameterEncoded("featuresHash", request.getFeaturesHash())
                    .addParameterEncoded("collaborateConfigHash", request.getCollaborateConfigHash())
                    .addParameterEncoded("forumConfigHash", request.getForumConfigHash())
                    .addParameterEncoded("tutorialsHash", request.getTutorialsHash())
                    .addParameterEncoded("contactsConfigHash", request.getContactsConfigHash())
                    .addParameterEncoded("supportConfigHash", request.getSupportConfigHash())
                    .addParameterEncoded("liveStreamConfigHash", request.getLiveStreamConfigHash())
                    .addParameterEncoded("osVersion", Build.VERSION.RELEASE + " (" + Utils.getDeviceName() + ")")
                    .addParameterEncoded("clientVersion", "9.24");
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        // The tag is a string label kept on the OkHttp request object; it does not change the URL,
        // headers or body sent.
        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("bookServicesAndContent")
                .build();

        // enqueue runs the call on OkHttp's dispatcher threads and this method returns at once.
        // The Callback is wrapped in OkHttpService.SimpleCallback before OkHttp receives it.
        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls onFailure only for I/O-level problems such as no connection, a
                // timeout or cancellation. A reply with an error status code still goes to
                // onResponse.
                LogUtils.e(LOG_TAG, "Book Services and Content has failed");
                if (listener != null)
                    listener.onBookServicesAndContentError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so it can be called
                // only once per response. The text is then placed in a Message bundle under the
                // key json and read back from it unchanged.
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");

                BookAllModel bookAll;
                try {
                    // Gson maps the JSON onto BookAllModel. Malformed JSON throws and is reported
                    // as an error, while an empty body yields null without throwing and passes
                    // through to storage and the listener.
                    bookAll = new Gson().fromJson(jsonString, BookAllModel.class);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Unable to parse json: " + ex.getMessage());
                    if (listener != null)
                        listener.onBookServicesAndContentError();
                    return;
                }
                // Storage runs only after a successful parse and before the listener call, so a
                // listener reading JsonDatabaseService already sees this reply. The same JSON is
                // written twice: once keyed by the book id, once through insertBookJson with no
                // id.
                JsonDatabaseService.insertBookAllJson(context, request.getBookId(), jsonString);
                JsonDatabaseService.insertBookJson(context, jsonString);
                // This success call has no null guard, while the failure paths do, so a non-null
                // listener is required whenever a reply arrives.
                listener.onBookServicesAndContent(bookAll);
            }
        }));
    }

    /**
     * Fetches this book's announcements and writes the raw reply to JsonDatabaseService without
     * parsing it; the listener only gets a completion signal.
     */
    public void getBookAnnouncements(final GetBookSingleFeatureRequest request, final BookAnnouncementsListener listener) {
        final String url = "https://api.service.example" + GET_THIS_BOOK_ANNOUNCEMENTS.replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());
            // announcementsHash is sent only when the hash is non-empty. isEmpty is called on it
            // directly, so a null hash throws inside this try and ends the call with a log line
            // and no request.
            if (!request.getHash().isEmpty())
                urlBuilder.addParameterEncoded("announcementsHash", request.getHash());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getBookAnnouncements")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged, because BookAnnouncementsListener has no error method.
                LogUtils.e(LOG_TAG, "Book Announcements has failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                // Storage and notification share one try, so if insertAnnouncementJson throws, the
                // listener is never called and only the log records it.
                try {
                    JsonDatabaseService.insertAnnouncementJson(context, jsonString, request.getBookId());
                    listener.onBookAnnouncements();
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Error parsing json");
                }
            }
        }));
    }

    /**
     * Fetches one announcement, with both ids in the path and only the session id in the query.
     */
    public void getBookAnnouncement(final GetBookAnnouncementRequest request, final BookAnnouncementListener listener) {
        final String url = "https://api.service.example" + GET_BOOK_ANNOUNCEMENT
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{announcementId\\}", String.valueOf(request.getAnnouncementId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getBookAnnouncement")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onBookAnnouncementError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                // Parsed without a try. A Gson exception propagates out of onResponse into the
                // wrapping callback, and onBookAnnouncementError is not called for it.
                AnnouncementModel announcement = new Gson().fromJson(jsonString, AnnouncementModel.class);
                listener.onBookAnnouncement(announcement);
            }
        }));
    }


    /**
     * Unlike getBookAnnouncements, no hash is sent, and the reply is parsed and handed to the
     * listener instead of being stored.
     */
    public void getAllBookAnnouncements(final GetBookSingleFeatureRequest request, final BookAllAnnouncementsListener listener) {
        final String url = "https://api.service.example" + GET_ALL_BOOK_ANNOUNCEMENTS.replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url).addParameterEncoded("sessionId", request.getSessionId());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getAllBookAnnouncements")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged; BookAllAnnouncementsListener has no error method.
                LogUtils.e(LOG_TAG, "Book All Announcements has failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                // Parse and listener call share one try, so an exception thrown by the listener
                // itself is logged as a parse error.
                try {
                    AnnouncementListModel allAnnouncement = new Gson().fromJson(jsonString, AnnouncementListModel.class);
                    listener.onBookAllAnnouncements(allAnnouncement);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Error parsing json");
                }
            }
        }));
    }

    /**
     * Marks one announcement read with a form POST. includeAllPrevious is always the string true
     * and v is always 2; neither comes from the request.
     */
    public void postAnnouncementMarkAsRead(final AnnouncementRequest request, final BookAnnouncementReadListener listener) {
        final String url = "https://api.service.example" + POST_ANNOUNCEMENT_MARK_AS_READ
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{announcementId\\}", String.valueOf(request.getAnnouncementId()));

        RequestBody body;
        try {
            body = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("includeAllPrevious", "true")
                    .add("v", "2")
                    .build();
        } catch (Exception ex) {
            // Only a failure while building the form body lands here; the log text mentions the
            // URL, but no URL is built in this try.
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("postAnnouncementMarkAsRead")
                .post(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged; this listener has no error method, so the caller is not told the
                // mark failed.
                LogUtils.e(LOG_TAG, "Announcement Mark as Read has failed");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is not needed, so close() releases the connection. Any status code
                // counts as success.
                response.close();
                if (listener != null)
                    listener.onBookAnnouncementRead();
            }
        }));
    }

    /**
     * Creates an announcement with a multipart form. An optional local file is streamed through
     * CountingFileRequestBody, which receives progressListener, so upload progress reaches the
     * caller while the body is written.
     */
    public void addAnnouncement(final AnnouncementRequest request, final BookAnnouncementAddedListener listener, CountingFileRequestBody.ProgressListener progressListener) {
        final String url = "https://api.service.example" + ADD_ANNOUNCEMENT.replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        RequestBody body;
        try {
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId())
                    .addFormDataPart("title", request.getTitle())
                    .addFormDataPart("body", request.getBody())
                    .addFormDataPart("publish", Boolean.toString(request.isPublish()))
                    .addFormDataPart("sendPushNotification", Boolean.toString(request.isSendPushNotification()));
            // Zero means none for both ids: a queryId or segmentId of 0 leaves its part out, while
            // a segmentId of 5 adds a part named userSegmentId with value 5. The form name differs
            // from the getter's name.
            if (request.getQueryId() != 0)
                requestBodyBuilder.addFormDataPart("queryId", Integer.toString(request.getQueryId()));

            if (request.getSegmentId() != 0)
                requestBodyBuilder.addFormDataPart("userSegmentId", Integer.toString(request.getSegmentId()));

            if (!TextUtils.isEmpty(request.getAttachment())) {
                String fileName = request.getAttachment().substring(request.getAttachment().lastIndexOf("/") + 1);
                Uri attachmentUri = Uri.parse(request.getAttachment());
                // The MIME type is derived from the attachment string by MediaUtils.getMimeType,
                // not supplied by the request.
                requestBodyBuilder.addFormDataPart("attachment", fileName,
                        new CountingFileRequestBody(context, new File(attachmentUri.getPath()), fileName,
                                MediaUtils.getMimeType(request.getAttachment()), progressListener));
            }
            // A failure anywhere above, for instance a path that yields no file, is caught below;
            // the method then returns with a log line and no listener call.
            body = requestBodyBuilder.build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("addAnnouncement")
                .post(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Add Announcement has failed");
                if (listener != null) listener.onBookAnnouncementError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                // Called without a null guard, so a listener must be passed for the success path.
                listener.onBookAnnouncementAdded();
            }
        }));
    }

    /**
     * Edits an announcement with a PUT form. Title and body are included only when non-empty, so
     * an empty title or body cannot be sent through this method.
     */
    public void updateAnnouncement(final AnnouncementRequest request, final BookAnnouncementUpdateListener listener) {
        final String url = "https://api.service.example" + EDIT_ANNOUNCEMENT
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{announcementId\\}", String.valueOf(request.getAnnouncementId()));

        RequestBody body;
        try {
            FormBody.Builder requestBodyBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId());
            if (!TextUtils.isEmpty(request.getTitle()))
                requestBodyBuilder.add("title", request.getTitle());
            if (!TextUtils.isEmpty(request.getBody()))
                requestBodyBuilder.add("body", request.getBody());

            // status is always sent: isPublish true gives the PUBLISHED constant's string, false
            // gives UNPUBLISHED, so every edit also carries a publish state.
            requestBodyBuilder.add("status", request.isPublish() ? AnnouncementPublishStateEnum.PUBLISHED.toString() : AnnouncementPublishStateEnum.UNPUBLISHED.toString());
            body = requestBodyBuilder.build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("updateAnnouncement")
                .put(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Updating Announcement has failed");
                if (listener != null) listener.onBookAnnouncementError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Fired for any HTTP reply; the reply is closed without being read.
                response.close();
                listener.onBookAnnouncementUpdated();
            }
        }));
    }

    /**
     * Publishes by POST. sendPushNotification is sent as the text true or false from
     * Boolean.toString.
     */
    public void publishAnnouncement(final AnnouncementRequest request, final BookAnnouncementPublishListener listener) {
        final String url = "https://api.service.example" + PUBLISH_ANNOUNCEMENT
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{announcementId\\}", String.valueOf(request.getAnnouncementId()));

        RequestBody body;
        try {
            FormBody.Builder bodyBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("sendPushNotification", Boolean.toString(request.isSendPushNotification()));
            body = bodyBuilder.build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("publishAnnouncement")
                .post(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged; this listener has no failure method.
                LogUtils.e(LOG_TAG, "Publishing Announcement has failed");
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                listener.onBookAnnouncementPublished();
            }
        }));
    }

    /**
     * Fetches a content's chapters by content id. hash and configHash are sent only when
     * non-empty.
     */
    public void getContents(final GetBookAndContentInfoRequest request, final ContentChaptersListener listener) {
        final String url = "https://api.service.example" + GET_CONTENT_CHAPTERS
                .replaceAll("\\{contentId\\}", String.valueOf(request.getContentId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());
            // getHash and getConfigHash must return non-null strings. isEmpty is called directly,
            // and a null throws inside this try, ending the call with a log line and no callback.
            if (!request.getHash().isEmpty())
                urlBuilder.addParameterEncoded("hash", request.getHash());
            if (!request.getConfigHash().isEmpty())
                urlBuilder.addParameterEncoded("configHash", request.getConfigHash());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getContents")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onContentChaptersFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                try {
                    ContentResponseModel contentResponseModel = new Gson().fromJson(jsonString, ContentResponseModel.class);
                    // All three links must be present. A null model, which Gson returns for an
                    // empty body, a missing config, or missing config data routes to
                    // onContentChaptersNotReady without storing anything.
                    if (contentResponseModel != null && contentResponseModel.getConfig() != null && contentResponseModel.getConfig().getData() != null) {
                        // Stored under the owner book id read from the reply, since the request
                        // carries only a content id.
                        JsonDatabaseService.insertContentJson(context, jsonString, contentResponseModel.getConfig().getData().getOwnerBookId());
                        listener.onContentChapters(contentResponseModel);
                    } else
                        listener.onContentChaptersNotReady();
                } catch (Exception ex) {
                    // Parse errors, and exceptions thrown by storage or by either listener method,
                    // all end here with no callback.
                    LogUtils.e(LOG_TAG, "Unable to parse json: " + ex.getMessage());
                }
            }
        }));
    }

    /**
     * Has no listener; the outcome appears only in the log, on failure and on success alike.
     */
    public void postRecordEvent(final PostRecordEventRequest request) {
        final String url = "https://api.service.example" + POST_THIS_BOOK_RECORD_EVENT
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        RequestBody body;
        try {
            // The events value is serialized by Gson into one JSON string and sent as a single
            // form field beside sessionId and the fixed v of 2.
            body = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("events", new Gson().toJson(request.getEvents()))
                    .add("v", "2")
                    .build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("postRecordEvent")
                .post(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Post Record Event has failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body with string() also closes the response. The text is only logged
                // at info level.
                LogUtils.i(LOG_TAG, "Post Record Event Response: " + response.body().string());
            }
        }));
    }


    /**
     * Fetches the book's user profile config, optionally sending the cached hash.
     */
    public void getUserProfile(final UserProfileRequest request, final UserProfileListener listener) {
        final String url = "https://api.service.example" + GET_USER_PROFILE_CONFIG
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        final UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());
            // Unlike getContents, a null hash is allowed here and treated like an empty one: both
            // leave configHash out of the query.
            if (request.getHash() != null && !request.getHash().isEmpty())
                urlBuilder.addParameterEncoded("configHash", request.getHash());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("userProfileConfig")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Getting User Profile has failed");
                if (listener != null)
                    listener.onUserProfileFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                // Stored before parsing, so even a reply Gson rejects is written to
                // JsonDatabaseService under the book id. Only the listener call depends on a
                // successful parse.
                JsonDatabaseService.insertUserProfileConfig(context, jsonString, request.getBookId());
                try {
                    BookUserProfileConfigResponseHashModel bookUserProfileConfigResponse = new Gson().fromJson(jsonString, BookUserProfileConfigResponseHashModel.class);
                    listener.onUserProfile(bookUserProfileConfigResponse);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Unable to parse json: " + ex.getMessage());
                }
            }
        }));
    }

    /**
     * Uploads one file as the content part, with scope fixed to PAGE, and returns the parsed
     * AttachmentModel. It uses a plain RequestBody, so no progress is reported for this upload.
     */
    public void addMedia(final BookPageRequest request, final BookMediaListener listener) {
        final String url = "https://api.service.example" + ADD_MEDIA
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        RequestBody body;
        try {
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId())
                    .addFormDataPart("scope", "PAGE");

            // File name and path come from the request path as in addAnnouncement, for example
            // /a/b/clip.mp4 gives clip.mp4. The MIME type comes from request.getContentType rather
            // than from the name.
            String fileName = request.getPath().substring(request.getPath().lastIndexOf("/") + 1);
            Uri attachmentUri = Uri.parse(request.getPath());
            requestBodyBuilder.addFormDataPart("content", fileName,
                    RequestBody.create(MediaType.parse(request.getContentType()), new File(attachmentUri.getPath())));

            body = requestBodyBuilder.build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("addMedia")
                .post(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Adding Page Media has failed");
                if (listener != null)
                    listener.onMediaFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");

                // Parsed without a try. A malformed reply throws out of onResponse and
                // onMediaFailed is not called.
                AttachmentModel attachmentModel = new Gson().fromJson(jsonString, AttachmentModel.class);
                listener.onMediaAdded(attachmentModel);
            }
        }));
    }

    /**
     * Adds a page to a chapter with a multipart form that carries only text fields and ids; no
     * file is uploaded here.
     */
    public void contentAddPage(final PostAddContentPageRequest request, final BookPageListener listener) {
        final String url = "https://api.service.example" + POST_CONTENT_ADD_PAGE
                .replaceAll("\\{contentId\\}", String.valueOf(request.getContentId()))
                .replaceAll("\\{chapterId\\}", String.valueOf(request.getChapterId()));

        RequestBody body;
        try {
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId())
                    .addFormDataPart("title", request.getTitle());
            // Optional text parts are added only when non-empty, while title is always sent.
            if (!TextUtils.isEmpty(request.getBodyHtml()))
                requestBodyBuilder.addFormDataPart("bodyHtml", request.getBodyHtml());
            if (!TextUtils.isEmpty(request.getBodyHeading()))
                requestBodyBuilder.addFormDataPart("bodyHeading", request.getBodyHeading());

            // newChapterName is sent only when set, alongside the chapter id already in the path.
            if (!TextUtils.isEmpty(request.getNewChapterName()))
                requestBodyBuilder.addFormDataPart("newChapterName", request.getNewChapterName());

            // A videoAttachmentId of 0 means no video and omits the part.
            if (request.getVideoAttachmentId() != 0)
                requestBodyBuilder.addFormDataPart("videoAttachmentId", Integer.toString(request.getVideoAttachmentId()));

            // attachmentIds is sent only for a non-null, non-empty list. The form value comes from
            // request.getStringForAttachmentIds, not from the list itself.
            if (request.getAttachmentIds() != null && request.getAttachmentIds().size() > 0)
                requestBodyBuilder.addFormDataPart("attachmentIds", request.getStringForAttachmentIds());

            // Only the file name of tocImage is sent, for example /a/b/cover.png becomes
            // cover.png. No file content goes with it.
            if (!TextUtils.isEmpty(request.getTocImage()))
                requestBodyBuilder.addFormDataPart("tocImage", request.getTocImage().substring(request.getTocImage().lastIndexOf("/") + 1));

            body = requestBodyBuilder.build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("contentAddPage")
                .post(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Adding Page has failed");
                if (listener != null)
                    listener.onPageFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");

                // Parsed without a try, so a malformed reply throws out of onResponse and
                // onPageFailed is not called.
                AddContentChapterPageResponseModel pageResponseModel = new Gson().fromJson(jsonString, AddContentChapterPageResponseModel.class);
                listener.onPageAdded(pageResponseModel);
            }
        }));
    }

    /**
     * Fetches the book's assessments, sending each cached list hash only when non-empty.
     */
    public void getAssessments(final BookAssessmentRequest request, final BookAssessmentListener listener) {
        final String url = "https://api.service.example" + GET_ASSESSMENTS
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());
            // TextUtils.isEmpty treats null and empty alike, so either value leaves its hash out
            // of the query.
            if (!TextUtils.isEmpty(request.getAssessmentConfigListHash()))
                urlBuilder.addParameterEncoded("assessmentConfigListHash", request.getAssessmentConfigListHash());
            if (!TextUtils.isEmpty(request.getAssessmentProgressListHash()))
                urlBuilder.addParameterEncoded("assessmentProgressListHash", request.getAssessmentProgressListHash());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getAssessments")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onBookAssessmentError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();

                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                try {
                    // Parsing comes before storage, so a body Gson rejects is neither stored nor
                    // delivered. An exception from storage also skips the listener call.
                    AssessmentListResponseModel assessmentListResponse = new Gson().fromJson(jsonString, AssessmentListResponseModel.class);
                    JsonDatabaseService.insertBookAssessmentsJson(context, jsonString, request.getBookId());
                    listener.onBookAssessments(assessmentListResponse);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Unable to parse json: " + ex.getMessage());
                }
            }
        }));
    }

    /**
     * Fetches the book's surveys with the same optional-hash pattern as getAssessments: a config
     * list hash and a progress list hash, each sent only when non-empty.
     */
    public void getSurveys(final BookSurveyRequest request, final BookSurveyListener listener) {
        final String url = "https://api.service.example" + GET_SURVEYS
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());

            if (!TextUtils.isEmpty(request.getSurveyConfigListHash()))
                urlBuilder.addParameterEncoded("surveyConfigListHash", request.getSurveyConfigListHash());
            if (!TextUtils.isEmpty(request.getSurveyProgressListHash()))
                urlBuilder.addParameterEncoded("surveyProgressListHash", request.getSurveyProgressListHash());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getSurveys")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Book Surveys have failed");
                if (listener != null)
                    listener.onBookSurveyError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                try {
                    BookSurveysModel surveys = new Gson().fromJson(jsonString, BookSurveysModel.class);
                    // Stored under the request's book id after a successful parse and before the
                    // listener is told.
                    JsonDatabaseService.insertBookSurveysJson(context, jsonString, request.getBookId());
                    listener.onBookSurveys(surveys);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Unable to parse json: " + ex.getMessage());
                }
            }
        }));
    }

    /**
     * Fetches aggregated results of one survey; nothing but the session id goes in the query.
     */
    public void getSurveyResults(final SurveyResultsRequest request, final SurveyResultsListener listener) {
        final String url = "https://api.service.example" + GET_SURVEY_RESULTS
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{surveyId\\}", String.valueOf(request.getSurveyId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getSurveyResults")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Survey Results have failed");
                if (listener != null)
                    listener.onSurveyResultsError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                try {
                    // Not stored locally; the parsed model goes straight to the listener.
                    SurveyResultModel surveyResultModel = new Gson().fromJson(jsonString, SurveyResultModel.class);
                    listener.onSurveyResults(surveyResultModel);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Unable to parse json: " + ex.getMessage());
                }
            }
        }));
    }

    /**
     * Fetches one page of answers to a single question. offset and limit are always sent, taken
     * unchecked from the request.
     */
    public void getSurveyQuestionResults(final SurveyResultsRequest request, final SurveyQuestionResultsListener listener) {
        final String url = "https://api.service.example" + GET_SURVEY_QUESTION_RESULTS
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{surveyId\\}", String.valueOf(request.getSurveyId()))
                .replaceAll("\\{questionId\\}", String.valueOf(request.getQuestionId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());
            // Added as separate statements after the session id, but within the same try, so a
            // failure on any of them stops the call.
            urlBuilder.addParameterEncoded("offset", request.getOffset());
            urlBuilder.addParameterEncoded("limit", request.getLimit());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getSurveyQuestionResults")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Survey Question Results have failed");
                if (listener != null)
                    listener.onSurveyResultsError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                try {
                    SurveyResultUserAnswerListModel surveyResultUserAnswerList = new Gson().fromJson(jsonString, SurveyResultUserAnswerListModel.class);
                    listener.onSurveyResults(surveyResultUserAnswerList);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Unable to parse json: " + ex.getMessage());
                }
            }
        }));
    }

    /**
     * Fetches one page of users with survey progress. Beside offset and limit, flexFilter is
     * always passed to the builder, even when the request's filter is empty.
     */
    public void getSurveyUsersWithProgress(final SurveyResultsRequest request, final SurveyUserResultsListener listener) {
        final String url = "https://api.service.example" + GET_SURVEY_USERS_WITH_PROGRESS
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{surveyId\\}", String.valueOf(request.getSurveyId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());
            urlBuilder.addParameterEncoded("offset", request.getOffset());
            urlBuilder.addParameterEncoded("limit", request.getLimit());
            urlBuilder.addParameterEncoded("flexFilter", request.getFilter());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getSurveyUsersWithProgress")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Survey User Results have failed");
                if (listener != null)
                    listener.onSurveyResultsError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                try {
                    SurveyUserListResponseModel surveyUserListResponse = new Gson().fromJson(jsonString, SurveyUserListResponseModel.class);
                    listener.onSurveyResults(surveyUserListResponse);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Unable to parse json: " + ex.getMessage());
                }
            }
        }));
    }

    /**
     * Pages the book's contacts. offset, limit and flexFilter are all passed to UrlBuilder without
     * checks.
     */
    public void getContacts(final GetBookContactsRequest request, final BookContactsListener listener) {
        final String url = "https://api.service.example" + GET_CONTACTS
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("offset", request.getOffset())
                    .addParameterEncoded("limit", request.getLimit())
                    .addParameterEncoded("flexFilter", request.getFlexFilter());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getContacts")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Book Contacts has failed");
                if (listener != null)
                    listener.onBookContactsFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                // Parsed without a try and not stored locally; an empty body reaches the listener
                // as null.
                ContactListModel contacts = new Gson().fromJson(jsonString, ContactListModel.class);
                listener.onBookContacts(contacts);
            }
        }));
    }

    /**
     * Identical to getContacts except for the with-activity path and the request tag; both report
     * through BookContactsListener.
     */
    public void getContactsWithActivity(final GetBookContactsRequest request, final BookContactsListener listener) {
        final String url = "https://api.service.example" + GET_CONTACTS_WITH_ACTIVITY
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("offset", request.getOffset())
                    .addParameterEncoded("limit", request.getLimit())
                    .addParameterEncoded("flexFilter", request.getFlexFilter());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getContactsWithActivity")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Book Contacts has failed");
                if (listener != null)
                    listener.onBookContactsFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                ContactListModel contacts = new Gson().fromJson(jsonString, ContactListModel.class);
                listener.onBookContacts(contacts);
            }
        }));
    }

    /**
     * Fetches one contact's details, sending the cached profile-config and contact-details hashes
     * when present.
     */
    public void getContactDetails(final GetContactDetailsRequest request, final BookContactDetailsListener listener) {
        final String url = "https://api.service.example" + GET_CONTACT_DETAILS
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url).addParameterEncoded("sessionId", request.getSessionId());
            if (!TextUtils.isEmpty(request.getProfileConfigHash()))
                urlBuilder.addParameterEncoded("profileConfigHash", request.getProfileConfigHash());
            if (!TextUtils.isEmpty(request.getContactDetailsHash()))
                urlBuilder.addParameterEncoded("contactDetailsHash", request.getContactDetailsHash());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getContactDetails")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Book Contact Details has failed");
                if (listener != null)
                    listener.onBookContactDetailsFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                // contact stays null when parsing throws or when Gson returns null for an empty
                // body, and both cases go to onBookContactDetailsFailed.
                ContactDetailsHashModel contact = null;
                try {
                    contact = new Gson().fromJson(jsonString, ContactDetailsHashModel.class);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Unable to parse json: " + ex.getMessage());
                }
                if (contact == null) {
                    if (listener != null)
                        listener.onBookContactDetailsFailed();
                    return;
                }
                // Stored keyed by user id and book id only after a non-null parse. The listener
                // receives the inner data, which Gson leaves null when the reply lacks that field.
                JsonDatabaseService.insertContactJson(context, jsonString, request.getUserId(), request.getBookId());
                listener.onBookContactDetails(contact.getData());
            }
        }));
    }

    /**
     * Changes one field's access state for one viewer with a PUT form. The state integer is sent
     * as its decimal string, so 2 becomes the text 2.
     */
    public void updateFieldAccess(final ProfileFieldAccessRequest request, final BookContactDetailsListener listener) {
        final String url = "https://api.service.example" + PUT_FIELD_ACCESS_CHANGE
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()))
                .replaceAll("\\{viewerUserId\\}", String.valueOf(request.getViewerUserId()))
                .replaceAll("\\{fieldId\\}", String.valueOf(request.getFieldId()));

        RequestBody body;
        try {
            FormBody.Builder requestBodyBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("state", Integer.toString(request.getState()));

            // profileConfigHash goes in the body here, not in the query as in the GET methods.
            if (!TextUtils.isEmpty(request.getProfileConfigHash()))
                requestBodyBuilder.add("profileConfigHash", request.getProfileConfigHash());

            body = requestBodyBuilder.build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("updateFieldAccess")
                .put(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onBookContactDetailsFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                // The reply has the same shape as contact details and goes to the same listener,
                // but unlike getContactDetails it is neither stored nor parsed inside a try.
                ContactDetailsHashModel contact = new Gson().fromJson(jsonString, ContactDetailsHashModel.class);
                listener.onBookContactDetails(contact.getData());
            }
        }));
    }

    /**
     * Reads the field list for one viewer of a user's contact details, with the same optional
     * hashes as getContactDetails. The field id of the request is not used here.
     */
    public void getRequestorsFieldAccess(final ProfileFieldAccessRequest request, final BookContactDetailsListener listener) {
        final String url = "https://api.service.example" + GET_REQUESTORS_FIELD_ACCESS
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()))
                .replaceAll("\\{viewerUserId\\}", String.valueOf(request.getViewerUserId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId());
            if (!TextUtils.isEmpty(request.getProfileConfigHash()))
                urlBuilder.addParameterEncoded("profileConfigHash", request.getProfileConfigHash());
            if (!TextUtils.isEmpty(request.getContactDetailsHash()))
                urlBuilder.addParameterEncoded("contactDetailsHash", request.getContactDetailsHash());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getRequestorsFieldAccess")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Book Contact Details has failed");
                if (listener != null)
                    listener.onBookContactDetailsFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                // Parsed without a try and not stored; getData is called on the parsed model
                // directly.
                ContactDetailsHashModel contact = new Gson().fromJson(jsonString, ContactDetailsHashModel.class);
                listener.onBookContactDetails(contact.getData());
            }
        }));
    }

    /**
     * Same query shape as getContacts, against the users path, with the reply parsed into
     * UserListResponseModel.
     */
    public void getUsers(final GetBookContactsRequest request, final BookUsersListener listener) {
        final String url = "https://api.service.example" + GET_USERS
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("offset", request.getOffset())
                    .addParameterEncoded("limit", request.getLimit())
                    .addParameterEncoded("flexFilter", request.getFlexFilter());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getUsers")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Book Users has failed");
                if (listener != null)
                    listener.onBookUsersFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                UserListResponseModel users = new Gson().fromJson(jsonString, UserListResponseModel.class);
                listener.onBookUsers(users);
            }
        }));
    }

    /**
     * Fetches the community topic tied to one contact, keyed by book and user id.
     */
    public void getContactTopic(final GetContactTopicRequest request, final ContactTopicListener listener) {
        final String url = "https://api.service.example" + GET_CONTACT_TOPIC
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url).addParameterEncoded("sessionId", request.getSessionId());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getContactTopic")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Get Contact Topic has failed");
                if (listener != null)
                    listener.onContactTopicFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                CommunityTopicModel topic = new Gson().fromJson(jsonString, CommunityTopicModel.class);
                listener.onContactTopic(topic);
            }
        }));
    }

    /**
     * Pages a user's storage items. sessionId, offset and limit are always sent; the rest depend
     * on the request.
     */
    public void getStorageItems(final GetStorageItemsRequest request, final StorageItemsListener listener) {
        final String url = "https://api.service.example" + GET_STORAGE_ITEMS
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("offset", request.getOffset())
                    .addParameterEncoded("limit", request.getLimit());

            // Each optional filter has its own absent marker: an empty flexFilter, a folderId of 0
            // or below, and a null Boolean for the three flags. A false flag is still passed on
            // rather than omitted.
            if (!TextUtils.isEmpty(request.getFlexFilter()))
                urlBuilder.addParameterEncoded("flexFilter", request.getFlexFilter());
            if (request.getFolderId() > 0)
                urlBuilder.addParameterEncoded("folderId", request.getFolderId());
            if (request.isRemoveFolders() != null)
                urlBuilder.addParameterEncoded("removeFolders", request.isRemoveFolders());
            if (request.isRemoveFiles() != null)
                urlBuilder.addParameterEncoded("removeFiles", request.isRemoveFiles());
            if (request.isIncludeArchived() != null)
                urlBuilder.addParameterEncoded("includeArchived", request.isIncludeArchived());
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getStorageItems")
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Book Users has failed");
                if (listener != null)
                    listener.onStorageItemsFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                // Parsed without a try and not stored; the listener gets whatever Gson returns.
                StorageItemListModel storageItems = new Gson().fromJson(jsonString, StorageItemListModel.class);
                listener.onStorageItems(storageItems);
            }
        }));
    }

    /**
     * Adds a storage item with a multipart POST. typeId is always sent, while folder, name and
     * attachment parts depend on the request.
     */
    public void addItemToStorage(final PostStorageItemRequest request, final AddStorageItemListener listener, CountingFileRequestBody.ProgressListener progressListener) {
        final String url = "https://api.service.example" + POST_STORAGE_ITEM
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        RequestBody body;
        try {
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId())
                    .addFormDataPart("typeId", String.valueOf(request.getTypeId()));
            // folderId is sent only when positive, so 0 leaves the item outside any folder id in
            // the body.
            if (request.getFolderId() > 0)
                requestBodyBuilder.addFormDataPart("folderId", String.valueOf(request.getFolderId()));

            if (!TextUtils.isEmpty(request.getName()))
                requestBodyBuilder.addFormDataPart("name", request.getName());

            // An attachment with a positive id refers to an existing upload by id; one with a
            // non-empty path uploads a file. The two checks are independent, so an attachment with
            // both sends both parts.
            if (request.getAttachment() != null && request.getAttachment().getId() > 0)
                requestBodyBuilder.addFormDataPart("attachmentId", String.valueOf(request.getAttachment().getId()));

            // The main file goes through CountingFileRequestBody, so progressListener sees its
            // bytes. Its MIME type is the attachment's own content type.
            if (request.getAttachment() != null && !TextUtils.isEmpty(request.getAttachment().getPath())) {
                String fileName = request.getAttachment().getPath().substring(request.getAttachment().getPath().lastIndexOf("/") + 1);
                Uri attachmentUri = Uri.parse(request.getAttachment().getPath());

                requestBodyBuilder.addFormDataPart("attachment", fileName,
                        new CountingFileRequestBody(context, new File(attachmentUri.getPath()), fileName,
                                request.getAttachment().getContentType(), progressListener));
            }

            // The video thumbnail is a second part sent with a plain RequestBody, so
            // progressListener does not count its bytes. Its MIME type is derived from the
            // thumbnail path.
            if (request.getAttachment() != null && !TextUtils.isEmpty(request.getAttachment().getVideoThumbnailPath())) {
                String fileName = request.getAttachment().getVideoThumbnailPath().substring(request.getAttachment().getVideoThumbnailPath().lastIndexOf("/") + 1);
                Uri attachmentUri = Uri.parse(request.getAttachment().getVideoThumbnailPath());

                requestBodyBuilder.addFormDataPart("attachmentThumbnail", fileName,
                        RequestBody.create(MediaType.parse(MediaUtils.getMimeType(request.getAttachment().getVideoThumbnailPath())),
                                new File(attachmentUri.getPath())));
            }

            body = requestBodyBuilder.build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("addItemToStorage")
                .post(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Adding message to topic has failed: " + e.getMessage());
                if (listener != null) {
                    listener.onStorageItemFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                // Parsed without a try; a malformed reply throws out of onResponse and
                // onStorageItemFailed is not called.
                AddStorageItemResponseModel storageItem = new Gson().fromJson(jsonString, AddStorageItemResponseModel.class);
                listener.onStorageItemAdded(storageItem);
            }
        }));
    }

    /**
     * Archives items with a form POST. itemIds is turned into text with String.valueOf, so the
     * form value is whatever that gives for the request's ids value.
     */
    public void archiveStorageItem(final PostArchiveStorageItemRequest request, final ArchiveStorageItemListener listener) {
        final String url = "https://api.service.example" + POST_ARCHIVE_STORAGE_ITEM
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        RequestBody body;
        try {
            FormBody.Builder formBody = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("itemIds", String.valueOf(request.getItemIds()));

            body = formBody.build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("archiveStorageItem")
                .post(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onStorageItemArchiveFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                // Called for any reply and without a null guard on the listener.
                listener.onStorageItemArchived();
            }
        }));
    }

    /**
     * Mirrors archiveStorageItem with the unarchive path and its own listener, and takes the same
     * PostArchiveStorageItemRequest type.
     */
    public void unarchiveStorageItem(final PostArchiveStorageItemRequest request, final UnarchiveStorageItemListener listener) {
        final String url = "https://api.service.example" + POST_UNARCHIVE_STORAGE_ITEM
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        RequestBody body;
        try {
            FormBody.Builder formBody = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("itemIds", String.valueOf(request.getItemIds()));

            body = formBody.build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("unarchiveStorageItem")
                .post(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onStorageItemUnarchiveFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                listener.onStorageItemUnarchived();
            }
        }));
    }

    /**
     * Removes items with a form POST to the remove path.
     */
    public void removeStorageItem(final PostRemoveStorageItemRequest request, final RemoveStorageItemListener listener) {
        final String url = "https://api.service.example" + POST_REMOVE_STORAGE_ITEM
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        RequestBody body;
        try {
            // Unlike archive and unarchive, itemIds is passed straight to FormBody.add, which
            // takes a String, so getItemIds on this request type already returns the text form.
            FormBody.Builder formBody = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("itemIds", request.getItemIds());

            body = formBody.build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("removeStorageItem")
                .post(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onStorageItemRemoveFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                // Any reply, whatever its status, reports removal.
                listener.onStorageItemRemoved();
            }
        }));
    }

    /**
     * Edits one storage item with a multipart PUT. Rename, move to a folder and file replacement
     * are each sent only when their value is set.
     */
    public void editStorageItem(final PutStorageItemRequest request, final ModifyStorageItemListener listener, CountingFileRequestBody.ProgressListener progressListener) {
        final String url = "https://api.service.example" + PUT_STORAGE_ITEM
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()))
                .replaceAll("\\{itemId\\}", String.valueOf(request.getItemId()));

        RequestBody body;
        try {
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId());

            if (!TextUtils.isEmpty(request.getName()))
                requestBodyBuilder.addFormDataPart("name", request.getName());

            // moveItem is nullable; null omits it, otherwise its String.valueOf text is sent.
            if (request.getMoveItem() != null)
                requestBodyBuilder.addFormDataPart("moveItem", String.valueOf(request.getMoveItem()));

            // A folderId of 0 or below is left out, as in addItemToStorage.
            if (request.getFolderId() > 0)
                requestBodyBuilder.addFormDataPart("folderId", String.valueOf(request.getFolderId()));

            // A replacement file streams through CountingFileRequestBody with progressListener.
            // Unlike addItemToStorage, no attachment id or thumbnail part is sent.
            if (request.getAttachment() != null && !TextUtils.isEmpty(request.getAttachment().getPath())) {
                String fileName = request.getAttachment().getPath().substring(request.getAttachment().getPath().lastIndexOf("/") + 1);
                Uri attachmentUri = Uri.parse(request.getAttachment().getPath());

                requestBodyBuilder.addFormDataPart("attachment", fileName,
                        new CountingFileRequestBody(context, new File(attachmentUri.getPath()), fileName,
                                request.getAttachment().getContentType(), progressListener));
            }
            body = requestBodyBuilder.build();
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Error building url: " + ex.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(url)
                .tag("modifyStorageItem")
                .put(body)
                .build();

        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Edit Community Topic has failed");
                if (listener != null) {
                    listener.onStorageItemModifiedFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message m = new Message();
                m.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String jsonString = m.getData().getString("json");
                // Parsed without a try; the listener receives the model Gson builds from the PUT
                // reply.
                StorageItemModel itemModified = new Gson().fromJson(jsonString, StorageItemModel.class);
                listener.onStorageItemModified(itemModified);
            }
        }));
    }
}
