/*
 * Static helpers that read the app's locally cached book, community, tutorial and site records
 * through the data-manager classes and answer questions about them, such as whether a feature is
 * enabled, which tab a feature occupies or whether a required profile field is still blank. Most
 * lookups build a fresh data manager per call, unwrap the hash-model wrapper that a select call
 * returns, and return null, false or 0 when the record or its data is missing. The write paths
 * change cached community records: they load the stored folders record or message, change topics
 * or tag info in memory and write the serialized JSON back under the same community id.
 * deleteBookRelatedDataFromDB clears every per-book record, reading community ids out of configs
 * before it deletes those configs. getFeatureTabPosition and getFeatureFromPosition apply the same
 * filter so that a position from one picks the same feature in the other.
 */
package com.solvoto.devel.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvoto.devel.dataManagers.TutorialsDataManager;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dataManagers.book.ContentSummaryDataManager;
import com.solvoto.devel.dataManagers.community.CommunityFoldersDataManager;
import com.solvoto.devel.dataManagers.community.CommunityMessagesDataManager;
import com.solvoto.devel.dataManagers.community.CommunityUsersDataManager;
import com.solvoto.devel.dataManagers.library.PerUserBookInformationDataManager;
import com.solvoto.devel.dataManagers.site.SiteDataManger;
import com.solvoto.devel.model.announcements.AnnouncementSummaryListResponseHashModel;
import com.solvoto.devel.model.announcements.AnnouncementSummaryModel;
import com.solvoto.devel.model.book.BookContentSummaryListModel;
import com.solvoto.devel.model.book.BookContentSummaryModel;
import com.solvoto.devel.model.book.BookFeatureListHashModel;
import com.solvoto.devel.model.book.BookFeatureModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.book.ContentConfigHashModel;
import com.solvoto.devel.model.book.EnablementState;
import com.solvoto.devel.model.book.UserProfileSectionConfigModel;
import com.solvoto.devel.model.community.CommunityConfigHashModel;
import com.solvoto.devel.model.community.CommunityConfigModel;
import com.solvoto.devel.model.community.CommunityFolderModel;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityMessageModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.model.contact.ContactDetailsHashModel;
import com.solvoto.devel.model.contact.ContactsConfigHashModel;
import com.solvoto.devel.model.contact.ContactsConfigModel;
import com.solvoto.devel.model.library.LibraryBookModel;
import com.solvoto.devel.model.site.SiteFeatureListModel;
import com.solvoto.devel.model.site.SiteFeatureModel;
import com.solvoto.devel.model.site.TutorialListHashModel;
import com.solvoto.devel.model.site.TutorialListModel;
import com.solvoto.devel.model.site.TutorialModel;
import com.solvoto.devel.model.site.TutorialScopeEnum;
import com.solvoto.devel.model.tags.EntityTagInfoSummaryModel;
import com.solvoto.devel.model.user.BookUserProfileConfigResponseHashModel;
import com.solvoto.devel.model.user.BookUserStateModel;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;
import com.solvoto.devel.model.user.UserProfileConfigInputTypeEnum;
import com.solvoto.devel.model.user.UserProfileFieldAccessEnum;
import com.solvoto.devel.model.user.UserProfileFieldConfigModel;
import com.solvoto.devel.model.user.UserProfileFieldSharedStatusEnum;
import com.solvoto.devel.model.user.UserProfileFieldValue;
import com.solvoto.devel.model.user.UserProfileSimpleField;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.PersistentUtils;

import java.util.Calendar;
import java.util.List;

import net.servicestack.func.Func;
import net.servicestack.func.Predicate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the log tag. Every method is static and takes a Context, which it passes
 * on to the data managers it uses, so the methods can be called in any order.
 */
public class DatabaseService
{
    /**
     * Tag passed to LogUtils when re-parsing the serialized folders record in
     * updateModifiedCommunityTopic fails.
     */
    public static final String LOG_TAG = DatabaseService.class.getName();

    /**
     * Reads the current user's cached per-book state; a book with no stored state, or with state
     * that has no data, counts as not authored, so callers get false rather than having to check
     * for null.
     */
    public static boolean isBookAuthor(Context context, int bookId)
    {
        PerUserBookInformationDataManager perUserBookInformationDataManager = new PerUserBookInformationDataManager(context);
        BookUserStateResponseHashModel bookUserState = perUserBookInformationDataManager.selectPerUserBookState(bookId);

        if (bookUserState == null || bookUserState.getData() == null)
        {
            return false;
        }

        return bookUserState.getData().isAuthor();
    }

    /**
     * Unwraps the cached contacts config of the book; returns null both when no record is stored
     * and when the record carries no data, so callers need only one null check.
     */
    public static ContactsConfigModel getContactsConfig(Context context, int bookId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        ContactsConfigHashModel contactsConfigHashModel = bookAllModelDataManager.selectContactsConfig(bookId);
        if (contactsConfigHashModel == null || contactsConfigHashModel.getData() == null)
        {
            return null;
        }
        else
        {
            return contactsConfigHashModel.getData();
        }
    }

    /**
     * Same unwrapping as getContactsConfig, for the book's support community config. The community
     * id on that config is what deleteBookRelatedDataFromDB uses to clear the support community's
     * cached users, messages and folders.
     */
    public static CommunityConfigModel getSupportConfig(Context context, int bookId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        CommunityConfigHashModel communityConfigHashModel = bookAllModelDataManager.selectSupportConfig(bookId);
        if (communityConfigHashModel == null || communityConfigHashModel.getData() == null)
        {
            return null;
        }
        else
        {
            return communityConfigHashModel.getData();
        }
    }

    /**
     * Linear search of the cached for-sale list for the current site, whose id comes from
     * AppUtils; returns the first summary whose id equals bookId, or null when the list is absent
     * or holds no match.
     */
    public static BookContentSummaryModel getBookContentFromForSaleBooks(Context context, int bookId)
    {
        SiteDataManger siteDataManger = new SiteDataManger(context);
        BookContentSummaryListModel bookContentSummaryListModel = siteDataManger.selectBooksForSale(AppUtils.getSiteId());
        if (bookContentSummaryListModel != null && bookContentSummaryListModel.getBooks() != null)
        {
            for (BookContentSummaryModel model : bookContentSummaryListModel.getBooks())
            {
                if (model.getId() == bookId)
                {
                    return model;
                }
            }
        }

        return null;
    }

    /**
     * Returns only BOOK_REGISTRATION tutorials, and only when the book's tutorial record exists
     * and the registration tutorial has not been marked viewed. The result is a new list model
     * holding just the filtered entries. Null means nothing to show, for example a record whose
     * tutorials are all BOOK_FEATURE entries.
     */
    public static TutorialListModel getRegistrationTutorial(Context context, int bookId)
    {
        TutorialsDataManager tutorialsDataManager = new TutorialsDataManager(context);
        // Both gates use the BOOK scope and this book id; the viewed flag read here is a different
        // one from the flag read by getBookFeaturesTutorial.
        if (tutorialsDataManager.verify(TutorialScopeEnum.BOOK, bookId) && !tutorialsDataManager.hasViewedRegistrationTutorial(TutorialScopeEnum.BOOK, bookId))
        {
            TutorialListHashModel tutorialListHashModel = tutorialsDataManager.selectTutorial(TutorialScopeEnum.BOOK, bookId);
            // The size check skips filtering an empty tutorial list; an empty filter result is
            // handled separately below.
            if (tutorialListHashModel != null && tutorialListHashModel.getData() != null && tutorialListHashModel.getData().getTutorials().size() > 0)
            {
                List<TutorialModel> registrationTutorials = Func.<TutorialModel>filter(tutorialListHashModel.getData().getTutorials(), new Predicate<TutorialModel>()
                {
                    @Override
                    public boolean apply(TutorialModel tutorialModel)
                    {
                        // Matched by exact, case-sensitive string, so entity type ids spelled any
                        // other way are dropped.
                        return tutorialModel.getEntityTypeId().equals("BOOK_REGISTRATION");
                    }
                });

                if (registrationTutorials != null && registrationTutorials.size() > 0)
                {
                    TutorialListModel result = new TutorialListModel();
                    result.setTutorials(registrationTutorials);

                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Mirror of getRegistrationTutorial for BOOK_FEATURE tutorials, gated by hasViewedTutorial
     * instead of hasViewedRegistrationTutorial. Returns a new list model with only the feature
     * entries, or null when the record is missing, already viewed or has no feature tutorials.
     */
    public static TutorialListModel getBookFeaturesTutorial(Context context, int bookId)
    {
        TutorialsDataManager tutorialsDataManager = new TutorialsDataManager(context);
        if (tutorialsDataManager.verify(TutorialScopeEnum.BOOK, bookId) && !tutorialsDataManager.hasViewedTutorial(TutorialScopeEnum.BOOK, bookId))
        {
            TutorialListHashModel tutorialListHashModel = tutorialsDataManager.selectTutorial(TutorialScopeEnum.BOOK, bookId);
            if (tutorialListHashModel != null && tutorialListHashModel.getData() != null && tutorialListHashModel.getData().getTutorials().size() > 0)
            {
                List<TutorialModel> featureTutorials = Func.<TutorialModel>filter(tutorialListHashModel.getData().getTutorials(), new Predicate<TutorialModel>()
                {
                    @Override
                    public boolean apply(TutorialModel tutorialModel)
                    {
                        return tutorialModel.getEntityTypeId().equals("BOOK_FEATURE");
                    }
                });

                if (featureTutorials != null && featureTutorials.size() > 0)
                {
                    TutorialListModel result = new TutorialListModel();
                    result.setTutorials(featureTutorials);

                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Returns true as soon as one required field of the book's profile config lacks a usable value
     * in the user's stored state. A field counts as empty when the user has no value entry for its
     * id, a string value is empty, a non-string value is null, or a COMBO value is null or names
     * no option of that field. If either the config or the user state is missing, no field is
     * judged and the result is false.
     */
    public static boolean hasEmptyRequiredProfileFields(Context context, int bookId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        PerUserBookInformationDataManager perUserBookInformationDataManager = new PerUserBookInformationDataManager(context);

        BookUserProfileConfigResponseHashModel bookUserDataProfileConfigHashModel = bookAllModelDataManager.selectUserDataProfile(bookId);
        BookUserStateResponseHashModel stateResponseHashModel = perUserBookInformationDataManager.selectPerUserBookState(bookId);

        if (bookUserDataProfileConfigHashModel != null && bookUserDataProfileConfigHashModel.getData() != null)
        {
            for (UserProfileSectionConfigModel currentUserProfileSectionConfigModel : bookUserDataProfileConfigHashModel.getData().getSections())
            {
                for (UserProfileFieldConfigModel currentUserProfileFieldConfig : currentUserProfileSectionConfigModel.getFields())
                {
                    // Optional fields are skipped entirely, whatever value the user holds for
                    // them.
                    if (currentUserProfileFieldConfig.isRequired())
                    {
                        // Without stored user state a required field cannot be judged, so it is
                        // passed over rather than reported as empty.
                        if (stateResponseHashModel != null && stateResponseHashModel.getData() != null)
                        {
                            BookUserStateModel state = stateResponseHashModel.getData();
                            // isValueFound is reset for every required field; it stays false when
                            // no value entry carries this field's id, and that case is reported as
                            // empty below.
                            boolean isValueFound = false;
                            boolean hasItemInOptions = false;
                            for (UserProfileFieldValue currentUserFieldValue : state.getProfileFields())
                            {
                                // Field ids are ints compared by value. If the state holds several
                                // entries for the same field id, each one is checked and any bad
                                // one returns true.
                                if (currentUserFieldValue.getFieldId() == currentUserProfileFieldConfig.getId())
                                {
                                    // check options
                                    if (UserProfileConfigInputTypeEnum.COMBO == currentUserProfileFieldConfig.getType())
                                    {
                                        // COMBO values are held as a Double option id and matched
                                        // to options by its int part; for a field with options 1
                                        // and 2, a value of 2.0 passes and a value of 3.0 returns
                                        // true.
                                        Double optionId = ((Double) currentUserFieldValue.getValue());
                                        if (optionId == null)
                                        {
                                            return true;
                                        }

                                        // Reset for every value entry, so each entry must match an
                                        // option on its own.
                                        hasItemInOptions = false;
                                        for (UserProfileSimpleField option : currentUserProfileFieldConfig.getOptions())
                                        {
                                            if (option.getId() == optionId.intValue())
                                            {
                                                hasItemInOptions = true;
                                            }
                                        }

                                        if (!hasItemInOptions)
                                        {
                                            return true;
                                        }
                                    }
                                    else if (currentUserFieldValue.getValue() instanceof String)
                                    {
                                        // TextUtils.isEmpty treats only a zero-length string as
                                        // empty; a string of spaces still counts as filled.
                                        if (TextUtils.isEmpty(currentUserFieldValue.getValue().toString()))
                                        {
                                            return true;
                                        }
                                    }
                                    else if (currentUserFieldValue.getValue() == null)
                                    {
                                        // A null value fails the instanceof String test above, so
                                        // a null text field lands here and is reported empty.
                                        return true;
                                    }

                                    // Reached only when the entry passed the check for its type; a
                                    // non-null value that is neither COMBO nor String is accepted
                                    // as filled without further checks.
                                    isValueFound = true;
                                }
                            }

                            // No value entry matched this required field's id at all.
                            if (!isValueFound)
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * True when any field in any section of the book's profile config has PRIVATE visibility; only
     * the config is consulted, not the values the user entered.
     */
    public static boolean hasPrivateProfileFields(Context context, int bookId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);

        BookUserProfileConfigResponseHashModel bookUserDataProfileConfigHashModel = bookAllModelDataManager.selectUserDataProfile(bookId);

        if (bookUserDataProfileConfigHashModel != null && bookUserDataProfileConfigHashModel.getData() != null)
        {
            for (UserProfileSectionConfigModel currentUserProfileSectionConfigModel : bookUserDataProfileConfigHashModel.getData().getSections())
            {
                for (UserProfileFieldConfigModel field : currentUserProfileSectionConfigModel.getFields())
                {
                    if (field.getVisibility().equals(UserProfileFieldAccessEnum.PRIVATE))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Looks up the cached details of one contact within the book and reports whether any of their
     * profile field values has REQUESTED shared status; missing details give false.
     */
    public static boolean hasRequestedProfileFields(Context context, int bookId, int contactId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        ContactDetailsHashModel contactDetailsHashModel = bookAllModelDataManager.selectContactDetails(contactId, bookId);
        if (contactDetailsHashModel != null && contactDetailsHashModel.getData() != null)
        {
            for (UserProfileFieldValue fieldValue : contactDetailsHashModel.getData().getProfileFieldValues())
            {
                if (fieldValue.getSharedStatus() == UserProfileFieldSharedStatusEnum.REQUESTED)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Finds a topic by id in the community's cached folders record. When the record has at least
     * one folder, only topics nested in folders are searched; the top-level topic list is searched
     * only when the folder list is null or empty. Returns null when the record is missing or no
     * topic has the id.
     */
    public static CommunityTopicModel getCommunityTopic(Context context, int communityId, int topicId)
    {
        CommunityFoldersHashModel communityFoldersHashModel = new CommunityFoldersDataManager(context).selectById(communityId);
        if (communityFoldersHashModel != null && communityFoldersHashModel.getData() != null &&
            communityFoldersHashModel.getData().getFolders() != null && communityFoldersHashModel.getData().getFolders().size() > 0)
        {
            for (CommunityFolderModel communityFolderModel : communityFoldersHashModel.getData().getFolders())
            {
                if (communityFolderModel.getTopics() != null && communityFolderModel.getTopics().size() > 0)
                {
                    for (CommunityTopicModel communityTopicModel : communityFolderModel.getTopics())
                    {
                        if (communityTopicModel.getId() == topicId)
                        {
                            return communityTopicModel;
                        }
                    }
                }
            }
        }
        else if (communityFoldersHashModel != null && communityFoldersHashModel.getData() != null && communityFoldersHashModel.getData().getTopics() != null && communityFoldersHashModel.getData().getTopics().size() > 0)
        {
            // Fallback path for a record that carries topics but no folders.
            for (CommunityTopicModel communityTopicModel : communityFoldersHashModel.getData().getTopics())
            {
                if (communityTopicModel.getId() == topicId)
                {
                    return communityTopicModel;
                }
            }
        }

        return null;
    }

    /**
     * Returns the top-level topic list of the community's cached record as loaded, without merging
     * in topics held inside folders; null when there is no record, data or list.
     */
    public static List<CommunityTopicModel> getCommunityTopics(Context context, int communityId)
    {
        List<CommunityTopicModel> allTopics = null;
        CommunityFoldersHashModel communityFoldersHashModel = new CommunityFoldersDataManager(context).selectById(communityId);
        if (communityFoldersHashModel != null && communityFoldersHashModel.getData() != null && communityFoldersHashModel.getData().getTopics() != null)
        {
            allTopics = communityFoldersHashModel.getData().getTopics();
        }

        return allTopics;
    }

    /**
     * Only topics nested in folders are examined. The search stops at the first topic with the id,
     * and the result is true only if that topic has an owner whose id equals userId. A topic
     * present only in the top-level list yields false.
     */
    public static boolean userIsTopicOwner(Context context, int communityId, int topicId, int userId)
    {
        CommunityFoldersHashModel communityFoldersHashModel = new CommunityFoldersDataManager(context).selectById(communityId);
        if (communityFoldersHashModel != null && communityFoldersHashModel.getData() != null &&
            communityFoldersHashModel.getData().getFolders() != null && communityFoldersHashModel.getData().getFolders().size() > 0)
        {
            for (CommunityFolderModel communityFolderModel : communityFoldersHashModel.getData().getFolders())
            {
                if (communityFolderModel.getTopics() != null && communityFolderModel.getTopics().size() > 0)
                {
                    for (CommunityTopicModel communityTopicModel : communityFolderModel.getTopics())
                    {
                        if (communityTopicModel.getId() == topicId)
                        {
                            return communityTopicModel.getOwner() != null && communityTopicModel.getOwner().getId() == userId;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Unwraps the cached membership record of one user in one community; null when the data
     * manager finds no record.
     */
    public static CommunityUserModel getUserInCommunity(Context context, int communityId, int userId)
    {
        CommunityUsersDataManager communityUsersDataManager = new CommunityUsersDataManager(context);
        CommunityUserHashModel communityUserHashModel = communityUsersDataManager.selectUserById(communityId, userId);
        if (communityUserHashModel != null)
        {
            return communityUserHashModel.getData();
        }

        return null;
    }

    /**
     * Returns the first folder, in stored order, that contains a topic with the id; null when the
     * record or its data is missing or no folder holds the topic.
     */
    public static CommunityFolderModel getCommunityFolderModelForTopic(Context context, int communityId, int topicId)
    {
        CommunityFoldersHashModel communityFolderHashModel = new CommunityFoldersDataManager(context).selectById(communityId);
        if (communityFolderHashModel != null && communityFolderHashModel.getData() != null)
        {
            // Find folder holding topic id
            for (CommunityFolderModel folder : communityFolderHashModel.getData().getFolders())
            {
                for (CommunityTopicModel topic : folder.getTopics())
                {
                    if (topic.getId() == topicId)
                    {
                        return folder;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Linear search of the folders in the community's cached record by folder id; null when no
     * record is stored or no folder matches.
     */
    public static CommunityFolderModel getCommunityFolder(Context context, int communityId, int folderId)
    {
        CommunityFoldersHashModel communityFolderHashModel = new CommunityFoldersDataManager(context).selectById(communityId);
        if (communityFolderHashModel != null && communityFolderHashModel.getData() != null)
        {
            // Find folder with the given id
            for (CommunityFolderModel folder : communityFolderHashModel.getData().getFolders())
            {
                if (folder.getId() == folderId)
                {
                    return folder;
                }
            }
        }

        return null;
    }

    /**
     * Picks the message with the greatest last-updated time among the topic's cached messages, or
     * null if there are none. Ties keep the earlier message in list order, because only a strictly
     * later date replaces the result; with times 100, 300 and 300 the second message is returned.
     */
    public static CommunityMessageModel getLatestCommunityMessage(Context context, int communityId, int topicId)
    {
        CommunityMessageModel result = null;
        CommunityMessagesDataManager communityMessagesDataManager = new CommunityMessagesDataManager(context);

        List<CommunityMessageModel> communityMessageModels = communityMessagesDataManager.selectCommunityMessages(communityId, topicId);
        for (CommunityMessageModel message : communityMessageModels)
        {
            // The first message seeds the result, so its own comparison below is against itself
            // and cannot replace it.
            if (result == null)
            {
                result = message;
            }

            // The last-updated values are treated as epoch milliseconds; Calendar.after compares
            // the two instants they describe.
            Calendar messageDate = Calendar.getInstance();
            messageDate.setTimeInMillis(message.getDateLastUpdated());
            Calendar resultDate = Calendar.getInstance();
            resultDate.setTimeInMillis(result.getDateLastUpdated());

            if (messageDate.after(resultDate))
            {
                result = message;
            }
        }

        return result;
    }

    /**
     * Returns the first field config with the id across all sections of the book's profile config,
     * in section order; null when the config is missing or has no such field.
     */
    public static UserProfileFieldConfigModel getFieldConfigModel(Context context, int bookId, int fieldId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);

        BookUserProfileConfigResponseHashModel bookUserDataProfileConfigHashModel = bookAllModelDataManager.selectUserDataProfile(bookId);
        if (bookUserDataProfileConfigHashModel != null && bookUserDataProfileConfigHashModel.getData() != null)
        {
            for (UserProfileSectionConfigModel currentUserProfileSectionConfigModel : bookUserDataProfileConfigHashModel.getData().getSections())
            {
                for (UserProfileFieldConfigModel field : currentUserProfileSectionConfigModel.getFields())
                {
                    if (field.getId() == fieldId)
                    {
                        return field;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns a feature of the type only if its enablement is ENABLED; a disabled feature of the
     * type is skipped, so null means the type is either absent or not enabled.
     */
    public static BookFeatureModel getFeature(Context context, int featureTypeId, int bookId)
    {
        final BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);

        final BookFeatureListHashModel bookFeatureListHashModel = (bookAllModelDataManager.selectFeatures(bookId));

        if (bookFeatureListHashModel == null || bookFeatureListHashModel.getData() == null)
        {
            return null;
        }

        // Features are scanned in stored order, and the first enabled match wins if a type appears
        // more than once.
        for (BookFeatureModel currentFeature : bookFeatureListHashModel.getData().getFeatures())
        {
            // Only enabled features
            if (currentFeature.getEnabled().equals(EnablementState.ENABLED) && currentFeature.getTypeId() == featureTypeId)
            {
                return currentFeature;
            }
        }

        return null;
    }

    /**
     * Finds one announcement by id within the book's cached announcement list; null when the list
     * record is missing or holds no such id.
     */
    public static AnnouncementSummaryModel getAnnouncement(Context context, int bookId, int announcementId)
    {
        final BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);

        final AnnouncementSummaryListResponseHashModel announcementSummaryListResponseHashModel = bookAllModelDataManager.selectAnnouncement(bookId);

        if (announcementSummaryListResponseHashModel == null || announcementSummaryListResponseHashModel.getData() == null)
        {
            return null;
        }

        for (AnnouncementSummaryModel currentAnnouncementSummaryModel : announcementSummaryListResponseHashModel.getData().getAnnouncements())
        {
            if (currentAnnouncementSummaryModel.getId() == announcementId)
            {
                return currentAnnouncementSummaryModel;
            }
        }

        return null;
    }

    /**
     * Reads the site's feature list from PersistentUtils instead of a data manager and compares
     * enablement by numeric id against EnablementState.ENABLED; true when any feature of the type
     * is enabled.
     */
    public static boolean isSiteFeatureEnabled(Context context, int featureTypeId)
    {
        SiteFeatureListModel siteFeatureListModel = PersistentUtils.getSiteFeatures(context);
        if (siteFeatureListModel != null && siteFeatureListModel.getFeatures() != null)
        {
            for (SiteFeatureModel feature : siteFeatureListModel.getFeatures())
            {
                if (feature.getEnablementStateId() == EnablementState.ENABLED.getId() && feature.getTypeId() == featureTypeId)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Boolean counterpart of getFeature: true when any feature of the type in the book's stored
     * list is ENABLED, false when none is or when the data or its list is missing.
     */
    public static boolean isFeatureEnabled(Context context, int bookId, int featureTypeId)
    {
        final BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        final BookFeatureListHashModel bookFeatureListHashModel = bookAllModelDataManager.selectFeatures(bookId);

        if (bookFeatureListHashModel.getData() != null && bookFeatureListHashModel.getData().getFeatures() != null)
        {
            for (BookFeatureModel feature : bookFeatureListHashModel.getData().getFeatures())
            {
                if (feature.getEnabled().equals(EnablementState.ENABLED) && feature.getTypeId() == featureTypeId)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Maps a feature type to the index of its tab. A type that is absent, disabled or excluded
     * from tabs, and a book with no stored features, all return 0, which is also the index of the
     * first tab.
     */
    public static int getFeatureTabPosition(Context context, int bookId, final int featureTypeId)
    {
        final BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);

        final BookFeatureListHashModel bookFeatureListHashModel = (bookAllModelDataManager.selectFeatures(bookId));

        if (bookFeatureListHashModel == null || bookFeatureListHashModel.getData() == null || bookFeatureListHashModel.getData().getFeatures() == null)
        {
            return 0;
        }

        // The position is the index among enabled features that get a tab (all but helpdesk and
        // inventory, as in BookDetailPagingActivity.setupTabs), in stored order. For example,
        // with stored features [A enabled, B disabled, C enabled], C is at position 1.
        // getFeatureFromPosition must filter the same way for the two to agree.
        List<BookFeatureModel> tabFeatures = Func.<BookFeatureModel>filter(bookFeatureListHashModel.getData().getFeatures(), new Predicate<BookFeatureModel>()
        {
            @Override
            public boolean apply(BookFeatureModel feature)
            {
                // A feature with a null enablement is treated as not enabled instead of reaching
                // equals.
                return feature.getEnabled() != null && feature.getEnabled().equals(EnablementState.ENABLED)
                        && feature.getTypeId() != BookFeatureTypeEnum.HELPDESK.getId() && feature.getTypeId() != BookFeatureTypeEnum.INVENTORY.getId();
            }
        });

        // If a type occurs twice among the tab features, the first index wins.
        for (int i = 0; i < tabFeatures.size(); i++)
        {
            BookFeatureModel currentFeature = tabFeatures.get(i);
            if (currentFeature.getTypeId() == featureTypeId)
            {
                return i;
            }
        }

        return 0;
    }

    /**
     * Inverse of getFeatureTabPosition: applies the same filter and returns the feature at the
     * given index. With stored features [A enabled, HELPDESK enabled, D enabled], position 1 gives
     * D because HELPDESK gets no tab. A negative or too-large position, or missing features, gives
     * null.
     */
    public static BookFeatureModel getFeatureFromPosition(Context context, int bookId, int position)
    {
        final BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        final BookFeatureListHashModel bookFeatureListHashModel = (bookAllModelDataManager.selectFeatures(bookId));

        if (bookFeatureListHashModel == null || bookFeatureListHashModel.getData() == null || bookFeatureListHashModel.getData().getFeatures() == null)
        {
            return null;
        }

        List<BookFeatureModel> tabFeatures = Func.<BookFeatureModel>filter(bookFeatureListHashModel.getData().getFeatures(), new Predicate<BookFeatureModel>()
        {
            @Override
            public boolean apply(BookFeatureModel feature)
            {
                // Null enablement counts as disabled here as well, matching the other method.
                return feature.getEnabled() != null && feature.getEnabled().equals(EnablementState.ENABLED)
                        && feature.getTypeId() != BookFeatureTypeEnum.HELPDESK.getId() && feature.getTypeId() != BookFeatureTypeEnum.INVENTORY.getId();
            }
        });

        // The loop only compares the counter to position, so it returns the element at that index
        // when position lies within 0 to size minus 1.
        for (int i = 0; i < tabFeatures.size(); i++)
        {
            BookFeatureModel currentFeature = tabFeatures.get(i);
            if (i == position)
            {
                return currentFeature;
            }
        }

        return null;
    }

    /**
     * Delegates to the data manager's check for a stored config of this book id.
     */
    public static boolean isBookConfigStoredInDatabase(Context context, int bookId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        return bookAllModelDataManager.verifyBookConfig(bookId);
    }

    /**
     * Boolean form of getBookContentFromForSaleBooks: true when the current site's cached for-sale
     * list contains a book with the id.
     */
    public static boolean isBookForSaleStoredInDatabase(Context context, int bookId)
    {
        SiteDataManger siteDataManger = new SiteDataManger(context);
        BookContentSummaryListModel bookContentSummaryListModel = siteDataManger.selectBooksForSale(AppUtils.getSiteId());
        if (bookContentSummaryListModel != null && bookContentSummaryListModel.getBooks() != null)
        {
            for (BookContentSummaryModel book : bookContentSummaryListModel.getBooks())
            {
                if (book.getId() == bookId)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Content is keyed by the content config's own id, not by the book id, so the book's content
     * config is read first and its id is passed to verifyContent; without a stored content config
     * the content counts as not stored.
     */
    public static boolean isBookContentStoredInDatabase(Context context, int bookId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        ContentConfigHashModel contentConfigHashModel = bookAllModelDataManager.selectContentConfigById(bookId);
        if (contentConfigHashModel != null && contentConfigHashModel.getData() != null)
        {
            return bookAllModelDataManager.verifyContent(contentConfigHashModel.getData().getId());
        }

        return false;
    }

    /**
     * True only when the book's community config is stored and the topic is found in the given
     * community's folders record by getCommunityTopic.
     */
    public static boolean isCommunityTopicStoredInDatabase(Context context, int bookId, int communityId, int topicId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        CommunityTopicModel topic = getCommunityTopic(context, communityId, topicId);

        return bookAllModelDataManager.verifyCommunityConfig(bookId) && topic != null;
    }

    /**
     * Forum counterpart of isCommunityTopicStoredInDatabase; the topic search is the same and only
     * the config that must be stored is the forum one.
     */
    public static boolean isForumTopicStoredInDatabase(Context context, int bookId, int communityId, int topicId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        CommunityTopicModel topic = getCommunityTopic(context, communityId, topicId);

        return bookAllModelDataManager.verifyForumConfig(bookId) && topic != null;
    }

    /**
     * Support counterpart: requires a stored support config for the book plus the topic in the
     * given community's record.
     */
    public static boolean isSupportTopicStoredInDatabase(Context context, int bookId, int communityId, int topicId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        CommunityTopicModel topic = getCommunityTopic(context, communityId, topicId);

        return bookAllModelDataManager.verifySupportConfig(bookId) && topic != null;
    }

    /**
     * Delegates to the data manager's check for the book's stored contacts config.
     */
    public static boolean isContactConfigStoredInDatabase(Context context, int bookId)
    {
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
        return bookAllModelDataManager.verifyContactsConfig(bookId);
    }

    /**
     * Removes the cached records tied to one library book, using the caller's data manager for
     * per-book records and new managers for community data. Records guarded by a verify call are
     * deleted only when present, while contacts, features, book config and content config are
     * deleted without a check. Book content itself is deleted by the content id found on
     * bookModel, not by the book id.
     */
    public static void deleteBookRelatedDataFromDB(Context context, BookAllModelDataManager bookAllModelDataManager, LibraryBookModel bookModel)
    {
        int bookId = bookModel.getId();

        // The community id has to be read from the config before deleteCommunityConfig runs,
        // because once the config is gone nothing here can tell which community's users, messages
        // and folders belong to the book.
        if (bookAllModelDataManager.verifyCommunityConfig(bookId))
        {
            // A stored config without data still has its config record deleted below, but no
            // community data is cleared for it.
            if (bookAllModelDataManager.selectCommunityConfig(bookId).getData() != null)
            {
                int communityId = bookAllModelDataManager.selectCommunityConfig(bookId).getData().getCommunityId();
                CommunityUsersDataManager communityUsersDataManager = new CommunityUsersDataManager(context);
                communityUsersDataManager.deleteAllUsers(communityId);

                CommunityMessagesDataManager communityMessagesDataManager = new CommunityMessagesDataManager(context);
                communityMessagesDataManager.deleteAllCommunityMessages(communityId);

                CommunityFoldersDataManager folderDataManager = new CommunityFoldersDataManager(context);
                folderDataManager.delete(communityId);
            }

            bookAllModelDataManager.deleteCommunityConfig(bookId);
        }

        // Same sequence for the forum config: clear its community's users, messages and folders,
        // then delete the config.
        if (bookAllModelDataManager.verifyForumConfig(bookId))
        {
            if (bookAllModelDataManager.selectForumConfig(bookId).getData() != null)
            {
                int communityId = bookAllModelDataManager.selectForumConfig(bookId).getData().getCommunityId();
                CommunityUsersDataManager communityUsersDataManager = new CommunityUsersDataManager(context);
                communityUsersDataManager.deleteAllUsers(communityId);

                CommunityMessagesDataManager communityMessagesDataManager = new CommunityMessagesDataManager(context);
                communityMessagesDataManager.deleteAllCommunityMessages(communityId);

                CommunityFoldersDataManager folderDataManager = new CommunityFoldersDataManager(context);
                folderDataManager.delete(communityId);
            }

            bookAllModelDataManager.deleteForumConfig(bookId);
        }

        // Same sequence for the support config's community.
        if (bookAllModelDataManager.verifySupportConfig(bookId))
        {
            if (bookAllModelDataManager.selectSupportConfig(bookId).getData() != null)
            {
                int communityId = bookAllModelDataManager.selectSupportConfig(bookId).getData().getCommunityId();
                CommunityUsersDataManager communityUsersDataManager = new CommunityUsersDataManager(context);
                communityUsersDataManager.deleteAllUsers(communityId);

                CommunityMessagesDataManager communityMessagesDataManager = new CommunityMessagesDataManager(context);
                communityMessagesDataManager.deleteAllCommunityMessages(communityId);

                CommunityFoldersDataManager folderDataManager = new CommunityFoldersDataManager(context);
                folderDataManager.delete(communityId);
            }

            bookAllModelDataManager.deleteSupportConfig(bookId);
        }

        // The contacts config nests a community config; only that community's messages are cleared
        // here, while its users and folders are not touched.
        if (bookAllModelDataManager.verifyContactsConfig(bookId))
        {
            if (bookAllModelDataManager.selectContactsConfig(bookId).getData() != null && bookAllModelDataManager.selectContactsConfig(bookId).getData().getCommunityConfig() != null)
            {
                int communityId = bookAllModelDataManager.selectContactsConfig(bookId).getData().getCommunityConfig().getCommunityId();

                CommunityMessagesDataManager communityMessagesDataManager = new CommunityMessagesDataManager(context);
                communityMessagesDataManager.deleteAllCommunityMessages(communityId);
            }

            bookAllModelDataManager.deleteContactsConfig(bookId);
        }

        if (bookAllModelDataManager.verifyAnnouncement(bookId))
        {
            bookAllModelDataManager.deleteAnnouncements(bookId);
        }

        if (bookAllModelDataManager.verifyAssessmentConfig(bookId))
        {
            bookAllModelDataManager.deleteAssessmentConfig(bookId);
        }

        if (bookAllModelDataManager.verifyAssessmentProgress(bookId))
        {
            bookAllModelDataManager.deleteAssessmentProgress(bookId);
        }

        if (bookAllModelDataManager.verifyBookPoster(bookId))
        {
            bookAllModelDataManager.deletePoster(bookId);
        }

        bookAllModelDataManager.deleteContacts(bookId);

        if (bookAllModelDataManager.verifyForumConfig(bookId))
        {
            bookAllModelDataManager.deleteForumConfig(bookId);
        }

        if (bookAllModelDataManager.verifySurveyConfig(bookId))
        {
            bookAllModelDataManager.deleteSurveyConfig(bookId);
        }

        if (bookAllModelDataManager.verifySurveyProgress(bookId))
        {
            bookAllModelDataManager.deleteSurveyProgress(bookId);
        }

        if (bookAllModelDataManager.verifyUserDataProfile(bookId))
        {
            bookAllModelDataManager.deleteUserDataProfile(bookId);
        }

        bookAllModelDataManager.deleteFeatures(bookId);
        bookAllModelDataManager.deleteBookConfig(bookId);

        // When bookModel carries no content config data, no content summary is deleted and only
        // the content config record is removed next.
        if (bookModel.getContentConfig() != null && bookModel.getContentConfig().getData() != null)
        {
            ContentSummaryDataManager contentSummaryDataManager = new ContentSummaryDataManager(context);
            contentSummaryDataManager.deleteBookContent(bookModel.getContentConfig().getData().getId());
        }

        bookAllModelDataManager.deleteContentConfig(bookId);
    }

    /**
     * If the response names no modified topic, the whole response is stored as the new folders
     * record. Otherwise the matching topic in the stored record is replaced, at the top level and
     * inside its folders.
     */
    public static void updateModifiedCommunityTopic(Context context, int communityId, String json)
    {
        // The JSON must carry a data object; whether it names a modified topic decides which of
        // the two paths below is taken.
        Gson gson = new Gson();
        CommunityFoldersHashModel communityFoldersHashModel = gson.fromJson(json, CommunityFoldersHashModel.class);
        CommunityTopicModel modifiedTopic = communityFoldersHashModel.getData().getModifiedTopic();
        if (modifiedTopic == null)
        {
            // Hands the raw response to JsonDatabaseService to store under the community id as the
            // new folders record.
            JsonDatabaseService.insertCommunityJson(context, json, communityId);
        }
        else
        {
            CommunityFoldersDataManager communityFoldersDataManager = new CommunityFoldersDataManager(context);
            CommunityFoldersHashModel folders = communityFoldersDataManager.selectById(communityId);
            if (folders != null && folders.getData() != null)
            {
                // Every top-level match overwrites the index, so if the id occurs more than once
                // the last such topic is the one replaced.
                int indexOfExistingTopic = -1;
                for (int i = 0; i < folders.getData().getTopics().size(); i++)
                {
                    CommunityTopicModel topic = folders.getData().getTopics().get(i);
                    if (topic.getId() == modifiedTopic.getId())
                    {
                        indexOfExistingTopic = i;
                    }
                }

                // -1 means the topic is not in the top-level list; nothing is appended in that
                // case.
                if (indexOfExistingTopic > -1)
                {
                    folders.getData().getTopics().set(indexOfExistingTopic, modifiedTopic);
                }

                // Topics are held both in the top-level list and inside folders, so the folder
                // copies are replaced as well; every match in every folder is replaced.
                for (CommunityFolderModel folder : folders.getData().getFolders())
                {
                    for (int i = 0; i < folder.getTopics().size(); i++)
                    {
                        if (folder.getTopics().get(i).getId() == modifiedTopic.getId())
                        {
                            folder.getTopics().set(i, modifiedTopic);
                        }
                    }
                }
            }

            try
            {
                // The model is serialized whole and re-parsed so its hash and data members can be
                // passed to update as separate strings, with getString on the data object giving
                // its JSON text. This relies on Gson writing those members under the names hash
                // and data.
                String storedJson = new Gson().toJson(folders);
                JSONObject jsonObject = new JSONObject(storedJson);
                communityFoldersDataManager.update(communityId, jsonObject.getString("hash"), jsonObject.getString("data"));
            }
            catch (JSONException e)
            {
                // On a JSON error the stored record is not updated and only the message is logged.
                LogUtils.e(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Replaces the tag info of one cached message, found by the tag info's entity id within the
     * community and topic, and writes the whole message JSON back. The incoming tag info's canTag
     * flag is overwritten with the stored one, so the caller's value for it is not kept. When no
     * message is stored, nothing is written.
     */
    public static void updateCommunityMessage(Context context, int communityId, int topicId, EntityTagInfoSummaryModel tagInfo)
    {
        CommunityMessagesDataManager communityMessagesDataManager = new CommunityMessagesDataManager(context);
        CommunityMessageModel message = communityMessagesDataManager.selectCommunityMessage(communityId, topicId, tagInfo.getEntityId());
        if (message != null)
        {
            // The stored flag is copied onto the new tag info before setTagInfo replaces the old
            // one; afterwards the old value would no longer be reachable.
            tagInfo.setCanTag(message.getTagInfo().isCanTag());
            message.setTagInfo(tagInfo);

            String json = new Gson().toJson(message);
            communityMessagesDataManager.updateCommunityMessage(communityId, topicId, tagInfo.getEntityId(), json);
        }
    }

    /**
     * Adds one unread message to the topic in both copies held by the cached folders record, the
     * one inside its folder and the one in the top-level list, so a count of 2 becomes 3 in each.
     * A missing record, data, folder list or topic list returns without writing.
     */
    public static void updateCommunityUnreadMessagesForTopic(Context context, int communityId, int topicId)
    {
        CommunityFoldersDataManager communityFoldersDataManager = new CommunityFoldersDataManager(context);
        CommunityFoldersHashModel folders = communityFoldersDataManager.selectById(communityId);

        if (folders == null || folders.getData() == null || folders.getData().getFolders() == null || folders.getData().getTopics() == null)
        {
            return;
        }

        for (CommunityFolderModel folder : folders.getData().getFolders())
        {
            // break leaves only the inner loop, so the count rises in the first matching topic of
            // every folder that holds the id.
            for (CommunityTopicModel topic : folder.getTopics())
            {
                if (topic.getId() == topicId)
                {
                    topic.getUserState().setUnreadCount(topic.getUserState().getUnreadCount() + 1);
                    break;
                }
            }
        }

        for (CommunityTopicModel topic : folders.getData().getTopics())
        {
            if (topic.getId() == topicId)
            {
                topic.getUserState().setUnreadCount(topic.getUserState().getUnreadCount() + 1);
                break;
            }
        }

        // The stored hash is written back unchanged, so only the data portion of the record is
        // replaced.
        communityFoldersDataManager.update(communityId, folders.getHash(), new Gson().toJson(folders.getData()));
    }

    /**
     * Sets the topic's unread count to 0 in both copies, with the same guards and structure as
     * updateCommunityUnreadMessagesForTopic.
     */
    public static void clearCommunityUnreadMessagesForTopic(Context context, int communityId, int topicId)
    {
        CommunityFoldersDataManager communityFoldersDataManager = new CommunityFoldersDataManager(context);
        CommunityFoldersHashModel folders = communityFoldersDataManager.selectById(communityId);

        if (folders == null || folders.getData() == null || folders.getData().getFolders() == null || folders.getData().getTopics() == null)
        {
            return;
        }

        for (CommunityFolderModel folder : folders.getData().getFolders())
        {
            for (CommunityTopicModel topic : folder.getTopics())
            {
                if (topic.getId() == topicId)
                {
                    topic.getUserState().setUnreadCount(0);
                    break;
                }
            }
        }

        for (CommunityTopicModel topic : folders.getData().getTopics())
        {
            if (topic.getId() == topicId)
            {
                topic.getUserState().setUnreadCount(0);
                break;
            }
        }

        // Written back with the record's existing hash, as in the increment method.
        communityFoldersDataManager.update(communityId, folders.getHash(), new Gson().toJson(folders.getData()));
    }
}
