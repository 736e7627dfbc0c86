/*
 * Sends per-site REST calls for books for sale, assessments, surveys, feedback email, registration
 * requests, profile fields, alerts and the active signup survey. Each public method fills the
 * {placeholders} of a URL template from its request object. It then builds query parameters or a
 * form, multipart or JSON body, and enqueues an asynchronous OkHttp call through the inherited
 * client, wrapped in OkHttpService.SimpleCallback. Results come back through the nested listener
 * interfaces, most as a Gson-parsed model and some only as success or failure judged by HTTP
 * status. Replies to start, answer and reset assessment calls are also written through
 * AssessmentDatabaseService before the listener runs, and books-for-sale JSON through
 * JsonDatabaseService. Methods that build inside a try block log any build error and return
 * without sending anything.
 */
package com.solvoto.devel.apiv3Services;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvoto.devel.api.request.CountingFileRequestBody;
import com.solvoto.devel.communication.assessment.AssessmentAnswerRequest;
import com.solvoto.devel.communication.assessment.AssessmentResetRequest;
import com.solvoto.devel.communication.assessment.AssessmentStartRequest;
import com.solvoto.devel.communication.book.SurveyResultsRequest;
import com.solvoto.devel.communication.site.GetBooksForSaleRequest;
import com.solvoto.devel.communication.site.GetSiteUserAlertsRequest;
import com.solvoto.devel.communication.site.GetSiteUserProfileFieldsRequest;
import com.solvoto.devel.communication.site.PostRegistrationRequestRequest;
import com.solvoto.devel.communication.site.PostSiteUserAlertsMarkAllReadRequest;
import com.solvoto.devel.communication.site.PostSiteUserAlertsMarkAsReadRequest;
import com.solvoto.devel.communication.site.PutSiteUserProfileFieldsRequest;
import com.solvoto.devel.communication.site.SendFeedbackEmailRequest;
import com.solvoto.devel.communication.site.SurveyAnswerRequest;
import com.solvoto.devel.communication.user.GetSignUpSurveyRequest;
import com.solvoto.devel.helper.BundleBuilder;
import com.solvoto.devel.helper.UrlBuilder;
import com.solvoto.devel.model.alert.AlertListModel;
import com.solvoto.devel.model.assessment.AssessmentProgressModel;
import com.solvoto.devel.model.assessment.AssessmentProgressResponseHashModel;
import com.solvoto.devel.model.assessment.AssessmentResponseModel;
import com.solvoto.devel.model.book.BookContentSummaryListModel;
import com.solvoto.devel.model.signup.SignupSurveyResponseModel;
import com.solvoto.devel.model.site.UserSiteProfileFieldListModel;
import com.solvoto.devel.model.survey.AddSurveyUserAnswerResponseModel;
import com.solvoto.devel.model.survey.SurveyAnswerTypeEnum;
import com.solvoto.devel.model.survey.SurveyProgressHashModel;
import com.solvoto.devel.model.survey.SurveyProgressModel;
import com.solvoto.devel.service.AssessmentDatabaseService;
import com.solvoto.devel.service.BaseOkHttpService;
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

/**
 * The client and context fields used below are not declared here, so they come from
 * BaseOkHttpService. Every public request method returns at once; outcomes arrive later through
 * the listener passed in.
 */
public class V3SiteService extends BaseOkHttpService {

    /**
     * getName gives the fully qualified name, so log lines are tagged
     * "com.solvoto.devel.apiv3Services.V3SiteService".
     */
    private final static String LOG_TAG = V3SiteService.class.getName();
    /**
     * Templates carry {name} placeholders that each method fills with String.valueOf of a request
     * id via replaceAll. The braces are escaped with backslashes because replaceAll takes a regex,
     * where a bare brace starts a repetition count. Example: siteId 12 turns this into
     * .../api/sites/12/books/for-sale.
     */
    private final static String GET_BOOKS_FOR_SALE = "https://api.reading-platform.example/api/sites/{siteId}/books/for-sale";
    private final static String ANSWER_ASSESSMENT_QUESTION = "https://api.reading-platform.example/api/sites/{siteId}/users/{userId}/books/{bookId}/assessments/{assessmentId}/answer";
    private static final String ASSESSMENT_RESET = "https://api.reading-platform.example/api/sites/{siteId}/users/{userId}/books/{bookId}/assessments/{assessmentId}/reset";
    private static final String START_ASSESSMENT = "https://api.reading-platform.example/api/sites/{siteId}/users/{userId}/books/{bookId}/assessments/{assessmentId}/start";
    private static final String GET_SURVEY_PROGRESS = "https://api.reading-platform.example/api/sites/{siteId}/users/{userId}/books/{bookId}/surveys/{surveyId}/progress";
    private static final String ANSWER_SURVEY_QUESTION = "https://api.reading-platform.example/api/sites/{siteId}/users/{userId}/books/{bookId}/surveys/{surveyId}/answer";
    private static final String SURVEY_RESET = "https://api.reading-platform.example/api/sites/{siteId}/users/{userId}/books/{bookId}/surveys/{surveyId}/reset";
    private static final String SEND_FEEDBACK_EMAIL = "https://api.reading-platform.example/api/sites/{siteId}/users/send-feedback-email";
    private static final String SEND_REGISTRATION_REQUEST = "https://api.reading-platform.example/api/sites/{siteId}/registration-requests/add";
    /**
     * Same path as PUT_SITE_USER_PROFILE_FIELDS. The two are told apart only by HTTP method: GET
     * in getSiteUserProfileFields and PUT in updateSiteUserProfileFields.
     */
    private static final String GET_SITE_USER_PROFILE_FIELDS = "https://api.reading-platform.example/api/sites/{siteId}/users/{userId}/profile-fields";
    private static final String PUT_SITE_USER_PROFILE_FIELDS = "https://api.reading-platform.example/api/sites/{siteId}/users/{userId}/profile-fields";
    private static final String GET_SITE_USER_ALERTS = "https://api.reading-platform.example/api/sites/{siteId}/users/{userId}/alerts";
    /**
     * Besides site and user, this single-alert path carries {alertId}, filled from the request's
     * getAlertId.
     */
    private static final String POST_SITE_USER_ALERTS_MARK_AS_READ = "https://api.reading-platform.example/api/sites/{siteId}/users/{userId}/alerts/{alertId}/mark-as-read";
    private static final String POST_SITE_USER_ALERTS_MARK_ALL_READ = "https://api.reading-platform.example/api/sites/{siteId}/users/{userId}/alerts/mark-all-read";
    /**
     * Only {siteId} is filled for this template, and getSignupSurvey adds no session id, so the
     * request carries no user identity.
     */
    private static final String GET_SIGNUP_SURVEY = "https://api.reading-platform.example/api/sites/{siteId}/signup-surveys/active";

    /**
     * Created lazily by getInstance and then kept in this static field, together with whatever
     * context it was built with.
     */
    private static V3SiteService instance;

    /**
     * Protected, so code outside the package and its subclasses can only obtain the shared object
     * through getInstance.
     */
    protected V3SiteService(Context context) {
        super(context);
    }

    /**
     * The first call builds the instance with the given context. Every later call returns that
     * same object and ignores its context argument.
     */
    public static V3SiteService getInstance(Context context) {
        if (instance == null) {
            instance = new V3SiteService(context);
        }
        return instance;
    }

    /**
     * Sends a GET with sessionId and v as query parameters. The listener has only a success
     * callback, so a failed call is logged and nothing is reported back.
     */
    public void getBooksForSale(final GetBooksForSaleRequest request, final BooksForSaleListener listener) {
        String url = GET_BOOKS_FOR_SALE.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()));

        UrlBuilder builder = null;
        try {
            // The version parameter is passed as the string "2" here, while getSiteUserAlerts
            // passes the number 2.
            builder = new UrlBuilder(url).addParameterEncoded("sessionId", request.getSessionId()).addParameterEncoded("v", "2");
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        // No HTTP method is set on the builder, so OkHttp sends a GET. The tag is stored on the
        // Request and changes neither URL nor headers.
        Request okRequest = new Request.Builder()
            .url(builder.getUrl())
            .tag("getBooksForSale")
            .build();

        // enqueue hands the call to OkHttp's dispatcher and returns. onFailure or onResponse runs
        // later through the wrapping SimpleCallback.
        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Getting Books For Sale has failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                // string() reads the whole body into memory and closes it, so it cannot be read a
                // second time. The text is put in a Bundle under "json" and read back two lines
                // down, giving the same string.
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                msg.setData(bundle);

                String json = msg.getData().getString("json");

                // The raw JSON of a successful reply is stored for this site before parsing, so the
                // saved copy is the server text even if Gson later rejects it.
                if (response.isSuccessful()) {
                    JsonDatabaseService.insertBooksForSaleJson(context, json, request.getSiteId());
                }

                Gson gson = new Gson();
                // Parsing happens for every status, not only 2xx, so an error body is also handed
                // to Gson and the result passed to onBooksForSaleSuccess.
                BookContentSummaryListModel booksForSale = gson.fromJson(json, BookContentSummaryListModel.class);

                listener.onBooksForSaleSuccess(booksForSale);
            }
        }));
    }

    /**
     * POSTs one answer as a multipart form. progressListener is used only when a video file is
     * uploaded and is ignored on the other branches.
     */
    public void answerAssessmentQuestion(final AssessmentAnswerRequest request, final AssessmentAnswerQuestionListener listener, CountingFileRequestBody.ProgressListener progressListener) {
        // Example: site 3, user 40, book 7 and assessment 2 give
        // .../sites/3/users/40/books/7/assessments/2/answer.
        String url = ANSWER_ASSESSMENT_QUESTION.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()))
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{assessmentId\\}", String.valueOf(request.getAssessmentId()));

        RequestBody body = null;
        try {
            // setup the multipart body
            MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("sessionId", request.getSessionId())
                .addFormDataPart("questionId", String.valueOf(request.getQuestionId()));

            // Exactly one answer field is sent, chosen in this order: answerId above zero, then
            // non-empty answerText, then answerVideoAttachmentId above zero, else a file upload.
            // Example: answerId 0, empty answerText and attachment id 9 send
            // answerVideoAttachmentId=9 and skip the upload.
            if (request.getAnswerId() > 0) {
                builder.addFormDataPart("answerId", String.valueOf(request.getAnswerId()));
            }
            else if (!TextUtils.isEmpty(request.getAnswerText())) {
                builder.addFormDataPart("answerText", request.getAnswerText());
            }
            else if (request.getAnswerVideoAttachmentId() > 0) {
                builder.addFormDataPart("answerVideoAttachmentId", String.valueOf(request.getAnswerVideoAttachmentId()));
            }
            else {
                // The file name is everything after the last slash: "/sdcard/DCIM/clip.mp4" gives
                // "clip.mp4". With no slash, lastIndexOf returns -1, so the +1 makes it 0 and the
                // whole string is used.
                String filename = request.getAttachmentVideoPath().substring(request.getAttachmentVideoPath().lastIndexOf("/") + 1);
                Uri uri = Uri.parse(request.getAttachmentVideoPath());
                // The MIME type is looked up from the full attachment path here, while the survey
                // and feedback uploads below look it up from the bare file name.
                builder.addFormDataPart("answerVideo", filename, new CountingFileRequestBody(context, new File(uri.getPath()), filename, MediaUtils.getMimeType(request.getAttachmentVideoPath()), progressListener));
            }

            // build() fixes the boundary and the list of parts. A file part is only read later,
            // when OkHttp writes the request body to the connection.
            body = builder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
            .url(url)
            .tag("answerAssessmentQuestion")
            .post(body)
            .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onAssessmentQuestionFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                msg.setData(bundle);

                String json = msg.getData().getString("json");

                Gson gson = new Gson();
                AssessmentProgressResponseHashModel responseModel = gson.fromJson(json, AssessmentProgressResponseHashModel.class);

                // update assessment progress model in the database
                AssessmentDatabaseService.updateAssessmentProgressModel(context, request.getBookId(), responseModel);

                // Only the inner progress model from getData reaches the listener; the full hash
                // model goes only to AssessmentDatabaseService.
                listener.onAssessmentQuestionAnswered(responseModel.getData());
            }
        }));
    }

    /**
     * POSTs to the reset path and parses the reply as an AssessmentResponseModel. That model is
     * saved for the book and then passed whole to the listener, whereas answerAssessmentQuestion
     * passes only inner data.
     */
    public void resetAssessment(final AssessmentResetRequest request, final AssessmentResetListener listener) {
        String url = ASSESSMENT_RESET.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()))
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{assessmentId\\}", String.valueOf(request.getAssessmentId()));

        RequestBody body = null;
        try {
            // A url-encoded form with sessionId as its only field.
            body = new FormBody.Builder()
                .add("sessionId", request.getSessionId())
                .build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building body: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
            .url(url)
            .tag("resetAssessment")
            .post(body)
            .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onAssessmentResetFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                msg.setData(bundle);

                String json = msg.getData().getString("json");

                Gson gson = new Gson();
                AssessmentResponseModel responseModel = gson.fromJson(json, AssessmentResponseModel.class);

                // update assessment response model in the database
                AssessmentDatabaseService.updateAssessmentResponseModel(context, request.getBookId(), responseModel);

                listener.onAssessmentReset(responseModel);
            }
        }));
    }

    /**
     * Uses the same path shape as reset but ends in /start. The reply is stored and delivered the
     * same way as in resetAssessment.
     */
    public void startAssessment(final AssessmentStartRequest request, final AssessentStartListener listener) {
        String url = START_ASSESSMENT.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()))
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{assessmentId\\}", String.valueOf(request.getAssessmentId()));

        RequestBody body = null;
        try {
            FormBody.Builder builder = new FormBody.Builder()
                .add("sessionId", request.getSessionId());

            // configHash is optional: null or empty leaves the form with sessionId alone.
            if (!TextUtils.isEmpty(request.getConfigHash())) {
                builder.add("configHash", request.getConfigHash());
            }

            body = builder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building body: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
            .url(url)
            .tag("startAssessment")
            .post(body)
            .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onAssessmentError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                msg.setData(bundle);

                String json = msg.getData().getString("json");

                Gson gson = new Gson();
                AssessmentResponseModel responseModel = gson.fromJson(json, AssessmentResponseModel.class);

                // update assessment response model in the database
                AssessmentDatabaseService.updateAssessmentResponseModel(context, request.getBookId(), responseModel);

                listener.onAssessmentStarted(responseModel);
            }
        }));
    }

    /**
     * Sends a GET for one user's progress in one survey. A null parse result goes to
     * onSurveyProgressFailed; otherwise the inner SurveyProgressModel goes to onSurveyProgress.
     */
    public void getSurveyProgress(final SurveyResultsRequest request, final SurveyProgressListener listener) {
        String url = GET_SURVEY_PROGRESS.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()))
                .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
                .replaceAll("\\{surveyId\\}", String.valueOf(request.getSurveyId()));

        UrlBuilder builder = null;
        try {
            builder = new UrlBuilder(url).addParameterEncoded("sessionId", request.getSessionId());

            // The surveyUserProgressHash parameter is added only when the request's hash is
            // non-empty; otherwise the query carries sessionId alone.
            if (!TextUtils.isEmpty(request.getHash())) {
                builder.addParameterEncoded("surveyUserProgressHash", request.getHash());
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
            .url(builder.getUrl())
            .tag("getSurveyProgress")
            .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Getting Survey Progress has failed");
                if (listener != null) {
                    listener.onSurveyProgressFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                msg.setData(bundle);

                String json = msg.getData().getString("json");

                Gson gson = new Gson();
                SurveyProgressHashModel responseHash = gson.fromJson(json, SurveyProgressHashModel.class);

                // Gson can return null for a body that holds no JSON value. That case is reported
                // as a failure rather than passing null data on.
                if (responseHash == null) {
                    listener.onSurveyProgressFailed();
                    return;
                }

                listener.onSurveyProgress(responseHash.getData());
            }
        }));
    }

    /**
     * Builds a multipart form whose answer field depends on request.getType(). Every branch
     * carries sessionId and questionId.
     */
    public void answerSurveyQuestion(final SurveyAnswerRequest request, final SurveyAnswerQuestionListener listener) {
        String url = ANSWER_SURVEY_QUESTION.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
            .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()))
            .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
            .replaceAll("\\{surveyId\\}", String.valueOf(request.getSurveyId()));

        RequestBody body = null;
        try {
            // build the body of the request
            if (SurveyAnswerTypeEnum.MULTIPLE_CHOICE == request.getType() || SurveyAnswerTypeEnum.COMBO == request.getType()) {
                body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId())
                    .addFormDataPart("questionId", Integer.toString(request.getQuestionId()))
                    .addFormDataPart("answerChoiceId", Integer.toString(request.getAnswerChoiceId()))
                    .build();
            }
            else if (SurveyAnswerTypeEnum.NUMBER_RATING == request.getType()) {
                // A number rating sends its integer as value; a rating of 4 becomes value=4.
                body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId())
                    .addFormDataPart("questionId", Integer.toString(request.getQuestionId()))
                    .addFormDataPart("value", Integer.toString(request.getValue()))
                    .build();

            }
            else if (SurveyAnswerTypeEnum.TEXT == request.getType()) {
                // A free-text answer goes in the text field as is.
                body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId())
                    .addFormDataPart("questionId", Integer.toString(request.getQuestionId()))
                    .addFormDataPart("text", request.getText())
                    .build();
            }
            else if (SurveyAnswerTypeEnum.VIDEO == request.getType() || SurveyAnswerTypeEnum.IMAGE == request.getType() || SurveyAnswerTypeEnum.FILE == request.getType()) {
                // Video, image and file answers share one upload branch. The attachment goes in
                // answerAttachment as a plain file body, with no progress reporting.
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId())
                    .addFormDataPart("questionId", Integer.toString(request.getQuestionId()));

                // Name and path are derived as in answerAssessmentQuestion, but the MIME type
                // comes from the file name alone.
                String filename = request.getAnswerAttachment().substring(request.getAnswerAttachment().lastIndexOf("/") + 1);
                Uri uri = Uri.parse(request.getAnswerAttachment());
                bodyBuilder.addFormDataPart("answerAttachment", filename, RequestBody.create(MediaType.parse(MediaUtils.getMimeType(filename)), new File(uri.getPath())));

                body = bodyBuilder.build();
            }
            else {
                // Any other type, including a null type (every equality test above is then false),
                // sends only sessionId and questionId with no answer field.
                body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("sessionId", request.getSessionId())
                    .addFormDataPart("questionId", Integer.toString(request.getQuestionId()))
                    .build();
            }
        } catch (Exception e) {
            // Build errors, such as a null attachment path in the upload branch, are logged and
            // the method returns without a request or callback.
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
            .url(url)
            .tag("answerSurveyQuestion")
            .post(body)
            .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Answer Survey Question has failed: " + e.getMessage());

                if (listener != null) {
                    listener.onSurveyQuestionFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                msg.setData(bundle);

                String json = msg.getData().getString("json");

                Gson gson = new Gson();
                AddSurveyUserAnswerResponseModel surveyUserAnswer = gson.fromJson(json, AddSurveyUserAnswerResponseModel.class);

                // Both the parsed answer and its progress must be non-null. Otherwise
                // onSurveyQuestionFailed fires instead of onSurveyQuestionAnswered.
                if (surveyUserAnswer == null || surveyUserAnswer.getProgress() == null) {
                    listener.onSurveyQuestionFailed();
                    return;
                }

                // The listener gets the model nested two levels down: answer, then progress, then
                // data.
                listener.onSurveyQuestionAnswered(surveyUserAnswer.getProgress().getData());
            }
        }));
    }

    /**
     * Takes the same request type as getSurveyProgress but uses only its ids and session id; any
     * progress hash it holds is not sent.
     */
    public void resetSurvey(final SurveyResultsRequest request, final SurveyResetListener listener) {
        String url = SURVEY_RESET.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
            .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()))
            .replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()))
            .replaceAll("\\{surveyId\\}", String.valueOf(request.getSurveyId()));

        RequestBody body = null;
        try {
            body = new FormBody.Builder()
                .add("sessionId", request.getSessionId())
                .build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building body: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
            .url(url)
            .tag("resetSurvey")
            .post(body)
            .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Retaking the survey has failed");

                if (listener != null) {
                    listener.onSurveyResetFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                msg.setData(bundle);

                String json = msg.getData().getString("json");

                Gson gson = new Gson();
                SurveyProgressHashModel responseHash = gson.fromJson(json, SurveyProgressHashModel.class);

                // The reset reply is parsed into the same hash model as a progress query, and its
                // inner data goes to onSurveyReset.
                listener.onSurveyReset(responseHash.getData());
            }
        }));
    }

    /**
     * Every field is optional and sent only when present. The body is multipart, so up to three
     * files can ride along with the text fields.
     */
    public void sendFeedbackEmail(final SendFeedbackEmailRequest request, final SendFeedbackEmailListener listener) {
        String url = SEND_FEEDBACK_EMAIL.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()));

        RequestBody body = null;
        try {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

            if (!TextUtils.isEmpty(request.getSessionId())) {
                bodyBuilder.addFormDataPart("sessionId", request.getSessionId());
            }

            if (!TextUtils.isEmpty(request.getEmail())) {
                bodyBuilder.addFormDataPart("email", request.getEmail());
            }

            // The platform is checked for null rather than emptiness and is sent as its toString
            // form.
            if (request.getPlatform() != null) {
                bodyBuilder.addFormDataPart("platform", request.getPlatform().toString());
            }

            if (!TextUtils.isEmpty(request.getOsVersion())) {
                bodyBuilder.addFormDataPart("osVersion", request.getOsVersion());
            }

            if (!TextUtils.isEmpty(request.getClientVersion())) {
                bodyBuilder.addFormDataPart("clientVersion", request.getClientVersion());
            }

            if (!TextUtils.isEmpty(request.getText())) {
                bodyBuilder.addFormDataPart("text", request.getText());
            }

            if (!TextUtils.isEmpty(request.getError())) {
                bodyBuilder.addFormDataPart("error", request.getError());
            }

            // attachment handling
            if (!TextUtils.isEmpty(request.getAttachment1())) {
                // Each attachment path or file URI becomes a file part, as in the survey upload,
                // under its own field name: attachment1, attachment2 or attachment3.
                String filename = request.getAttachment1().substring(request.getAttachment1().lastIndexOf("/") + 1);
                Uri uri = Uri.parse(request.getAttachment1());
                bodyBuilder.addFormDataPart("attachment1", filename, RequestBody.create(MediaType.parse(MediaUtils.getMimeType(filename)), new File(uri.getPath())));
            }

            if (!TextUtils.isEmpty(request.getAttachment2())) {
                String filename = request.getAttachment2().substring(request.getAttachment2().lastIndexOf("/") + 1);
                Uri uri = Uri.parse(request.getAttachment2());
                bodyBuilder.addFormDataPart("attachment2", filename, RequestBody.create(MediaType.parse(MediaUtils.getMimeType(filename)), new File(uri.getPath())));
            }

            if (!TextUtils.isEmpty(request.getAttachment3())) {
                String filename = request.getAttachment3().substring(request.getAttachment3().lastIndexOf("/") + 1);
                Uri uri = Uri.parse(request.getAttachment3());
                bodyBuilder.addFormDataPart("attachment3", filename, RequestBody.create(MediaType.parse(MediaUtils.getMimeType(filename)), new File(uri.getPath())));
            }

            // If no field and no attachment was added, OkHttp's build() throws
            // IllegalStateException for a multipart body with no parts. The catch logs it and no
            // request is sent.
            body = bodyBuilder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
            .url(url)
            .tag("sendFeedbackEmail")
            .post(body)
            .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Sending feedback email has failed: " + e.getMessage());

                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response body is not read. OkHttp calls onResponse for every HTTP status, so
                // only a successful status is reported as sent; an error status goes to onFailure.
                boolean successful = response.isSuccessful();
                // The body is closed without being read, which releases the response's resources,
                // since only the status is used.
                response.body().close();
                if (successful) {
                    listener.onFeedbackSent();
                } else {
                    listener.onFailure();
                }
            }
        }));
    }

    /**
     * POSTs fullName and email as a url-encoded form. No session or user id is sent; only the site
     * id appears, in the path.
     */
    public void sendRegistrationRequest(final PostRegistrationRequestRequest request, final SendRegistrationRequestListener listener) {
        String url = SEND_REGISTRATION_REQUEST.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()));

        RequestBody body = null;
        try {
            body = new FormBody.Builder()
                .add("fullName", request.getFullName())
                .add("email", request.getEmail())
                .build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
            .url(url)
            .tag("requestRegistration")
            .post(body)
            .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // As for feedback, only a successful HTTP status reaches onSuccess here. Network
                // failures and error statuses go to onFailure.
                boolean successful = response.isSuccessful();
                response.body().close();
                if (successful) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        }));
    }

    /**
     * Sends a GET for one user's profile fields with sessionId in the query. The body is parsed
     * into UserSiteProfileFieldListModel for every status.
     */
    public void getSiteUserProfileFields(final GetSiteUserProfileFieldsRequest request, final SiteUserProfileFieldsListener listener) {
        String url = GET_SITE_USER_PROFILE_FIELDS.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        UrlBuilder builder = null;
        try {
            builder = new UrlBuilder(url).addParameterEncoded("sessionId", request.getSessionId());
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
                .url(builder.getUrl())
                .tag("siteUserProfileFields")
                .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onSiteUserProfileFieldsFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                msg.setData(bundle);

                String json = msg.getData().getString("json");

                Gson gson = new Gson();
                UserSiteProfileFieldListModel profileFields = gson.fromJson(json, UserSiteProfileFieldListModel.class);
                listener.onSiteUserProfileFields(profileFields);
            }
        }));
    }

    /**
     * PUTs the change request as JSON. There is no try block here, so an exception while building
     * the URL or body propagates to the caller instead of being logged.
     */
    public void updateSiteUserProfileFields(final PutSiteUserProfileFieldsRequest request, final SiteUserProfileFieldsUpdatedListener listener) {
        String url = PUT_SITE_USER_PROFILE_FIELDS.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()))
                .concat("?sessionId=" + Uri.encode(request.getSessionId()));

        Gson gson = new Gson();
        // Gson serialises the model from getChangeRequestModel, which becomes the whole request
        // body.
        String jsonBody = gson.toJson(request.getChangeRequestModel());

        // No charset is given in the media type, so RequestBody.create encodes the string as
        // UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody);

        Request putRequest = new Request.Builder()
                .url(url)
                .put(requestBody)
                .tag("updateSiteUserProfileFields")
                .build();

        client.newCall(putRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onSiteUserProfileFieldsUpdateFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                msg.setData(bundle);

                String json = msg.getData().getString("json");

                Gson gson = new Gson();
                // The reply is parsed into the same list model as getSiteUserProfileFields and
                // passed to onSiteUserProfileFieldsUpdated.
                UserSiteProfileFieldListModel profileFields = gson.fromJson(json, UserSiteProfileFieldListModel.class);
                listener.onSiteUserProfileFieldsUpdated(profileFields);
            }
        }));
    }

    /**
     * Sends a GET for one user's alerts. sessionId, categoryId and v are always sent; the other
     * parameters are added only when set.
     */
    public void getSiteUserAlerts(final GetSiteUserAlertsRequest request, final SiteUserAlertsListener listener) {
        String url = GET_SITE_USER_ALERTS.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        UrlBuilder builder = null;
        try {
            builder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("categoryId", request.getCategoryId())
                    .addParameterEncoded("v", 2);

            // Numeric filters count as set only above zero: a limit of 20 is sent, while a bookId
            // of 0 is left out.
            if (request.getBookId() > 0) {
                builder.addParameterEncoded("bookId", request.getBookId());
            }

            if (request.getLimit() > 0) {
                builder.addParameterEncoded("limit", request.getLimit());
            }

            if (request.getLastKnownUpdatedDate() > 0) {
                builder.addParameterEncoded("lastKnownUpdatedDate", request.getLastKnownUpdatedDate());
            }

            // The two read filters are objects that may be null. Null leaves a filter out, while a
            // false value is still sent.
            if (request.getExcludeRead() != null) {
                builder.addParameterEncoded("excludeRead", request.getExcludeRead());
            }

            if (request.getExcludeUnread() != null) {
                builder.addParameterEncoded("excludeUnread", request.getExcludeUnread());
            }

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
                .url(builder.getUrl())
                .tag("getSiteUserAlerts")
                .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onSiteUserAlertsError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                msg.setData(bundle);

                String json = msg.getData().getString("json");

                Gson gson = new Gson();
                AlertListModel alerts = gson.fromJson(json, AlertListModel.class);

                // Parsed for any HTTP status and passed straight to onSiteUserAlerts.
                listener.onSiteUserAlerts(alerts);
            }
        }));
    }

    /**
     * POSTs a url-encoded form that marks one alert read, with categoryId and timestamp sent as
     * their String.valueOf text.
     */
    public void postSiteUserAlertsMarkAsRead(final PostSiteUserAlertsMarkAsReadRequest request, final SiteUserAlertsMarkAsReadListener listener) {
        String url = POST_SITE_USER_ALERTS_MARK_AS_READ.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()))
                .replaceAll("\\{alertId\\}", String.valueOf(request.getAlertId()));

        RequestBody body = null;
        try {
            body = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("categoryId", String.valueOf(request.getCategoryId()))
                    .add("timestamp", String.valueOf(request.getTimestamp()))
                    .build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
                .url(url)
                .tag("postSiteUserAlertsMarkAsRead")
                .post(body)
                .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onSiteUserAlertsMarkAsReadError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful is true only for codes 200 to 299, so a 204 counts as marked and a
                // 404 goes to onSiteUserAlertsMarkAsReadError.
                boolean successful = response.isSuccessful();
                response.body().close();
                if (successful) {
                    listener.onSiteUserAlertsMarkAsRead();
                } else {
                    listener.onSiteUserAlertsMarkAsReadError();
                }
            }
        }));
    }

    /**
     * Marks every alert read for the site and user. It uses the same listener type and status
     * handling as postSiteUserAlertsMarkAsRead.
     */
    public void postSiteUserAlertsMarkAllRead(final PostSiteUserAlertsMarkAllReadRequest request, final SiteUserAlertsMarkAsReadListener listener) {
        String url = POST_SITE_USER_ALERTS_MARK_ALL_READ.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()))
                .replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        RequestBody body = null;
        try {
            FormBody.Builder builder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("categoryId", String.valueOf(request.getCategoryId()))
                    .add("alertListTimestamp", String.valueOf(request.getTimestamp()));

            // bookId is added to the form only when above zero; zero or less leaves it out.
            if (request.getBookId() > 0) {
                builder.add("bookId", String.valueOf(request.getBookId()));
            }

            body = builder.build();
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
                .url(url)
                .tag("postSiteUserAlertsMarkAllRead")
                .post(body)
                .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onSiteUserAlertsMarkAsReadError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean successful = response.isSuccessful();
                response.body().close();
                if (successful) {
                    listener.onSiteUserAlertsMarkAsRead();
                } else {
                    listener.onSiteUserAlertsMarkAsReadError();
                }
            }
        }));
    }

    /**
     * GETs the site's active signup survey. UrlBuilder is given no parameters, so the query string
     * comes only from the template.
     */
    public void getSignupSurvey(final GetSignUpSurveyRequest request, final SignupSurveyListener listener) {
        String url = GET_SIGNUP_SURVEY.replaceAll("\\{siteId\\}", String.valueOf(request.getSiteId()));

        UrlBuilder builder = null;
        try {
            builder = new UrlBuilder(url);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error building url: " + e.getMessage());
            return;
        }

        Request okRequest = new Request.Builder()
                .url(builder.getUrl())
                .tag("signupSurvey")
                .build();

        client.newCall(okRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onSignupSurveyError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                Bundle bundle = new BundleBuilder().withString("json", response.body().string()).getBundle();
                msg.setData(bundle);

                String json = msg.getData().getString("json");

                Gson gson = new Gson();
                SignupSurveyResponseModel signupSurveyModel = gson.fromJson(json, SignupSurveyResponseModel.class);

                // Parsed for any HTTP status and passed to onSignupSurvey.
                listener.onSignupSurvey(signupSurveyModel);
            }
        }));
    }

    /**
     * Has no failure callback, so getBooksForSale reports only replies that reached onResponse.
     */
    public interface BooksForSaleListener {
        void onBooksForSaleSuccess(BookContentSummaryListModel response);
    }

    /**
     * Receives the inner progress model from an answer reply, or onAssessmentQuestionFailed when
     * the call gets no response.
     */
    public interface AssessmentAnswerQuestionListener {
        void onAssessmentQuestionAnswered(AssessmentProgressModel response);
        void onAssessmentQuestionFailed();
    }

    /**
     * Reset replies arrive as the full AssessmentResponseModel, after it has been saved for the
     * book.
     */
    public interface AssessmentResetListener {
        void onAssessmentReset(AssessmentResponseModel response);
        void onAssessmentResetFailed();
    }

    /**
     * Used by startAssessment; onAssessmentError fires only when the call gets no response.
     */
    public interface AssessentStartListener {
        void onAssessmentStarted(AssessmentResponseModel response);
        void onAssessmentError();
    }

    /**
     * onSurveyProgressFailed covers both a call with no response and a reply that parses to null.
     */
    public interface SurveyProgressListener {
        void onSurveyProgress(SurveyProgressModel response);
        void onSurveyProgressFailed();
    }

    /**
     * onSurveyQuestionFailed covers no response, a null parse and a reply without progress.
     */
    public interface SurveyAnswerQuestionListener {
        void onSurveyQuestionAnswered(SurveyProgressModel response);
        void onSurveyQuestionFailed();
    }

    /**
     * onSurveyResetFailed fires only when the call gets no response; any reply goes to
     * onSurveyReset.
     */
    public interface SurveyResetListener {
        void onSurveyReset(SurveyProgressModel response);
        void onSurveyResetFailed();
    }

    /**
     * onFeedbackSent fires for a successful HTTP response. onFailure covers error statuses and
     * calls that never got a response.
     */
    public interface SendFeedbackEmailListener {
        void onFeedbackSent();
        void onFailure();
    }

    /**
     * onSuccess fires only for a 2xx status. onFailure covers both error statuses and calls with
     * no response.
     */
    public interface SendRegistrationRequestListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * The failure callback fires only when the call gets no response; error bodies still reach
     * onSiteUserProfileFields.
     */
    public interface SiteUserProfileFieldsListener {
        void onSiteUserProfileFields(UserSiteProfileFieldListModel profileFields);
        void onSiteUserProfileFieldsFailed();
    }

    /**
     * As with reading fields, only a call with no response reaches
     * onSiteUserProfileFieldsUpdateFailed.
     */
    public interface SiteUserProfileFieldsUpdatedListener {
        void onSiteUserProfileFieldsUpdated(UserSiteProfileFieldListModel profileFields);
        void onSiteUserProfileFieldsUpdateFailed();
    }

    /**
     * onSiteUserAlertsError fires only when the call gets no response; every reply is parsed and
     * delivered.
     */
    public interface SiteUserAlertsListener {
        void onSiteUserAlerts(AlertListModel siteUserAlertHashModel);
        void onSiteUserAlertsError();
    }

    /**
     * Shared by the single-alert and mark-all calls, so the callback alone does not say which one
     * finished.
     */
    public interface SiteUserAlertsMarkAsReadListener {
        void onSiteUserAlertsMarkAsRead();
        void onSiteUserAlertsMarkAsReadError();
    }

    /**
     * onSignupSurveyError fires only when the call gets no response.
     */
    public interface SignupSurveyListener {
        void onSignupSurvey(SignupSurveyResponseModel signupSurvey);
        void onSignupSurveyError();
    }
}
