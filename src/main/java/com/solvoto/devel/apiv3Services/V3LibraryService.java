/*
 * Sends a user's library calls to the remote API as asynchronous OkHttp calls on the inherited
 * client: recording a book purchase, reading and updating one book's per-user state, and saving a
 * shelf layout. Every public method follows the same path. It fills the {userId}/{bookId}
 * placeholders of a path template, builds a form body or query string, returns silently if
 * building throws, and then enqueues the call. For the purchase and book-state calls, the response
 * body is stored through JsonDatabaseService before the caller's listener is notified. One lazily
 * created instance is shared through getInstance.
 */
package com.solvoto.devel.apiv3Services;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.solvoto.devel.communication.library.GetPerUserBookInformationRequest;
import com.solvoto.devel.communication.library.PostBookPurchaseRequest;
import com.solvoto.devel.communication.library.PostLibraryOrganizeRequest;
import com.solvoto.devel.communication.library.PutPerUserBookInformation;
import com.solvoto.devel.helper.BundleBuilder;
import com.solvoto.devel.helper.UrlBuilder;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;
import com.solvoto.devel.service.BaseOkHttpService;
import com.solvoto.devel.service.JsonDatabaseService;
import com.solvoto.devel.service.OkHttpService;
import com.solvoto.devel.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class V3LibraryService extends BaseOkHttpService {

    private static final String LOG_TAG = V3LibraryService.class.getName();

    /**
     * Path templates whose braced placeholders are replaced per call with replaceAll, so their
     * spelling must match the regexes used in the methods.
     */
    private static final String POST_BOOK_PURCHASE = "/api/libraries/{userId}/books/purchase";
    private static final String POST_LIBRARY_ORGANIZE = "/api/libraries/{userId}/shelves/organize";
    private static final String PER_USER_BOOK_INFORMATION = "/api/libraries/{userId}/books/{bookId}/state";

    /**
     * Created on the first getInstance call and reused afterwards; the Context passed to later
     * calls is ignored.
     */
    private static V3LibraryService instance;

    public static V3LibraryService getInstance(Context context){
        if(instance == null){
            instance = new V3LibraryService(context);
        }
        return instance;
    }

    protected V3LibraryService(Context context){
        super(context);
    }

    /**
     * Posts a completed store purchase. The required fields are always added, while transaction
     * id, receipt and metadata are sent only when non-null. subscriptionLengthDays is fixed at 365
     * rather than taken from the request.
     */
    public void postBookPurchase(final PostBookPurchaseRequest request, final BookPurchaseListener listener){
        String url = "https://api.service.example" + POST_BOOK_PURCHASE;
        // The braces are escaped because replaceAll takes a regex; with userId 42 the path becomes
        // /api/libraries/42/books/purchase.
        url = url.replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        LogUtils.i(LOG_TAG, "IAP: FAILURE Trans_date =>" + Long.toString(request.getStoreTransactionDate()));
        LogUtils.i(LOG_TAG, "IAP: FAILURE Trans_Id =>" + request.getStoreTransactionId());
        LogUtils.i(LOG_TAG, "IAP: FAILURE Price =>" + Double.toString(request.getLocalePrice()));
        LogUtils.i(LOG_TAG, "IAP: FAILURE BookId =>" + Integer.toString(request.getBookId()));

        final FormBody formBody;

        // If building the body throws, for instance on a null required value, the error is logged
        // and the method returns without sending anything or calling the listener.
        try {
            FormBody.Builder formBodyBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("bookId", Integer.toString(request.getBookId()))
                    .add("storeTransactionDate", Long.toString(request.getStoreTransactionDate()))
                    .add("purchaseType", request.getPurchaseType())
                    .add("localePrice", Double.toString(request.getLocalePrice()))
                    .add("localeCountryCode", request.getLocaleCountryCode())
                    .add("localeCurrencyCode", request.getLocaleCurrencyCode())
                    .add("subscriptionLengthDays", Integer.toString(365));

            if (request.getStoreTransactionId() != null) {
                formBodyBuilder.add("storeTransactionId", request.getStoreTransactionId());
            }

            if (request.getStoreReceipt() != null) {
                formBodyBuilder.add("storeReceipt", request.getStoreReceipt());
            }

            if (request.getMetadata()!= null) {
                formBodyBuilder.add("metadata", request.getMetadata());
            }

            formBody = formBodyBuilder.build();

        } catch (Exception exc) {
            LogUtils.e(LOG_TAG, "Error building url: " + exc.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(url)
                .post(formBody)
                .build();
        // onFailure only logs, so the listener hears only of purchases that got a response;
        // onResponse stores whatever body arrives, whatever its HTTP status, then calls
        // onBookPurchased.
        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Book Purchase has failed");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once with string(), which consumes and closes it; the
                // Message/Bundle round trip hands back that same string.
                Message msg = new Message();
                msg.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String json = msg.getData().getString("json");

                JsonDatabaseService.insertLibraryJson(context, json);

                listener.onBookPurchased();
            }
        }));
    }

    /**
     * Updates a book's per-user state with PUT. profileFields is sent only when non-empty,
     * serialized to JSON by Gson. Each Boolean flag is sent only when not null, so a null flag
     * leaves that setting out of the request rather than sending false.
     */
    public void putPerUserBookInformation(final PutPerUserBookInformation request, final PutUserBookInformationListener listener){
        String url = "https://api.service.example" + PER_USER_BOOK_INFORMATION;
        url = url.replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));
        url = url.replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        final FormBody formBody;

        try {
            FormBody.Builder formBodyBuilder = new FormBody.Builder()
                    .add("sessionId", request.getSessionId());

            if(request.getProfileFields() != null && request.getProfileFields().size() > 0) {
                formBodyBuilder.add("profileFields", new Gson().toJson(request.getProfileFields()));
            }

            if(request.isEnableContactsNotifications() != null) {
                formBodyBuilder.add("enableContactsNotifications", Boolean.toString(request.isEnableContactsNotifications()));
            }

            if(request.isEnableLocationTracking() != null) {
                formBodyBuilder.add("enableLocationTracking", Boolean.toString(request.isEnableLocationTracking()));
            }

            formBody = formBodyBuilder.build();

        } catch (Exception exc) {
            LogUtils.e(LOG_TAG, "Error building url: " + exc.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(url)
                .put(formBody)
                .build();

        // Both outcomes check the listener for null, so callers may pass none; on success the body
        // is stored under the book id first and then parsed for the listener.
        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Updating per-user book information has failed");
                if(listener != null){
                    listener.onError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.setData(new BundleBuilder()
                        .withString("json", response.body().string())
                        .getBundle());

                String json = msg.getData().getString("json");

                JsonDatabaseService.insertUserBookStateJson(context, json, request.getBookId());

                // Gson returns null for an empty body and throws on malformed JSON; a throw here
                // stops before the listener is called, though the raw body is already stored.
                BookUserStateResponseHashModel bookUserStateModel = new Gson().fromJson(json, BookUserStateResponseHashModel.class);

                if(listener != null){
                    listener.onSucceeded(bookUserStateModel);
                }
            }
        }));
    }

    /**
     * Fetches the same state resource with GET, the builder's default method, passing sessionId
     * and stateHash as encoded query parameters and reusing the PUT call's listener type.
     */
    public void getPerUserBookInformation(final GetPerUserBookInformationRequest request, final PutUserBookInformationListener listener){
        String url = "https://api.service.example" + PER_USER_BOOK_INFORMATION;
        url = url.replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));
        url = url.replaceAll("\\{bookId\\}", String.valueOf(request.getBookId()));

        UrlBuilder urlBuilder;

        try {
            urlBuilder = new UrlBuilder(url)
                    .addParameterEncoded("sessionId", request.getSessionId())
                    .addParameterEncoded("stateHash", request.getStateHash());
        } catch (Exception exc) {
            LogUtils.e(LOG_TAG, "Error building url: " + exc.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder()
                .url(urlBuilder.getUrl())
                .tag("getPerUserBookInformation")
                .build();
        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {


            // Failure is only logged and the listener is not called.
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Updating per-user book information has failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.setData(new BundleBuilder().withString("json", response.body().string()).getBundle());

                String json = msg.getData().getString("json");

                JsonDatabaseService.insertUserBookStateJson(context, json, request.getBookId());

                BookUserStateResponseHashModel bookUserStateModel = new Gson().fromJson(json, BookUserStateResponseHashModel.class);

                // There is no null check on this path, so a listener must be supplied.
                listener.onSucceeded(bookUserStateModel);
            }
        }));
    }

    /**
     * Posts the user's shelf layout, which the request object already holds as a JSON string, in
     * the shelves form field.
     */
    public void postLibraryOrganize(final PostLibraryOrganizeRequest request, final OrganizeLibraryListener listener){
        String url = "https://api.service.example" + POST_LIBRARY_ORGANIZE;
        url = url.replaceAll("\\{userId\\}", String.valueOf(request.getUserId()));

        final FormBody formBody;

        try {
            formBody = new FormBody.Builder()
                    .add("sessionId", request.getSessionId())
                    .add("shelves", request.getShelvesJson())
                    .build();
        } catch (Exception exc) {
            LogUtils.e(LOG_TAG, "Error building url: " + exc.getMessage());
            return;
        }

        Request httpRequest = new Request.Builder().url(url)
                .post(formBody)
                .build();

        // Only transport failures reach onFailed; any HTTP response, whatever its status, is
        // reported as success.
        client.newCall(httpRequest).enqueue(new OkHttpService.SimpleCallback(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(LOG_TAG, "Removing Inventory Item has failed");
                if(listener != null){
                    listener.onFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is not needed, so the response is closed right away to release its
                // connection.
                response.close();
                if(listener != null){
                    listener.onSucceeded();
                }
            }
        }));
    }

    /**
     * Shared by the GET and PUT state calls; onError is called only when the PUT call fails in
     * transport.
     */
    public interface PutUserBookInformationListener{
        void onSucceeded(BookUserStateResponseHashModel bookUserStateModel);
        void onError();
    }

    /**
     * Reports the outcome of postLibraryOrganize.
     */
    public interface OrganizeLibraryListener{
        void onSucceeded();
        void onFailed();
    }

    /**
     * Called after a purchase response has been stored; there is no failure callback.
     */
    public interface BookPurchaseListener{
        void onBookPurchased();
    }


}
