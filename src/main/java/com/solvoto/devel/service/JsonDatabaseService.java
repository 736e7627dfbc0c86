/*
 * Takes JSON response bodies as strings and writes their parts into local storage through the
 * data-manager classes, with one static method per kind of response. Each method parses the body
 * with org.json, picks out hash and data pairs, and for each pair asks the matching manager
 * whether a row exists, then updates that row or inserts a new one. Gson is used alongside
 * org.json where a typed id or hash is needed, while the stored data stays as raw JSON text. The
 * class has no fields, so the methods keep nothing between calls and build their own managers from
 * the Context. A JSONException stops the method and is only logged under DatabaseService.LOG_TAG,
 * and any rows written before it stay in place.
 */
package com.solvoto.devel.service;

import android.content.Context;

import com.google.gson.Gson;
import com.solvoto.devel.dataManagers.TutorialsDataManager;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dataManagers.book.ContentSummaryDataManager;
import com.solvoto.devel.dataManagers.community.CommunityFoldersDataManager;
import com.solvoto.devel.dataManagers.community.CommunityMessagesDataManager;
import com.solvoto.devel.dataManagers.community.CommunityUsersDataManager;
import com.solvoto.devel.dataManagers.library.PerUserBookInformationDataManager;
import com.solvoto.devel.dataManagers.library.ShelfDataManager;
import com.solvoto.devel.dataManagers.library.ShelvesDataManager;
import com.solvoto.devel.dataManagers.site.SiteDataManger;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.book.BookFeatureListHashModel;
import com.solvoto.devel.model.book.BookFeatureModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.book.ContentConfigHashModel;
import com.solvoto.devel.model.book.ContentResponseModel;
import com.solvoto.devel.model.book.EnablementState;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityMessageModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.library.LibraryBookModel;
import com.solvoto.devel.model.library.LibraryShelfModel;
import com.solvoto.devel.model.site.TutorialScopeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.model.user.BookUserProfileConfigResponseHashModel;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDatabaseService {

    /**
     * Stores a content response. The config pair is keyed by the caller's bookId, but the content
     * pair is keyed by the id read from config.data through the Gson model, so the two rows live
     * under different keys. Both the config and content objects must be present with hash and
     * data. Otherwise getJSONObject or getString throws and the rest is skipped, while a config
     * row written before the throw stays.
     */
    public static void insertContentJson(Context context, String body, int bookId){
        BookAllModelDataManager bookAllManager = new BookAllModelDataManager(context);
        try{
            // Gson parses the body before org.json does, so malformed JSON fails here with Gson's
            // JsonSyntaxException, which the JSONException handler below does not catch.
            ContentResponseModel model = new Gson().fromJson(body, ContentResponseModel.class);
            JSONObject obj = new JSONObject(body);
            JSONObject configJson = obj.getJSONObject("config");
            // On Android, getString turns a non-string value such as a nested object into its JSON
            // text, so whatever data holds is stored as a string.
            String data = configJson.getString("data");
            String hash = configJson.getString("hash");
            // This is the upsert pattern used throughout the class: verify reports whether a row
            // already exists for the key, and only then is update chosen over insert, so a second
            // call with the same key goes to update.
            if(!bookAllManager.verifyContentConfig(bookId)){
                bookAllManager.insertContentConfig(bookId, hash, data);
            }else {
                bookAllManager.updateContentConfig(bookId, hash, data);
            }

            JSONObject contentJson = obj.getJSONObject("content");
            String contentData = contentJson.getString("data");
            String contentHash = contentJson.getString("hash");
            // The content id comes from the typed model, not from org.json. If config or its data
            // is missing from the model, reading the id raises a NullPointerException, which
            // reaches the caller instead of being logged.
            int contentId = model.getConfig().getData().getId();
            if(!bookAllManager.verifyContent(contentId)){
                bookAllManager.insertContent(contentId, contentHash, contentData);
            }else {
                bookAllManager.updateContent(contentId, contentHash, contentData);
            }

        }catch (JSONException e){
            // Only JSONException is handled. Any other exception from the managers or from Gson
            // propagates to the caller.
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stores an announcement pair keyed by bookId only when the body has a data key. A body
     * without data is ignored, and a body with data but no hash throws on getString before
     * anything is written.
     */
    public static void insertAnnouncementJson(Context context, String body, int bookId){
        BookAllModelDataManager bookAllManager = new BookAllModelDataManager(context);
        try{
            JSONObject obj = new JSONObject(body);
            if(obj.has("data")){
                if(bookAllManager.verifyAnnouncement(bookId)){
                    bookAllManager.updateAnnouncement(bookId, obj.getString("hash"), obj.getString("data"));
                }else {
                    bookAllManager.insertAnnouncement(bookId, obj.getString("hash"), obj.getString("data"));
                }
            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stores the whole body unparsed under bookId, so the text is saved exactly as received.
     * Nothing here parses JSON, which is why there is no JSONException handler.
     */
    public static void insertBookAllJson(Context context, int bookId, String body){
        BookAllModelDataManager bookAllManager = new BookAllModelDataManager(context);

        if(bookAllManager.verifyBookAll(bookId)){
            bookAllManager.updateBookAll(bookId, body);
        }else {
            bookAllManager.insertBookAll(bookId, body);
        }
    }

    /**
     * The body can carry two independent sections, surveys and progress. Each is upserted
     * separately under bookId when it has data. A section that is absent or lacks data leaves its
     * stored row untouched. If surveys is written and progress then throws, the surveys write
     * stays.
     */
    public static void insertBookSurveysJson(Context context, String body, int bookId){
        BookAllModelDataManager bookAllManager = new BookAllModelDataManager(context);
        try{
            JSONObject obj = new JSONObject(body);
            if(obj.has("surveys")){
                JSONObject json = obj.getJSONObject("surveys");
                if(json.has("data")){
                    if(bookAllManager.verifySurveyConfig(bookId)){
                        bookAllManager.updateSurveyConfig(bookId, json.getString("hash"), json.getString("data"));
                    }else {
                        bookAllManager.insertSurveyConfig(bookId, json.getString("hash"), json.getString("data"));
                    }
                }
            }
            // Progress is checked even when surveys was absent, so a body holding only progress
            // still updates the progress row.
            if(obj.has("progress")){
                JSONObject json = obj.getJSONObject("progress");
                if(json.has("data")){
                    if(bookAllManager.verifySurveyProgress(bookId)){
                        bookAllManager.updateSurveyProgress(bookId, json.getString("hash"), json.getString("data"));
                    }else {
                        bookAllManager.insertSurveyProgress(bookId, json.getString("hash"), json.getString("data"));
                    }
                }
            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Has the same shape as the survey method, with assessments in place of surveys: each of the
     * two sections is upserted on its own under bookId, and only when it contains data.
     */
    public static void insertBookAssessmentsJson(Context context, String body, int bookId){
        BookAllModelDataManager bookAllManager = new BookAllModelDataManager(context);
        try{
            JSONObject obj = new JSONObject(body);
            if(obj.has("assessments")){
                JSONObject json = obj.getJSONObject("assessments");
                if(json.has("data")){
                    if(bookAllManager.verifyAssessmentConfig(bookId)){
                        bookAllManager.updateAssessmentConfig(bookId, json.getString("hash"), json.getString("data"));
                    }else {
                        bookAllManager.insertAssessmentConfig(bookId, json.getString("hash"), json.getString("data"));
                    }
                }
            }
            if(obj.has("progress")){
                JSONObject json = obj.getJSONObject("progress");
                if(json.has("data")){
                    if(bookAllManager.verifyAssessmentProgress(bookId)){
                        bookAllManager.updateAssessmentProgress(bookId, json.getString("hash"), json.getString("data"));
                    }else {
                        bookAllManager.insertAssessmentProgress(bookId, json.getString("hash"), json.getString("data"));
                    }
                }
            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stores per-user book state keyed by the session user id and bookId. The hash comes from the
     * Gson model, while data is fetched as a JSONObject and turned back into text. Data must
     * therefore be a JSON object: a string or array there throws and is logged, and nothing is
     * written.
     */
    public static void insertUserBookStateJson(Context context, String body, int bookId){
        // The user id is read before parsing, so the row belongs to whichever user is in session
        // at call time, whatever the body says.
        int userId = AppUtils.getSessionUserId();
        PerUserBookInformationDataManager perUserManager = new PerUserBookInformationDataManager(context);
        try{
            JSONObject obj = new JSONObject(body);
            if(obj.has("data")){
                // Gson runs only after the data check, on the whole body, just to get the hash as
                // a typed field.
                BookUserStateResponseHashModel model = new Gson().fromJson(body, BookUserStateResponseHashModel.class);
                if(!perUserManager.verify(userId, bookId)){
                    perUserManager.insertPerUserBookState(userId, bookId, model.getHash(), obj.getJSONObject("data").toString());
                }else {
                    perUserManager.updatePerUserBookState(userId, bookId, model.getHash(), obj.getJSONObject("data").toString());
                }
            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Uses the same hash and data handling as the user-state method. The profile config is stored
     * per book rather than per user, though, so it goes to the book manager keyed by bookId alone.
     */
    public static void insertUserProfileConfig(Context context, String body, int bookId){
        BookAllModelDataManager bookAllManager = new BookAllModelDataManager(context);
        try{
            JSONObject obj = new JSONObject(body);
            if(obj.has("data")){
                BookUserProfileConfigResponseHashModel model = new Gson().fromJson(body, BookUserProfileConfigResponseHashModel.class);
                if(!bookAllManager.verifyUserDataProfile(bookId)){
                    bookAllManager.insertUserDataProfile(bookId, model.getHash(), obj.getJSONObject("data").toString());
                }else {
                    bookAllManager.updateUserDataProfile(bookId, model.getHash(), obj.getJSONObject("data").toString());
                }
            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * The books key only decides whether to write. The entire body is stored under siteId, with an
     * empty string passed as the hash, rather than splitting out a hash and data pair.
     */
    public static void insertBooksForSaleJson(Context context, String body, int siteId){
        SiteDataManger siteDataMgr = new SiteDataManger(context);
        try{
            JSONObject obj = new JSONObject(body);
            if(obj.has("books")){
                if(siteDataMgr.verifyBooksForSale(siteId)){
                    siteDataMgr.updateBooksForSale(siteId, "", body);
                }else {
                    siteDataMgr.insertBooksForSale(siteId, "", body);
                }
            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Contacts are keyed by both bookId and contactId, so each contact of a book gets its own row.
     * A body without data leaves that contact's row as it was.
     */
    public static void insertContactJson(Context context, String body, int bookId, int contactId){
        BookAllModelDataManager bookAllMgr = new BookAllModelDataManager(context);
        try{
            JSONObject obj = new JSONObject(body);
            if(obj.has("data")){
                if(bookAllMgr.verifyContact(bookId, contactId)){
                    bookAllMgr.updateContact(bookId, contactId, obj.getString("hash"), obj.getString("data"));
                }else {
                    bookAllMgr.insertContact(bookId, contactId, obj.getString("hash"), obj.getString("data"));
                }
            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stores a full book response, fanning its sections out to the book, per-user and tutorial
     * managers. The eight sections from bookConfig to contactsConfig are required. Each is fetched
     * before any write, so a missing one throws and nothing is stored. liveStreamConfig and
     * supportConfig are optional and default to an empty object, which the section rule further
     * down treats as a request to blank the stored row. bookId comes from bookConfig.data.id and
     * gates most of the later writes.
     */
    public static void insertBookJson(Context context, String body){
        try{
            JSONObject bookJson = new JSONObject(body);

            JSONObject bookConfigJson = bookJson.getJSONObject("bookConfig");
            JSONObject userStateJson = bookJson.getJSONObject("userState");
            JSONObject announcementsJson = bookJson.getJSONObject("announcements");
            JSONObject posterJson = bookJson.getJSONObject("poster");
            JSONObject userConfigJson = bookJson.getJSONObject("userProfileConfig");
            JSONObject collaborateJson = bookJson.getJSONObject("collaborateConfig");
            JSONObject forumJson = bookJson.getJSONObject("forumConfig");
            JSONObject contactsJson = bookJson.getJSONObject("contactsConfig");
            // Both optional sections start as empty objects. An absent section therefore falls
            // into the blanking branch below and writes an empty hash and data for this book,
            // rather than being skipped.
            JSONObject liveStreamJson = new JSONObject();
            JSONObject supportJson = new JSONObject();
            if(bookJson.has("liveStreamConfig")){
                liveStreamJson = bookJson.getJSONObject("liveStreamConfig");
            }
            if(bookJson.has("supportConfig")){
                supportJson = bookJson.getJSONObject("supportConfig");
            }


            // Stays null when bookConfig has no data. In that case the unconditional book-config
            // write below throws on getString("data") and ends the method before configModel is
            // read.
            BookConfigModel configModel = null;

            BookAllModelDataManager bookAllManager = new BookAllModelDataManager(context);

            // Zero means no id was read. The section writes from announcements through live stream
            // check bookId != 0 and are skipped when it is zero. The content and tutorial writes
            // have no such check.
            int bookId = 0;

            // Only ever set to true, never back to false, so a true from the first feature scan
            // survives the second scan.
            boolean contentFeatureEnabled = false;
            if(bookConfigJson.has("data")){

                configModel = new Gson().fromJson(bookConfigJson.getJSONObject("data").toString(), BookConfigModel.class);
                bookId = configModel.getId();
                // Passes the book's background and light background colours to the colour helper
                // under the BOOK type. This happens before any storage write, so it takes effect
                // even if a later step throws.
                ColorHelper.addColor(configModel.getBackgroundColor(), configModel.getLightBackgroundColor(), RetrieveColor.RetrieveColorType.BOOK);

                JSONObject bookConfigModelJson = bookConfigJson.getJSONObject("data");

                // IF FEATURES EXIST IN DATA ELEMENT, RUN HASH LOGIC AGAINST THEM
                if(bookConfigModelJson.has("features")){
                    JSONObject featuresJson = bookConfigModelJson.getJSONObject("features");
                    // An empty features object, or one without data, is not stored. The stored
                    // features are still read back right after, so an older stored list can then
                    // decide the content flag.
                    if (featuresJson.length() > 0 && featuresJson.has("data")) {
                        if(bookId != 0) {
                            if (!bookAllManager.verifyFeatures(bookId)) {
                                bookAllManager.insertFeatures(bookId, featuresJson.getString("hash"), featuresJson.getString("data"));
                            } else {
                                bookAllManager.updateFeatures(bookId, featuresJson.getString("hash"), featuresJson.getString("data"));
                            }
                        }
                    }

                    // CHECK FEATURES FOR BOOK ENABLED
                    BookFeatureListHashModel storedFeatures = bookAllManager.selectFeatures(bookId);
                    // The flag is decided by what is stored, not by the incoming JSON: the
                    // features just written, or earlier ones if nothing was written. A stored row
                    // with no data gives an empty list and leaves the flag false.
                    List<BookFeatureModel> featureList = storedFeatures.getData() != null ? storedFeatures.getData().getFeatures() : new ArrayList<BookFeatureModel>();
                    // CHECK IF CONTENT FEATURE IS ENABLED (ASSUME IT IS NOT)
                    for(BookFeatureModel model : featureList){
                        int typeId = model.getTypeId();
                        // Only the first feature of CONTENT type is looked at, because the loop
                        // breaks on it whether or not it is enabled. For example, features
                        // [another type, CONTENT disabled, CONTENT enabled] leave the flag false.
                        if(typeId == BookFeatureTypeEnum.CONTENT.getId()){
                            if(model.getEnabled().equals(EnablementState.ENABLED)){
                                contentFeatureEnabled = true;
                            }
                            break;
                        }
                    }
                }
            }

            // The book config is written even when bookId is still zero. getString on hash and
            // data throws if either is missing, and that is what stops the method when bookConfig
            // has no data.
            if(!bookAllManager.verifyBookConfig(bookId)){
                bookAllManager.insertBookConfig(bookId, bookConfigJson.getString("hash"), bookConfigJson.getString("data"));
            }else {
                bookAllManager.updateBookConfig(bookId, bookConfigJson.getString("hash"), bookConfigJson.getString("data"));
            }

            // CHECK IF CONTENT FEATURE IS ENABLED (ASSUME IT IS NOT)
            BookFeatureListHashModel featureListModel = bookAllManager.selectFeatures(bookId);
            // This second scan of the stored features runs even when the body had no features key.
            // If nothing usable is stored, it falls back to the features embedded in the parsed
            // BookConfigModel.
            if(featureListModel != null && featureListModel.getData() != null) {
                List<BookFeatureModel> featureList = featureListModel.getData().getFeatures();
                for (BookFeatureModel model : featureList) {
                    int typeId = model.getTypeId();
                    if (typeId == BookFeatureTypeEnum.CONTENT.getId()) {
                        if (model.getEnabled().equals(EnablementState.ENABLED)) {
                            contentFeatureEnabled = true;
                        }
                        break;
                    }
                }
            }else {
                // configModel is non-null here, because a bookConfig without data would already
                // have thrown at the book-config write.
                BookFeatureListHashModel modelFeatures = configModel.getFeatures();
                if(modelFeatures != null && modelFeatures.getData() != null) {
                    List<BookFeatureModel> featureList = modelFeatures.getData().getFeatures();
                    for (BookFeatureModel model : featureList) {
                        int typeId = model.getTypeId();
                        if (typeId == BookFeatureTypeEnum.CONTENT.getId()) {
                            if (model.getEnabled().equals(EnablementState.ENABLED)) {
                                contentFeatureEnabled = true;
                            }
                            break;
                        }
                    }
                }
            }

            //IF CONTENT FEATURE IS ENABLED RETRIEVE AND INSERT THE CONFIG AND CONTENT, OTHERWISE DO NOTHING (LEAVE CONTENT FEATURE)
            if(contentFeatureEnabled){
                // -1 marks that no content-config id was found. The content write is then skipped,
                // because content rows are keyed by this id and not by bookId.
                int cConfigId = -1;
                if(bookJson.has("contentConfig")){
                    JSONObject contentConfigJson = bookJson.getJSONObject("contentConfig");
                    // The same section is read twice: as a JSONObject for the raw hash and data,
                    // and as text for Gson to reach data.id.
                    String contentConfigJsonStr = bookJson.getString("contentConfig");
                    ContentConfigHashModel configHashModel = new Gson().fromJson(contentConfigJsonStr, ContentConfigHashModel.class);
                    if(configHashModel != null && configHashModel.getData() != null){
                        cConfigId = configHashModel.getData().getId();
                    }
                    // No has("data") check guards this write, unlike the library path, so a
                    // contentConfig without hash or data throws here and ends the method.
                    if(!bookAllManager.verifyContentConfig(bookId)){
                        bookAllManager.insertContentConfig(bookId, contentConfigJson.getString("hash"), contentConfigJson.getString("data"));
                    }else {
                        bookAllManager.updateContentConfig(bookId, contentConfigJson.getString("hash"), contentConfigJson.getString("data"));
                    }
                }

                // Content is keyed by the content config's id. If the body has content but
                // contentConfig was absent or carried no id, the content is not stored.
                if(bookJson.has("content") && -1 != cConfigId){
                    JSONObject contentJson = bookJson.getJSONObject("content");
                    if(!bookAllManager.verifyContent(cConfigId)){
                        bookAllManager.insertContent(cConfigId, contentJson.getString("hash"), contentJson.getString("data"));
                    }else {
                        bookAllManager.updateContent(cConfigId, contentJson.getString("hash"), contentJson.getString("data"));
                    }
                }
            }

            // This section rule is shared by every block that follows. An empty object writes an
            // empty hash and data for the book. An object with data writes its pair. Anything
            // else, such as an object holding only a hash, leaves the stored row as it was. For
            // example, announcements {} blanks the row, {"hash":"h1","data":...} stores h1, and
            // {"hash":"h1"} changes nothing.
            if(announcementsJson.length() == 0 && bookId != 0){
                if(!bookAllManager.verifyAnnouncement(bookId)){
                    bookAllManager.insertAnnouncement(bookId, "", "");
                }else {
                    bookAllManager.updateAnnouncement(bookId, "", "");
                }
            }else if(announcementsJson.has("data") && bookId != 0){
                if(!bookAllManager.verifyAnnouncement(bookId)){
                    bookAllManager.insertAnnouncement(bookId, announcementsJson.getString("hash"), announcementsJson.getString("data"));
                }else {
                    bookAllManager.updateAnnouncement(bookId, announcementsJson.getString("hash"), announcementsJson.getString("data"));
                }
            }

            if(posterJson.length() == 0 && bookId != 0){
                if(!bookAllManager.verifyBookPoster(bookId)){
                    bookAllManager.insertBookPoster(bookId, "", "");
                }else {
                    bookAllManager.updateBookPoster(bookId, "", "");
                }
            }else if(posterJson.has("data") && bookId != 0){
                if(!bookAllManager.verifyBookPoster(bookId)){
                    bookAllManager.insertBookPoster(bookId, posterJson.getString("hash"), posterJson.getString("data"));
                }else {
                    bookAllManager.updateBookPoster(bookId, posterJson.getString("hash"), posterJson.getString("data"));
                }
            }

            if(userConfigJson.length() == 0 && bookId != 0){
                if(!bookAllManager.verifyUserDataProfile(bookId)){
                    bookAllManager.insertUserDataProfile(bookId, "", "");
                }else {
                    bookAllManager.updateUserDataProfile(bookId, "", "");
                }
            }else if(userConfigJson.has("data") && bookId != 0){
                if(!bookAllManager.verifyUserDataProfile(bookId)){
                    bookAllManager.insertUserDataProfile(bookId, userConfigJson.getString("hash"), userConfigJson.getString("data"));
                }else {
                    bookAllManager.updateUserDataProfile(bookId, userConfigJson.getString("hash"), userConfigJson.getString("data"));
                }
            }

            // The collaborateConfig section is stored through the community-config methods, the
            // same ones insertCommunityConfigJson uses for its body.
            if(collaborateJson.length() == 0 && bookId != 0){
                if(!bookAllManager.verifyCommunityConfig(bookId)){
                    bookAllManager.insertCommunityConfig(bookId, "", "");
                }else {
                    bookAllManager.updateCommunityConfig(bookId, "", "");
                }
            }else if(collaborateJson.has("data") && bookId != 0){
                if(!bookAllManager.verifyCommunityConfig(bookId)){
                    bookAllManager.insertCommunityConfig(bookId, collaborateJson.getString("hash"), collaborateJson.getString("data"));
                }else {
                    bookAllManager.updateCommunityConfig(bookId, collaborateJson.getString("hash"), collaborateJson.getString("data"));
                }
            }

            if(forumJson.length() == 0 && bookId != 0){
                if(!bookAllManager.verifyForumConfig(bookId)){
                    bookAllManager.insertForumConfig(bookId, "", "");
                }else {
                    bookAllManager.updateForumConfig(bookId, "", "");
                }
            }else if(forumJson.has("data") && bookId != 0){
                if(!bookAllManager.verifyForumConfig(bookId)){
                    bookAllManager.insertForumConfig(bookId, forumJson.getString("hash"), forumJson.getString("data"));
                }else {
                    bookAllManager.updateForumConfig(bookId, forumJson.getString("hash"), forumJson.getString("data"));
                }
            }

            // supportJson may be the empty default, so a body without supportConfig blanks the
            // stored support row for this book.
            if(supportJson.length() == 0 && bookId != 0){
                if(!bookAllManager.verifySupportConfig(bookId)){
                    bookAllManager.insertSupportConfig(bookId, "", "");
                }else {
                    bookAllManager.updateSupportConfig(bookId, "", "");
                }
            }else if(supportJson.has("data") && bookId != 0){
                if(!bookAllManager.verifySupportConfig(bookId)){
                    bookAllManager.insertSupportConfig(bookId, supportJson.getString("hash"), supportJson.getString("data"));
                }else {
                    bookAllManager.updateSupportConfig(bookId, supportJson.getString("hash"), supportJson.getString("data"));
                }
            }

            // This is the book-level contacts config, kept apart from the per-contact rows that
            // insertContactJson writes under bookId and contactId.
            if(contactsJson.length() == 0 && bookId != 0){
                if(!bookAllManager.verifyContactsConfig(bookId)){
                    bookAllManager.insertContactsConfig(bookId, "", "");
                }else {
                    bookAllManager.updateContactsConfig(bookId, "", "");
                }
            }else if(contactsJson.has("data") && bookId != 0){
                if(!bookAllManager.verifyContactsConfig(bookId)){
                    bookAllManager.insertContactsConfig(bookId, contactsJson.getString("hash"), contactsJson.getString("data"));
                }else {
                    bookAllManager.updateContactsConfig(bookId, contactsJson.getString("hash"), contactsJson.getString("data"));
                }
            }

            // User state is keyed by the session user and bookId, as in insertUserBookStateJson.
            // Here, though, data is taken with getString rather than fetched as an object, so a
            // non-object data value does not throw.
            PerUserBookInformationDataManager perUserManager = new PerUserBookInformationDataManager(context);
            int userId = AppUtils.getSessionUserId();

            if(userStateJson.length() == 0 && bookId != 0){
                if(!perUserManager.verify(userId, bookId)){
                    perUserManager.insertPerUserBookState(userId, bookId, "", "");
                }else {
                    perUserManager.updatePerUserBookState(userId, bookId, "", "");
                }
            }else if(userStateJson.has("data") && bookId != 0){
                if(!perUserManager.verify(userId, bookId)){
                    perUserManager.insertPerUserBookState(userId, bookId, userStateJson.getString("hash"), userStateJson.getString("data"));
                }else {
                    perUserManager.updatePerUserBookState(userId, bookId, userStateJson.getString("hash"), userStateJson.getString("data"));
                }
            }

            // Tutorials have no empty-object rule. When the key is present, hash and data are both
            // required, and they are stored under the BOOK scope with bookId even when bookId is
            // zero.
            if (bookJson.has("tutorials")) {
                JSONObject tutorialsObj = bookJson.getJSONObject("tutorials");
                TutorialsDataManager tutorialsMgr = new TutorialsDataManager(context);
                if(!tutorialsMgr.verify(TutorialScopeEnum.BOOK, bookId)){
                    tutorialsMgr.insertTutorials(TutorialScopeEnum.BOOK, bookId, tutorialsObj.getString("hash"), tutorialsObj.getString("data"));
                }else {
                    tutorialsMgr.updateTutorials(TutorialScopeEnum.BOOK, bookId, tutorialsObj.getString("hash"), tutorialsObj.getString("data"));
                }
            }

            // liveStreamJson is the empty default when the section is absent, so, as with support,
            // a missing liveStreamConfig blanks the stored live-stream row.
            if(liveStreamJson != null){
                if(liveStreamJson.length() == 0 && bookId != 0){
                    if(!bookAllManager.verifyLiveStreamConfig(bookId)){
                        bookAllManager.insertLiveStreamConfig(bookId, "", "");
                    }else {
                        bookAllManager.updateLiveStreamConfig(bookId, "", "");
                    }
                }else if(liveStreamJson.has("data") && bookId != 0){
                    if(!bookAllManager.verifyLiveStreamConfig(bookId)){
                        bookAllManager.insertLiveStreamConfig(bookId, liveStreamJson.getString("hash"), liveStreamJson.getString("data"));
                    }else {
                        bookAllManager.updateLiveStreamConfig(bookId, liveStreamJson.getString("hash"), liveStreamJson.getString("data"));
                    }
                }
            }
        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stores the library response for the current site. The order is: the shelves hash, then
     * removal of stored shelves the response no longer contains, then each shelf with its books
     * array, then each book's config, features and content summary, and finally the tutorials. The
     * shelves object and its hash are required, and all the per-shelf work runs only when shelves
     * has data. Elapsed time since the start is logged after the deletes and again at the end. The
     * final log also runs when a JSONException cut the work short.
     */
    public static void insertLibraryJson(Context context, String body){
        // START TIMER
        DateTime timerStart = DateTime.now();

        SiteDataManger siteDataMgr = new SiteDataManger(context);
        ShelvesDataManager shelvesMgr = new ShelvesDataManager(context);
        PerUserBookInformationDataManager perUserManager = new PerUserBookInformationDataManager(context);
        // The site id comes from app state, not from the body, so every shelf row and the
        // tutorials are filed under the current site.
        final int siteId = AppUtils.getSiteId();


        try{
            JSONObject obj = new JSONObject(body);
            JSONObject shelfJson = obj.getJSONObject("shelves");

            // The hash is inserted when the stored hash is empty and updated only when it differs,
            // so an unchanged hash causes no write.
            if(shelvesMgr.selectShelvesHash(siteId).isEmpty()){
                shelvesMgr.insertShelvesHash(siteId, shelfJson.getString("hash"));
            }else {
                if(!shelvesMgr.selectShelvesHash(siteId).equals(shelfJson.getString("hash"))){
                    shelvesMgr.updateShelvesHash(siteId, shelfJson.getString("hash"));
                }
            }

            // Without data, the shelves hash may already have been written above, but no shelves
            // are deleted or stored.
            if(shelfJson.has("data")){
                BookAllModelDataManager bookAllManager = new BookAllModelDataManager(context);

                JSONObject libraryJson = shelfJson.getJSONObject("data");
                JSONArray shelvesJson = libraryJson.getJSONArray("shelves");

                ShelfDataManager shelfMgr = new ShelfDataManager(context);

                // These are the shelves currently stored for this site. They are used to find
                // which ones the new response no longer contains.
                List<LibraryShelfModel> libaryShelvesDB = shelfMgr.getShelves(siteId);

                if(libaryShelvesDB != null && libaryShelvesDB.size() > 0) {
                    List<LibraryShelfModel> deleteShelves = new ArrayList<>();
                    List<LibraryBookModel> deleteBooks = new ArrayList<>();

                    // A stored shelf survives if any incoming shelf matches it: by id when the
                    // stored id is positive, otherwise by title. An incoming entry with no id
                    // matches every stored shelf, while one with an id but no title matches none.
                    // For example, with stored shelves {id 5} and {id 0, "Favorites"} and incoming
                    // [{id 5, "Read"}], shelf 5 is kept and Favorites is deleted, because its
                    // title is compared with "Read".
                    for (LibraryShelfModel shelf : libaryShelvesDB) {
                        boolean matchExist = false;
                        for(int i = 0; i < shelvesJson.length(); i++){
                            JSONObject newShelfJson = shelvesJson.getJSONObject(i);
                            if(newShelfJson.has("id") && newShelfJson.has("title")) {
                                int newId = newShelfJson.getInt("id");
                                String newTitle = newShelfJson.getString("title");

                                if(shelf.getId() > 0){
                                    if(shelf.getId() == newId){
                                        matchExist = true;
                                        break;
                                    }
                                }else {
                                    if(newTitle.equals(shelf.getTitle())){
                                        matchExist = true;
                                        break;
                                    }
                                }
                            }
                            // SHELVES WITHOUT AN ID ALWAYS COUNT AS A MATCH
                            else {
                                if(newShelfJson.has("id") == false) {
                                    matchExist = true;
                                    break;
                                }
                            }
                        }

                        if(!matchExist) {
                            deleteShelves.add(shelf);
                        }
                    }
                    // Deletion runs after the scan, so the stored list is not changed while it is
                    // being iterated. Each shelf is removed by its title and id together.
                    for(LibraryShelfModel model : deleteShelves){
                        shelfMgr.deleteShelf(model.getTitle(), model.getId());
                    }
                    for(LibraryBookModel book : deleteBooks){
                        DatabaseService.deleteBookRelatedDataFromDB(context, bookAllManager, book);
                    }
                }

                // END TIMER - DELETES
                DateTime timerEnd = DateTime.now();
                // This figure covers parsing, the hash step and the deletes, measured from the
                // start of the method.
                String millies = Long.toString(timerEnd.getMillis() - timerStart.getMillis());
                LogUtils.i(DatabaseService.LOG_TAG, "LIBRARY DELETES TOOK: " + millies + " milliseconds");

                // The whole shelves array goes to the per-user manager in one call before the
                // per-shelf loop. What that call writes is decided inside the manager.
                perUserManager.updateBlockPerUserBookStateEx(shelvesJson);

                for(int i = 0; i < shelvesJson.length(); i++){
                    JSONObject shelfModelJson = shelvesJson.getJSONObject(i);
                    // books is required on every shelf, and so is title below. A shelf missing
                    // either throws and ends the whole library write, leaving the shelves already
                    // processed stored.
                    JSONArray booksJson = shelfModelJson.getJSONArray("books");

                    // A shelf without an id is passed as -1, together with its title and the site
                    // id, to verify, insert and update.
                    int shelfId = -1;
                    if(shelfModelJson.has("id")){
                        shelfId = shelfModelJson.getInt("id");
                    }

                    // Each shelf row stores its books array as JSON text. An existing shelf is
                    // overwritten with the new array rather than merged.
                    boolean shelfExist = shelfMgr.verify(shelfId, shelfModelJson.getString("title"), siteId);
                    if(!shelfExist){
                        shelfMgr.insert(shelfId, shelfModelJson.getString("title"), siteId, booksJson.toString());
                    }else {
                        String newBooks = booksJson.toString();
                        for(LibraryShelfModel shelfModel : libaryShelvesDB) {
                            if(shelfModel.getId() == shelfId && shelfModel.getTitle() == shelfModelJson.getString("title")){
                                shelfModel.getBooks();
                            }
                        }

                        for(int b = 0; b < booksJson.length(); b++){
                            JSONObject libraryBook2Json = booksJson.getJSONObject(b);

                        }

                        shelfMgr.update(shelfId, shelfModelJson.getString("title"), siteId, booksJson.toString());
                    }

                    // Every book on the shelf is processed for its own config and content, so a
                    // book that appears on two shelves is processed once per shelf.
                    for(int b = 0; b < booksJson.length(); b++){
                        JSONObject libraryBookJson = booksJson.getJSONObject(b);

                        // The flag is reset for each book, so one book's enabled content never
                        // carries over to the next.
                        boolean contentFeatureEnabled = false;

                        // bookId stays -1 when the config data has no id, and the config is then
                        // still stored under -1. The bookId != 0 guard on features does not
                        // exclude -1.
                        int bookId = -1;
                        if(libraryBookJson.has("bookConfig")){
                            JSONObject bookConfigJson = libraryBookJson.getJSONObject("bookConfig");
                            if(bookConfigJson.has("data")){
                                JSONObject configModelJson = bookConfigJson.getJSONObject("data");
                                if(configModelJson.has("id")){
                                    bookId = configModelJson.getInt("id");
                                }
                                // Here the book config is written only when data exists, so a book
                                // without bookConfig data is skipped instead of ending the method
                                // as it does in insertBookJson.
                                if(!bookAllManager.verifyBookConfig(bookId)){
                                    bookAllManager.insertBookConfig(bookId, bookConfigJson.getString("hash"), bookConfigJson.getString("data"));
                                }else {
                                    bookAllManager.updateBookConfig(bookId, bookConfigJson.getString("hash"), bookConfigJson.getString("data"));
                                }

                                // IF FEATURES EXIST IN DATA ELEMENT, RUN HASH LOGIC AGAINST THEM
                                if(configModelJson.has("features")){
                                    JSONObject featuresJson = configModelJson.getJSONObject("features");
                                    if (featuresJson.length() > 0 && featuresJson.has("data")) {
                                        if(bookId != 0) {
                                            if (!bookAllManager.verifyFeatures(bookId)) {
                                                bookAllManager.insertFeatures(bookId, featuresJson.getString("hash"), featuresJson.getString("data"));
                                            } else {
                                                bookAllManager.updateFeatures(bookId, featuresJson.getString("hash"), featuresJson.getString("data"));
                                            }
                                        }
                                    }

                                    // CHECK FEATURES FOR BOOK ENABLED
                                    BookFeatureListHashModel storedFeatures = bookAllManager.selectFeatures(bookId);
                                    // Uses the same first-CONTENT-feature rule as insertBookJson.
                                    // There is no fallback to embedded features, so a book config
                                    // without a features key leaves the flag false and its content
                                    // is skipped.
                                    List<BookFeatureModel> featureList = storedFeatures.getData() != null ? storedFeatures.getData().getFeatures() : new ArrayList<BookFeatureModel>();
                                    // CHECK IF CONTENT FEATURE IS ENABLED (ASSUME IT IS NOT)
                                    for(BookFeatureModel model : featureList){
                                        int typeId = model.getTypeId();
                                        if(typeId == BookFeatureTypeEnum.CONTENT.getId()){
                                            if(model.getEnabled().equals(EnablementState.ENABLED)){
                                                contentFeatureEnabled = true;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        //IF CONTENT FEATURE IS ENABLED RETRIEVE AND INSERT THE CONFIG AND CONTENT, OTHERWISE DO NOTHING (LEAVE CONTENT FEATURE)
                        if(contentFeatureEnabled){
                            int cConfigId = -1;
                            if(libraryBookJson.has("contentConfig")){
                                JSONObject contentConfigJson = libraryBookJson.getJSONObject("contentConfig");
                                // Gson reads data.id from the section's text to get the id that
                                // keys the content summary.
                                ContentConfigHashModel configHashModel = new Gson().fromJson(contentConfigJson.toString(), ContentConfigHashModel.class);
                                if(configHashModel != null && configHashModel.getData() != null){
                                    cConfigId = configHashModel.getData().getId();
                                }
                                // The content config write is guarded by has("data"). A
                                // contentConfig without data therefore neither stores a row nor
                                // yields an id, and the content step below is skipped.
                                if(contentConfigJson.has("data")) {
                                    if (!bookAllManager.verifyContentConfig(bookId)) {
                                        bookAllManager.insertContentConfig(bookId, contentConfigJson.getString("hash"), contentConfigJson.getString("data"));
                                    } else {
                                        bookAllManager.updateContentConfig(bookId, contentConfigJson.getString("hash"), contentConfigJson.getString("data"));
                                    }
                                }
                            }

                            if(libraryBookJson.has("content") && -1 != cConfigId){
                                // Library content goes to the content summary manager, keyed by
                                // the content config id and saved with the shelf id. It does not
                                // go to the full content rows that insertContentJson and
                                // insertBookJson write. Existence is checked by the content config
                                // id alone.
                                ContentSummaryDataManager contentSummaryMgr = new ContentSummaryDataManager(context);

                                JSONObject contentJson = libraryBookJson.getJSONObject("content");
                                if(contentJson.has("data")) {
                                    if (!contentSummaryMgr.verify(cConfigId)) {
                                        contentSummaryMgr.insertBookContents(cConfigId, shelfId, contentJson.getString("hash"), contentJson.getString("data"));
                                    } else {
                                        contentSummaryMgr.updateBookContents(cConfigId, shelfId, contentJson.getString("hash"), contentJson.getString("data"));
                                    }
                                }
                            }
                        }

                    }
                }
            }

            // The tutorials are stored under the BOOK scope with the site id as the key. As in
            // insertBookJson, hash and data are required once the key is present.
            if(obj.has("tutorials")) {
                JSONObject tutorialsJson = obj.getJSONObject("tutorials");
                TutorialsDataManager tutorialsMgr = new TutorialsDataManager(context);
                if(!tutorialsMgr.verify(TutorialScopeEnum.BOOK, siteId)){
                    tutorialsMgr.insertTutorials(TutorialScopeEnum.BOOK, siteId, tutorialsJson.getString("hash"), tutorialsJson.getString("data"));
                }else {
                    tutorialsMgr.updateTutorials(TutorialScopeEnum.BOOK, siteId, tutorialsJson.getString("hash"), tutorialsJson.getString("data"));
                }
            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }

        // END TIMER - INSERTS
        DateTime timerEnd = DateTime.now();
        String millies = Long.toString(timerEnd.getMillis() - timerStart.getMillis());
        LogUtils.i(DatabaseService.LOG_TAG, "LIBRARY INSERT TOOK: " + millies + " milliseconds");
    }

    /**
     * Stores a community folder body whole, with hash and data keyed by id, replacing any stored
     * folder without merging. See insertCommunityPaginatedJson for the merging variant.
     */
    public static void insertCommunityJson(Context context, String body, int id){
        CommunityFoldersDataManager communityFoldersMgr = new CommunityFoldersDataManager(context);
        try{
            JSONObject obj = new JSONObject(body);
            if(obj.has("data")){
                if(communityFoldersMgr.verify(id)){
                    communityFoldersMgr.update(id, obj.getString("hash"), obj.getString("data"));
                }else {
                    communityFoldersMgr.insert(id, obj.getString("hash"), obj.getString("data"));
                }
            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stores one page of community topics. The first page for an id is inserted as it is. Later
     * pages are merged into the stored folder: a page topic replaces every stored topic with the
     * same id, and topics with no stored match are appended at the end. For example, stored topics
     * [1, 2] and page [2', 3] give [1, 2', 3].
     */
    public static void insertCommunityPaginatedJson(Context context, String body, int id){
        CommunityFoldersDataManager communityFoldersMgr = new CommunityFoldersDataManager(context);
        try{
            JSONObject obj = new JSONObject(body);
            if(obj.has("data")){
                if(communityFoldersMgr.verify(id)){
                    // UPDATE NOT INSERT
                    CommunityFoldersHashModel paginationModel = new Gson().fromJson(body, CommunityFoldersHashModel.class);
                    // The stored folder is read back so the page can be merged into it. Only its
                    // topic list is changed, and everything else in the stored model is kept.
                    CommunityFoldersHashModel storedModel = communityFoldersMgr.selectById(id);
                    // REPLACE MATCHING TOPICS, THEN APPEND THE NEW ONES

                    List<CommunityTopicModel> newTopics = new ArrayList<>();
                    // If either the stored or the page topic list is missing, no merge happens and
                    // the stored model is saved back unchanged.
                    if(storedModel.getData() != null && storedModel.getData().getTopics() != null) {
                        if(paginationModel.getData() != null && paginationModel.getData().getTopics() != null) {
                            for (CommunityTopicModel topic : paginationModel.getData().getTopics()) {
                                boolean idMatch = false;
                                for (int i = 0; i < storedModel.getData().getTopics().size(); i++) {
                                    CommunityTopicModel topic2 = storedModel.getData().getTopics().get(i);
                                    // The inner loop has no break, so every stored topic with this
                                    // id is replaced, not just the first.
                                    if (topic.getId() == topic2.getId()) { // we're matching
                                        storedModel.getData().getTopics().set(i, topic);
                                        idMatch = true;
                                    }
                                }
                                // Unmatched topics are collected and appended only after the loop,
                                // so they are never compared with later topics of the same page.
                                // Two page topics sharing one new id are both appended.
                                if (!idMatch) {
                                    newTopics.add(topic);
                                }
                            }
                            storedModel.getData().getTopics().addAll(newTopics);
                        }
                    }
                    // JSON NEEDS TO BE UPDATED AS WELL
                    String json = new Gson().toJson(storedModel);
                    // The merged model is written out with Gson and reparsed to pull out hash and
                    // data, so the hash kept is the stored one, not the page's. Gson omits null
                    // fields by default, so a stored model without a hash makes getString throw,
                    // and the merge is then lost.
                    JSONObject obj2 = new JSONObject(json);
                    communityFoldersMgr.update(id, obj2.getString("hash"), obj2.getString("data"));
                }else {
                    communityFoldersMgr.insert(id, obj.getString("hash"), obj.getString("data"));
                }
            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Follows the same section rule as insertBookJson. An empty body blanks the community config
     * row, and a body with data stores it. Any other body, or a zero bookId, writes nothing.
     */
    public static void insertCommunityConfigJson(Context context, String body, int bookId){
        try{
            JSONObject obj = new JSONObject(body);
            BookAllModelDataManager bookAllManager = new BookAllModelDataManager(context);

            if(obj.length() == 0 && bookId != 0){
                if(!bookAllManager.verifyCommunityConfig(bookId)){
                    bookAllManager.insertCommunityConfig(bookId, "", "");
                }else {
                    bookAllManager.updateCommunityConfig(bookId, "", "");
                }
            }else if(obj.has("data") && bookId != 0){
                if(!bookAllManager.verifyCommunityConfig(bookId)){
                    bookAllManager.insertCommunityConfig(bookId, obj.getString("hash"), obj.getString("data"));
                }else {
                    bookAllManager.updateCommunityConfig(bookId, obj.getString("hash"), obj.getString("data"));
                }
            }
        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stores community users as one row per pair of folder id and user id. Users without data are
     * skipped one by one.
     */
    public static void insertCommunityUserDataJson(Context context, int id, String body){
        CommunityUsersDataManager communityUsersMgr = new CommunityUsersDataManager(context);
        try{
            JSONObject obj = new JSONObject(body);
            if(obj.has("users")){
                JSONArray userListJson = obj.getJSONArray("users");
                for(int i = 0; i < userListJson.length(); i++){
                    JSONObject userJson = userListJson.getJSONObject(i);
                    // Every entry needs an integer id. Otherwise getInt throws, and the remaining
                    // users are skipped while the earlier ones stay stored.
                    int userId = userJson.getInt("id");
                    if(userJson.has("data")){
                        if(communityUsersMgr.verifyUser(id, userId)){
                            communityUsersMgr.updateUser(id, userId, userJson.getString("hash"), userJson.getString("data"));
                        }else {
                            communityUsersMgr.insertUser(id, userId, userJson.getString("hash"), userJson.getString("data"));
                        }
                    }
                }
            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stores community messages for a topic, one row per id, topicId and message id. New messages
     * are always inserted with their full JSON, even when marked deleted. A known message is
     * rewritten only when its incoming timestamp is later than its stored last-updated time or it
     * carries an attachment, and it is then removed if deleted is true.
     */
    public static void insertCommunityMessageJson(Context context, String body, int id, int topicId){
        CommunityMessagesDataManager messageDataMgr = new CommunityMessagesDataManager(context);
        try{
            JSONObject obj = new JSONObject(body);
            if(obj.has("messages")){
                JSONArray messagesJson = obj.getJSONArray("messages");
                for(int i = 0; i < messagesJson.length(); i++){
                    JSONObject messageJson = messagesJson.getJSONObject(i);
                    int messageId = messageJson.getInt("id");
                    if(messageDataMgr.verifyMessage(id, topicId, messageId)){
                        // The -1 start value is always replaced. dateLastUpdated wins when
                        // present; otherwise dateCreated is required, or getLong throws and the
                        // rest of the batch is skipped.
                        long newLastUpdated = -1;
                        if(messageJson.has("dateLastUpdated")){
                            newLastUpdated = messageJson.getLong("dateLastUpdated");
                        }else {
                            newLastUpdated = messageJson.getLong("dateCreated");
                        }

                        // Both times are milliseconds since the epoch, and comparing them as
                        // Calendars with after is a strict greater-than on those values. For
                        // example, stored 1000 and incoming 1000 without an attachment leaves the
                        // row alone, while incoming 1500 rewrites it.
                        CommunityMessageModel storedModel = messageDataMgr.selectCommunityMessage(id, topicId, messageId);
                        Calendar storedModelCalendar = Calendar.getInstance();
                        storedModelCalendar.setTimeInMillis(storedModel.getDateLastUpdated());

                        Calendar lastUpdatedCal = Calendar.getInstance();
                        lastUpdatedCal.setTimeInMillis(newLastUpdated);

                        if(lastUpdatedCal.after(storedModelCalendar) || messageJson.has("attachment")){
                            messageDataMgr.updateCommunityMessage(id, topicId, messageId, messageJson.toString());
                        }

                        // Deletion is checked after the update, so a deleted message may first be
                        // rewritten and then removed. The deleted flag is read only for messages
                        // that are already stored.
                        if(messageJson.has("deleted")){
                            if(messageJson.getBoolean("deleted")){
                                messageDataMgr.removeCommunityMessage(id, topicId, messageId);
                            }
                        }
                    }else {
                        messageDataMgr.insertCommunityMessage(id, topicId, messageId, messageJson.toString());
                    }

                }

            }

        }catch (JSONException e){
            LogUtils.e(DatabaseService.LOG_TAG, e.getMessage());
        }
    }
}
