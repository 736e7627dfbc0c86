/*
 * Static helpers shared by the app's screens, in three groups. The first picks a playable or
 * displayable URL from an attachment's transcoded variations. The second reads a contact's profile
 * field values against the profile configuration the contact carries. The third turns a search
 * result or alert into an Intent for the screen that shows it, reading ids from an entity
 * reference list through the two getEntityId overloads; those return 0 when a type is absent, so
 * target screens receive 0 for missing ids. The class holds no state apart from its log tag, and
 * several methods read the local database, the data managers or user preferences through the
 * passed Context.
 */
package com.solvoto.devel.helper;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.announcement.AnnouncementDetailsActivity;
import com.solvoto.devel.activity.announcement.EditAnnouncementActivity;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.book.BookPageDetailActivity;
import com.solvoto.devel.activity.community.CommunityTopicDetailPagingActivity;
import com.solvoto.devel.activity.community.CommunityTopicMessageActivity;
import com.solvoto.devel.activity.contact.ContactDetailsActivity;
import com.solvoto.devel.activity.contact.ContactDetailsPagingActivity;
import com.solvoto.devel.activity.contact.ContactTopicMessageActivity;
import com.solvoto.devel.activity.forum.ForumTopicDetailPagingActivity;
import com.solvoto.devel.activity.forum.ForumTopicMessageActivity;
import com.solvoto.devel.activity.permission.PermissionActivity;
import com.solvoto.devel.activity.store.StoreDetailsActivity;
import com.solvoto.devel.activity.support.SupportTopicDetailPagingActivity;
import com.solvoto.devel.activity.support.SupportTopicMessageActivity;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.model.alert.AlertEntityTypeEnum;
import com.solvoto.devel.model.alert.AlertModel;
import com.solvoto.devel.model.alert.AlertModelTypeEnum;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.AttachmentQualityEnum;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.book.BookFeatureModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.book.ThumbnailModel;
import com.solvoto.devel.model.book.TranscodingStateEnum;
import com.solvoto.devel.model.book.UserProfileSectionConfigModel;
import com.solvoto.devel.model.contact.ContactDetailsModel;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.model.search.EntityReferenceModel;
import com.solvoto.devel.model.search.SearchEntityTypeEnum;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.model.search.SearchResultModelV2;
import com.solvoto.devel.model.user.UserProfileConfigInputTypeEnum;
import com.solvoto.devel.model.user.UserProfileFieldConfigModel;
import com.solvoto.devel.model.user.UserProfileFieldSharedStatusEnum;
import com.solvoto.devel.model.user.UserProfileFieldValue;
import com.solvoto.devel.model.user.UserProfileSimpleField;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Helper class used to get various common methods used across the app
 */
public class AppHelper {

    /**
     * Tag passed to LogUtils when a download request cannot be built or enqueued in downloadMedia.
     */
    private static final String LOG_TAG = AppHelper.class.getName();

    /**
     * Method used to find the video attachment with the highest resolution
     *
     * @param attachmentModel
     * @return URL of the highest resolution video
     */
    public static String getHighestResolutionVideoFromAttachment(AttachmentModel attachmentModel) {
        // A null attachment yields null here, whereas getVideoURI returns an empty string for the
        // same input, so callers of the two methods must handle different empty results.
        if (attachmentModel == null) {
            return null;
        }
        // While transcoding is still pending, or when the variations list is null or empty, the
        // source upload URL is returned, so callers get a playable file before any variants exist.
        if (TranscodingStateEnum.PENDING == attachmentModel.getTranscodingState() || attachmentModel.getVariations() == null || attachmentModel.getVariations().size() <= 0) {
            return attachmentModel.getUrl();
        }
        // The last variation is taken as the highest resolution, which relies on the list being
        // ordered from lowest to highest quality; with three variations the URL at index 2 is
        // returned.
        int size = attachmentModel.getVariations().size();
        return attachmentModel.getVariations().get(size - 1).getUrl();
    }

    /**
     * Method used to find the video attachment with the lowest resolution
     *
     * @param attachmentModel
     * @return URL of the lowest resolution video, skipping the micro variation
     */
    public static String getLowestResolutionVideoFromAttachment(AttachmentModel attachmentModel) {
        if (attachmentModel == null) {
            return null;
        }
        // Same fallback as the highest-resolution lookup: pending transcoding or no variations
        // gives the source URL.
        if (TranscodingStateEnum.PENDING == attachmentModel.getTranscodingState() || attachmentModel.getVariations() == null || attachmentModel.getVariations().size() <= 0) {
            return attachmentModel.getUrl();
        }
        // When the first variation is MICRO quality and at least one more follows, index 1 is used
        // instead; for variations [MICRO, low, high] the low URL is returned. A list holding only
        // a MICRO entry still returns it, because the size must exceed 1 to skip it.
        if (attachmentModel.getVariations().size() > 1 && attachmentModel.getVariations().get(0).getQuality() == AttachmentQualityEnum.MICRO) {
            return attachmentModel.getVariations().get(1).getUrl();
        }

        // Otherwise index 0 is treated as the lowest resolution.
        return attachmentModel.getVariations().get(0).getUrl();
    }

    /**
     * GIFs are detected by substring only. LINK attachments match any occurrence of ".gif" in the
     * link, while IMAGE attachments need ".gif?", the extension followed by a query string, so an
     * image URL ending in ".gif" with no query returns false. Null models, empty URLs and every
     * other attachment type return false.
     */
    public static boolean isGifAttachment(AttachmentModel attachmentModel) {
        if (attachmentModel != null && !TextUtils.isEmpty(attachmentModel.getLink()) && attachmentModel.getType() == AttachmentTypeEnum.LINK) {
            return attachmentModel.getLink().contains(".gif");
        } else if (attachmentModel != null && !TextUtils.isEmpty(attachmentModel.getUrl()) && attachmentModel.getType() == AttachmentTypeEnum.IMAGE) {
            return attachmentModel.getUrl().contains(".gif?");
        } else {
            return false;
        }
    }

    /**
     * The image source is chosen by attachment type: the external link for LINK, the stored URL
     * for IMAGE. Any other type, including video, and null input give null. No emptiness check is
     * made, so an empty link is returned as is.
     */
    public static String getImageUrlForAttachment(AttachmentModel attachmentModel) {
        if (attachmentModel != null && attachmentModel.getType() == AttachmentTypeEnum.LINK) {
            return attachmentModel.getLink();
        } else if (attachmentModel != null && attachmentModel.getType() == AttachmentTypeEnum.IMAGE) {
            return attachmentModel.getUrl();
        } else {
            return null;
        }
    }

    /**
     * Returns the URI for the appropriate video fit for playing based on
     * the users quality preference
     * @param context Context
     * @param attachmentModel Video attachment
     * @return
     */
    public static String getVideoURI(Context context, AttachmentModel attachmentModel) {
        // Starts from the source URL, so a pending or variation-less attachment plays the original
        // file; a null attachment returns the empty string instead of null.
        String uri = "";
        if (attachmentModel != null) {
            uri = attachmentModel.getUrl();
            // The variations are only consulted once transcoding is no longer pending and at least
            // one variation exists, mirroring the checks in the two resolution helpers above.
            if (TranscodingStateEnum.PENDING != attachmentModel.getTranscodingState() && attachmentModel.getVariations() != null && attachmentModel.getVariations().size() > 0) {
                int size = attachmentModel.getVariations().size();
                // With a single variation there is no choice to make, so it is returned whatever
                // the user's quality preference is.
                if (size == 1) {
                    return attachmentModel.getVariations().get(0).getUrl();
                }

                // With two or more variations the HD preference selects the last entry. Otherwise
                // index 1 is used, so index 0 is never chosen here; for variations [a, b, c] HD
                // gives c and non-HD gives b, and with exactly two entries both preferences give
                // the second one.
                if (RetrievePreferences.isQualityHd(context)) {
                    return attachmentModel.getVariations().get(size - 1).getUrl();
                } else {
                    return attachmentModel.getVariations().get(1).getUrl();
                }
            }
        }

        return uri;
    }

    /**
     * Method used to start download of the provided attachment content
     *
     * Before continuing this operate checks and ensures the required
     * permission has been granted
     *
     * @param context         Context
     * @param attachmentUrl   URL to download file from
     * @param filename        Filename to save download file as
     */
    public static void downloadMedia(Context context, String attachmentUrl, String filename) {
        // Collects every permission still lacking so that PermissionActivity can request them
        // together; external storage write is the only one checked here.
        ArrayList<String> missingPermissions = new ArrayList<String>();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // If a permission is missing, no download is started and the permission screen is opened
        // instead. Nothing in this method retries the download once the permission is granted.
        if (missingPermissions.size() > 0) {
            Intent intent = PermissionActivity.makeIntent(context, 0, missingPermissions, R.string.permissions_message_storage, 0);
            context.startActivity(intent);
        } else {
            // The system DownloadManager saves the file under the public Downloads directory using
            // the given filename, and its notification stays visible after completion.
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Failures while building or enqueuing the request are logged and swallowed, for
            // example a URI whose scheme DownloadManager.Request rejects. The caller gets no
            // return value or exception telling it the download did not start.
            try {
                Uri downloadUri = Uri.parse(attachmentUrl);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadManager.enqueue(request);
            } catch (Exception ex) {
                LogUtils.e(LOG_TAG, "error downloading media: " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Method used to retrieve the value for a single user account profile field for a
     * specific contact
     *
     * @param userProfileModel      User Profile
     * @param fieldConfigModel      User account field config
     * @return
     */
    public static String getProfileFieldValue(ContactDetailsModel userProfileModel, UserProfileFieldConfigModel fieldConfigModel) {
        // Stays empty when the contact has no value for this field, when the stored value is null
        // or when the field type has no branch below.
        String value = "";

        // Every value is scanned without breaking on a match, so if one field id appears more than
        // once the last matching value decides the result. getProfileSharedStatus, by contrast,
        // stops at the first match.
        for (UserProfileFieldValue fieldValue : userProfileModel.getProfileFieldValues()) {
            if (fieldValue.getFieldId() == fieldConfigModel.getId()) {
                // Text, text-area and boolean values are rendered with toString, so a Boolean
                // value shows as "true" or "false".
                if (UserProfileConfigInputTypeEnum.TEXT_FIELD == fieldConfigModel.getType() || UserProfileConfigInputTypeEnum.TEXT_AREA == fieldConfigModel.getType() || UserProfileConfigInputTypeEnum.BOOLEAN == fieldConfigModel.getType()) {
                    if (fieldValue.getValue() != null) {
                        value = fieldValue.getValue().toString();
                    }
                } else if (UserProfileConfigInputTypeEnum.INTEGER == fieldConfigModel.getType()) {
                    if (fieldValue.getValue() != null) {
                        value = fieldValue.getValue().toString();
                    }
                } else if (UserProfileConfigInputTypeEnum.COMBO == fieldConfigModel.getType()) {
                    // Combo fields store the id of the chosen option. A Double value is truncated
                    // to an int (2.0 becomes 2), and any other type is cast to Integer, which
                    // throws ClassCastException if the object is not one.
                    Integer subFieldId = null;
                    if (fieldValue.getValue() != null) {
                        if (fieldValue.getValue() instanceof Double) {
                            subFieldId = ((Double) fieldValue.getValue()).intValue();
                        } else {
                            subFieldId = (Integer) fieldValue.getValue();
                        }

                        // The whole option list is scanned, so with duplicate option ids the last
                        // matching label wins; no match leaves the result empty.
                        for (UserProfileSimpleField simple : fieldConfigModel.getOptions()) {
                            if (simple.getId() == subFieldId) {
                                value = simple.getValue();
                            }
                        }
                    }
                } else if (UserProfileConfigInputTypeEnum.DATE == fieldConfigModel.getType()) {
                    // A date value must be a Double or null; any other type throws
                    // ClassCastException. The Double is truncated to a long before DateUtils
                    // formats it.
                    Double dateValue = (Double) fieldValue.getValue();
                    if (dateValue != null) {
                        value = DateUtils.getDate(dateValue.longValue(), "MMM d, yyyy");
                    } else if (fieldConfigModel.getDefaultValue() != null) {
                        value = DateUtils.getDate(Double.valueOf(Double.parseDouble(fieldConfigModel.getDefaultValue())).longValue(), "MMM d, yyyy");
                    }
                }
            }
        }

        return value;
    }

    /**
     * Returns the shared status of the first value whose field id matches. A field the contact has
     * no value for reports NONE.
     */
    public static UserProfileFieldSharedStatusEnum getProfileSharedStatus(ContactDetailsModel userProfileModel, UserProfileFieldConfigModel fieldConfigModel) {
        for (UserProfileFieldValue fieldValue : userProfileModel.getProfileFieldValues()) {
            if (fieldValue.getFieldId() == fieldConfigModel.getId()) {
                return fieldValue.getSharedStatus();
            }
        }

        return UserProfileFieldSharedStatusEnum.NONE;
    }

    /**
     * Method used to return a list that contains only the field values that
     * reflect the provided field value status
     *
     * @param fieldValues       List of field values
     * @param fieldStatus       Field value status
     * @return
     */
    public static List<UserProfileFieldValue> getProfileFieldValuesByStatus(List<UserProfileFieldValue> fieldValues, UserProfileFieldSharedStatusEnum fieldStatus) {
        // Builds a new list, in input order, of the values whose status equals the given one. The
        // input list is left as it is, and an empty input gives an empty list.
        List<UserProfileFieldValue> filteredValues = new ArrayList<UserProfileFieldValue>();
        for (UserProfileFieldValue fieldValue : fieldValues) {
            if (fieldValue.getSharedStatus() == fieldStatus) {
                filteredValues.add(fieldValue);
            }
        }

        return filteredValues;
    }

    /**
     * Method used to retrieve the config model that reflects the specific
     * field reference the provided profile field model
     *
     * @param userProfileModel      User Account Model
     * @param profileFieldModel     User Account Field
     * @return
     */
    public static UserProfileFieldConfigModel getConfigModel(ContactDetailsModel userProfileModel, UserProfileFieldValue profileFieldModel) {
        // Each level of the configuration chain is null-checked, so a contact without loaded
        // configuration yields null rather than throwing. profileFieldModel itself is not checked.
        if (userProfileModel != null && userProfileModel.getProfileConfigHashModel() != null && userProfileModel.getProfileConfigHashModel().getData() != null && userProfileModel.getProfileConfigHashModel().getData().getSections() != null) {
            // Sections and then their fields are searched in order, and the first field with a
            // matching id is returned, so an id repeated across sections resolves to the earliest
            // section.
            for (UserProfileSectionConfigModel sectionConfigModel : userProfileModel.getProfileConfigHashModel().getData().getSections()) {
                if (sectionConfigModel.getFields() != null && sectionConfigModel.getFields().size() > 0) {
                    for (UserProfileFieldConfigModel fieldConfigModel : sectionConfigModel.getFields()) {
                        if (fieldConfigModel.getId() == profileFieldModel.getFieldId()) {
                            return fieldConfigModel;
                        }
                    }
                }
            }
        }

        // Null means no configured field matches the value's field id, or the configuration is
        // absent.
        return null;
    }

    /**
     * Method used to return the string value associated to the provided
     * search entity type
     * @param context               Context
     * @param entityTypeEnum        Type of entity
     * @return
     */
    public static String getSearchEntityTypeEnumTitle(Context context, SearchEntityTypeEnum entityTypeEnum) {
        // Maps each search entity type to its display string resource. Any type without a case
        // falls back to the content-page label, and a null type throws NullPointerException
        // because switching on an enum dereferences it.
        switch (entityTypeEnum) {
            case CONTENT:
                return context.getString(R.string.search_type_content);
            case CONTENT_PAGE:
                return context.getString(R.string.search_type_content_page);
            case CONTENT_CHAPTER:
                return context.getString(R.string.search_type_content_chapter);
            case HELPDESK:
                return context.getString(R.string.search_type_helpdesk);
            case HELPDESK_CASE:
                return context.getString(R.string.search_type_helpdesk_case);
            case HELPDESK_CASE_MESSAGE:
                return context.getString(R.string.search_type_helpdesk_case_message);

            case BOOK_ANNOUNCEMENT:
                return context.getString(R.string.search_type_book_announcement);
            case INVENTORY_FOLDER:
                return context.getString(R.string.search_type_inventory_folder);
            case INVENTORY_ITEM:
                return context.getString(R.string.search_type_inventory_item);
            case COLLABORATE:
                return context.getString(R.string.search_type_collaborate);
            case COLLABORATE_TOPIC:
                return context.getString(R.string.search_type_collaborate_topic);
            case COLLABORATE_TOPIC_MESSAGE:
                return context.getString(R.string.search_type_collaborate_topic_message);
            case ASSESSMENT:
                return context.getString(R.string.search_type_assessment);
            case ASSESSMENT_QUESTION:
                return context.getString(R.string.search_type_assessment_question);
            case SURVEY:
                return context.getString(R.string.search_type_survey);
            case SURVEY_QUESTION:
                return context.getString(R.string.search_type_survey_question);
            case CONTACT_USER:
                return context.getString(R.string.search_type_contact_user);
            case USER_PROFILE:
                return context.getString(R.string.search_type_user_profile);
            case USER_PROFILE_CONFIG:
                return context.getString(R.string.search_type_user_profile_config);
            case USER_LOCATION:
                return context.getString(R.string.search_type_location);
            case FORUM:
                return context.getString(R.string.search_type_forum);
            case FORUM_TOPIC:
                return context.getString(R.string.search_type_forum_topic);
            case FORUM_TOPIC_MESSAGE:
                return context.getString(R.string.search_type_forum_topic_message);
            case SUPPORT:
                return context.getString(R.string.search_type_support);
            case SUPPORT_TOPIC:
                return context.getString(R.string.search_type_support_topic);
            case SUPPORT_TOPIC_MESSAGE:
                return context.getString(R.string.search_type_support_topic_message);
            case DIRECT_MESSAGING:
                return context.getString(R.string.search_type_direct_messaging);
            case DIRECT_MESSAGING_TOPIC:
                return context.getString(R.string.search_type_direct_messaging_topic);
            case DIRECT_MESSAGING_TOPIC_MESSAGE:
                return context.getString(R.string.search_type_direct_messaging_topic_message);
            case SITE_ANNOUNCEMENT:
                return context.getString(R.string.search_type_site_announcement);
            case BOOK:
                return context.getString(R.string.search_type_book);
            case SITE:
                return context.getString(R.string.search_type_site);
            default:
                return context.getString(R.string.search_type_content_page);
        }

    }

    /**
     * Method used to construct an intent to a given page based on the
     * search result model type
     * @param context       Context
     * @param searchResultModel      Search Result
     * @return
     */
    public static Intent getIntentForSearchResult(Context context, SearchResultModelV2 searchResultModel, boolean isOffline) {
        // The type of the last entity reference decides which screen is opened, and the other ids
        // are then looked up by type anywhere in the list. An empty reference list throws
        // IndexOutOfBoundsException, and a type id that findById cannot resolve matches no branch,
        // so null is returned.
        SearchEntityTypeEnum entityTypeEnum = SearchEntityTypeEnum.findById(searchResultModel.getEntityReferences().get(searchResultModel.getEntityReferences().size() - 1).getEntityTypeId());

        // Feature-level results open the book's paging screen on the feature given by a
        // BookFeatureTypeEnum id; here CONTENT is used.
        if (SearchEntityTypeEnum.CONTENT == entityTypeEnum) {
            return BookDetailPagingActivity.makeIntent(context, AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK), BookFeatureTypeEnum.CONTENT.getId());
        } else if (SearchEntityTypeEnum.CONTENT_PAGE == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int contentPageId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.CONTENT_PAGE);

            // When offline, a page is opened only if the book's content is stored in the local
            // database. Otherwise the store details screen for the book is shown.
            if (isOffline) {
                if (DatabaseService.isBookContentStoredInDatabase(context, bookId)) {
                    // The video position is multiplied by 1000 and truncated to int, so 12.5
                    // becomes 12500. The final argument is 0 here, whereas the CONTENT_CHAPTER
                    // branch passes the chapter id in that slot.
                    return BookPageDetailActivity.makeIntent(context, bookId, contentPageId, (int) (searchResultModel.getVideoPosition() * 1000), 0);
                } else {
                    return StoreDetailsActivity.makeIntent(context, bookId);
                }
            } else {
                return BookPageDetailActivity.makeIntent(context, bookId, contentPageId, (int) (searchResultModel.getVideoPosition() * 1000), 0);
            }
        } else if (SearchEntityTypeEnum.CONTENT_CHAPTER == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int contentPageId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.CONTENT_PAGE);
            int chapterId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.CONTENT_CHAPTER);
            return BookPageDetailActivity.makeIntent(context, bookId, contentPageId, (int) (searchResultModel.getVideoPosition() * 1000), chapterId);
        } else if (SearchEntityTypeEnum.BOOK_ANNOUNCEMENT == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int announcementId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK_ANNOUNCEMENT);

            // Authors of the book are sent to the editing screen for the announcement; other users
            // get the announcement details screen.
            if (DatabaseService.isBookAuthor(context, bookId)) {
                return EditAnnouncementActivity.makeIntent(context, bookId, announcementId);
            } else {
                return AnnouncementDetailsActivity.makeIntent(context, bookId, announcementId);
            }
        } else if (SearchEntityTypeEnum.COLLABORATE == entityTypeEnum) {
            // Collaborate results map to the COMMUNITY feature of the book.
            return BookDetailPagingActivity.makeIntent(context, AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK), BookFeatureTypeEnum.COMMUNITY.getId());
        } else if (SearchEntityTypeEnum.COLLABORATE_TOPIC == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int collaborateId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.COLLABORATE);
            int collaborateTopicId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.COLLABORATE_TOPIC);
            // Topic results open the topic paging screen with the book, community and topic ids
            // taken from the references.
            return CommunityTopicDetailPagingActivity.makeIntent(context, bookId, collaborateId, collaborateTopicId, 0);
        } else if (SearchEntityTypeEnum.COLLABORATE_TOPIC_MESSAGE == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int collaborateId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.COLLABORATE);
            int collaborateTopicId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.COLLABORATE_TOPIC);
            int collaborateTopicMessageId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.COLLABORATE_TOPIC_MESSAGE);
            return CommunityTopicMessageActivity.makeIntent(context, bookId, collaborateId, collaborateTopicId, collaborateTopicMessageId, 0);
        } else if (SearchEntityTypeEnum.ASSESSMENT == entityTypeEnum) {
            return BookDetailPagingActivity.makeIntent(context, AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK), BookFeatureTypeEnum.ASSESSMENTS.getId());
        } else if (SearchEntityTypeEnum.ASSESSMENT_QUESTION == entityTypeEnum) {
            // Question-level assessment results, like survey and survey-question results below,
            // open only the book's feature screen. The item ids read here are not passed on.
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int assessmentId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.ASSESSMENT_QUESTION);
            return BookDetailPagingActivity.makeIntent(context, bookId, BookFeatureTypeEnum.ASSESSMENTS.getId());
        } else if (SearchEntityTypeEnum.SURVEY == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int surveyId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.SURVEY);
            return BookDetailPagingActivity.makeIntent(context, bookId, BookFeatureTypeEnum.SURVEY.getId());
        } else if (SearchEntityTypeEnum.SURVEY_QUESTION == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int surveyId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.SURVEY);
            int surveyQuestionId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.SURVEY_QUESTION);
            return BookDetailPagingActivity.makeIntent(context, bookId, BookFeatureTypeEnum.SURVEY.getId());
        } else if (SearchEntityTypeEnum.CONTACT_USER == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int contactId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.CONTACT_USER);
            // Contact results open the contact paging screen for the user id from the CONTACT_USER
            // reference; the DIRECT_MESSAGING_TOPIC branch below reuses this same screen and id.
            return ContactDetailsPagingActivity.makeIntent(context, bookId, contactId, 0, 0);
        } else if (SearchEntityTypeEnum.USER_PROFILE == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int contactId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.USER_PROFILE);
            return ContactDetailsActivity.makeIntent(context, bookId, contactId);
        } else if (SearchEntityTypeEnum.FORUM == entityTypeEnum) {
            return BookDetailPagingActivity.makeIntent(context, AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK), BookFeatureTypeEnum.FORUM.getId());
        } else if (SearchEntityTypeEnum.FORUM_TOPIC == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int forumId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.FORUM);
            int forumTopicId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.FORUM_TOPIC);
            return ForumTopicDetailPagingActivity.makeIntent(context, bookId, forumId, forumTopicId, 0);
        } else if (SearchEntityTypeEnum.FORUM_TOPIC_MESSAGE == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int forumId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.FORUM);
            int forumTopicId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.FORUM_TOPIC);
            int forumTopicMessageId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.FORUM_TOPIC_MESSAGE);
            return ForumTopicMessageActivity.makeIntent(context, bookId, forumId, forumTopicId, forumTopicMessageId);
        } else if (SearchEntityTypeEnum.SUPPORT == entityTypeEnum) {
            return BookDetailPagingActivity.makeIntent(context, AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK), BookFeatureTypeEnum.SUPPORT.getId());
        } else if (SearchEntityTypeEnum.SUPPORT_TOPIC == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int supportId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.SUPPORT);
            int supportTopicId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.SUPPORT_TOPIC);
            return SupportTopicDetailPagingActivity.makeIntent(context, bookId, supportId, supportTopicId, 0);
        } else if (SearchEntityTypeEnum.SUPPORT_TOPIC_MESSAGE == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int supportId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.SUPPORT);
            int supportTopicId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.SUPPORT_TOPIC);
            int supportTopicMessageId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.SUPPORT_TOPIC_MESSAGE);
            return SupportTopicMessageActivity.makeIntent(context, bookId, supportId, supportTopicId, supportTopicMessageId);
        } else if (SearchEntityTypeEnum.DIRECT_MESSAGING == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            // Direct-messaging results are shown through the CONTACTS feature of the book.
            return BookDetailPagingActivity.makeIntent(context, bookId, BookFeatureTypeEnum.CONTACTS.getId());
        } else if (SearchEntityTypeEnum.DIRECT_MESSAGING_TOPIC == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int userId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.CONTACT_USER);
            int directMessagingId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.DIRECT_MESSAGING);
            int directMessagingTopicId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.DIRECT_MESSAGING_TOPIC);
            return ContactDetailsPagingActivity.makeIntent(context, bookId, userId, 0, 0);
        } else if (SearchEntityTypeEnum.DIRECT_MESSAGING_TOPIC_MESSAGE == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            int userId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.CONTACT_USER);
            int directMessagingId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.DIRECT_MESSAGING);
            int directMessagingTopicId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.DIRECT_MESSAGING_TOPIC);
            int directMessagingTopicMessageId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.DIRECT_MESSAGING_TOPIC_MESSAGE);
            // Message results pass the user id last, after the messaging, topic and message ids.
            return ContactTopicMessageActivity.makeIntent(context, bookId, directMessagingId, directMessagingTopicId, directMessagingTopicMessageId, userId);
        } else if (SearchEntityTypeEnum.BOOK == entityTypeEnum) {
            int bookId = AppHelper.getEntityId(searchResultModel.getEntityReferences(), SearchEntityTypeEnum.BOOK);
            // When offline, a book opens if its configuration, not its content, is stored locally;
            // otherwise the store details screen is shown.
            if (isOffline) {
                if (DatabaseService.isBookConfigStoredInDatabase(context, bookId)) {
                    return BookDetailPagingActivity.makeIntent(context, bookId, BookFeatureTypeEnum.CONTENT.getId());
                } else {
                    return StoreDetailsActivity.makeIntent(context, bookId);
                }
            } else {
                return BookDetailPagingActivity.makeIntent(context, bookId, BookFeatureTypeEnum.CONTENT.getId());
            }
        }

        // Types without a branch, such as the HELPDESK, INVENTORY, USER_PROFILE_CONFIG,
        // USER_LOCATION, SITE and SITE_ANNOUNCEMENT types, return null, so callers must handle a
        // null intent.
        return null;
    }

    /**
     * Method used to construct an intent to a given page based on the
     * alert model type
     * @param context       Context
     * @param alertModel    Alert model
     * @return
     */
    public static Intent getIntentForAlertResult(Context context, AlertModel alertModel) {
        // The alert's type id is resolved to an enum. Ids are then read from the alert's
        // references by AlertEntityTypeEnum, and any missing one becomes 0.
        AlertModelTypeEnum typeEnum = AlertModelTypeEnum.findById(alertModel.getTypeId());

        // The four community-message alert kinds read the same BOOK, COMMUNITY and COMMUNITY_TOPIC
        // references and differ only in the screen they open.
        if (AlertModelTypeEnum.COLLABORATE_COMMUNITY_MESSAGE == typeEnum) {
            int bookId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.BOOK);
            int parentId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.COMMUNITY);
            int targetId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.COMMUNITY_TOPIC);
            return CommunityTopicDetailPagingActivity.makeIntent(context, bookId, parentId, targetId, 0);
        } else if (AlertModelTypeEnum.DIRECT_MESSENGING_COMMUNITY_MESSAGE == typeEnum) {
            int bookId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.BOOK);
            int parentId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.COMMUNITY);
            int targetId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.COMMUNITY_TOPIC);
            int userId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.USER);
            // Direct-message alerts open the contact paging screen for the USER reference rather
            // than a topic screen.
            return ContactDetailsPagingActivity.makeIntent(context, bookId, userId, 0, 0);
        } else if (AlertModelTypeEnum.SUPPORT_COMMUNITY_MESSAGE == typeEnum) {
            int bookId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.BOOK);
            int parentId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.COMMUNITY);
            int targetId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.COMMUNITY_TOPIC);
            return SupportTopicDetailPagingActivity.makeIntent(context, bookId, parentId, targetId, 0);
        } else if (AlertModelTypeEnum.FORUM_COMMUNITY_MESSAGE == typeEnum) {
            int bookId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.BOOK);
            int parentId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.COMMUNITY);
            int targetId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.COMMUNITY_TOPIC);
            return ForumTopicDetailPagingActivity.makeIntent(context, bookId, parentId, targetId, 0);
        } else if (AlertModelTypeEnum.BOOK_USER_PROFILE_FIELD_REQUESTED == typeEnum) {
            int bookId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.BOOK);
            int userId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.USER);
            // Profile-field alerts open the contact paging screen for the user and differ only in
            // the last argument: 2 for a request and 1 for a share.
            return ContactDetailsPagingActivity.makeIntent(context, bookId, userId, 0, 2);
        } else if (AlertModelTypeEnum.BOOK_USER_PROFILE_FIELD_SHARED == typeEnum) {
            int bookId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.BOOK);
            int userId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.USER);
            return ContactDetailsPagingActivity.makeIntent(context, bookId, userId, 0, 1);
        } else if (AlertModelTypeEnum.BOOK_ANNOUNCEMENT == typeEnum) {
            int bookId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.BOOK);
            int announcementId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.BOOK_ANNOUNCEMENT);
            return AnnouncementDetailsActivity.makeIntent(context, bookId, announcementId);
        } else if (AlertModelTypeEnum.NEW_BOOK_AUTHOR == typeEnum) {
            int bookId = AppHelper.getEntityId(alertModel.getEntityReferences(), AlertEntityTypeEnum.BOOK);
            // New-author alerts use the book-only makeIntent overload, passing no feature id.
            return BookDetailPagingActivity.makeIntent(context, bookId);
        }

        // Alert types without a branch, including an unresolved type id, return null.
        return null;
    }

    /**
     * Method used to retrieve the feature icon URL for the provided
     * search entity type
     * @param context           Context
     * @param searchEntityTypeEnum   Search entity type
     * @param selectedBookId    ID of book currently being searched
     * @return
     */
    public static String getSearchTypeUrl(Context context, SearchEntityTypeEnum searchEntityTypeEnum, int selectedBookId) {
        // Stays null for types with no case below, such as SITE and USER_PROFILE_CONFIG's
        // neighbours outside the switch, which leads to a null result; a null type throws
        // NullPointerException at the switch.
        BookFeatureModel feature = null;

        // Related entity types share one feature. Content, chapter, page, location and book use
        // CONTENT, and direct-messaging types share CONTACTS with CONTACT_USER, so they get the
        // same icon.
        switch (searchEntityTypeEnum) {
            case CONTENT:
            case CONTENT_PAGE:
            case CONTENT_CHAPTER:
            case USER_LOCATION:
            case BOOK:
                // Features are looked up for the book currently being searched, so the same type
                // can give different icons in different books.
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.CONTENT.getId(), selectedBookId);
                break;

            case HELPDESK:
            case HELPDESK_CASE:
            case HELPDESK_CASE_MESSAGE:
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.HELPDESK.getId(), selectedBookId);
                break;

            case BOOK_ANNOUNCEMENT:
            case SITE_ANNOUNCEMENT:
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.ANNOUNCEMENTS.getId(), selectedBookId);
                break;

            case INVENTORY_FOLDER:
            case INVENTORY_ITEM:
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.INVENTORY.getId(), selectedBookId);
                break;

            case COLLABORATE:
            case COLLABORATE_TOPIC:
            case COLLABORATE_TOPIC_MESSAGE:
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.COMMUNITY.getId(), selectedBookId);
                break;

            case ASSESSMENT:
            case ASSESSMENT_QUESTION:
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.ASSESSMENTS.getId(), selectedBookId);
                break;

            case SURVEY:
            case SURVEY_QUESTION:
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.SURVEY.getId(), selectedBookId);
                break;

            case CONTACT_USER:
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.CONTACTS.getId(), selectedBookId);
                break;

            case USER_PROFILE:
            case USER_PROFILE_CONFIG:
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.USER_PROFILE.getId(), selectedBookId);
                break;

            case FORUM:
            case FORUM_TOPIC:
            case FORUM_TOPIC_MESSAGE:
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.FORUM.getId(), selectedBookId);
                break;

            case SUPPORT:
            case SUPPORT_TOPIC:
            case SUPPORT_TOPIC_MESSAGE:
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.SUPPORT.getId(), selectedBookId);
                break;

            case DIRECT_MESSAGING:
            case DIRECT_MESSAGING_TOPIC:
            case DIRECT_MESSAGING_TOPIC_MESSAGE:
                feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.CONTACTS.getId(), selectedBookId);
                break;
        }

        // Null is returned when the type has no feature mapping or getFeature finds no feature for
        // that book.
        if (feature != null) {
            return feature.getFeatureIconUrl();
        } else {
            return null;
        }
    }

    /**
     * Method used to verify locally stored book all model information
     *
     * @param context       Context
     * @param bookId        ID of book to verify
     * @return
     */
    public static boolean isBookAllModelPresent(Context context, int bookId) {
        // A new data manager is created on every call, and the book counts as present when
        // selectBookAll returns a non-null result.
        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);

        return bookAllModelDataManager.selectBookAll(bookId) != null;
    }

    /**
     * Method used to return a list of filters that reflect the provided filter type
     *
     * @param searchFilterModels        List of filter models
     * @param searchFilterTypeEnum      Type of filter to retrieve
     * @return
     */
    public static List<SearchFilterModel> getSearchFiltersByType(List<SearchFilterModel> searchFilterModels, SearchFilterTypeEnum searchFilterTypeEnum) {
        // Keeps the models whose filter type id equals the enum's id, in input order, in a new
        // list; an empty input gives an empty list.
        List<SearchFilterModel> filteredList = new ArrayList<SearchFilterModel>();
        for (SearchFilterModel searchFilterModel : searchFilterModels) {
            if (searchFilterModel.getFilterTypeId() == searchFilterTypeEnum.getId()) {
                filteredList.add(searchFilterModel);
            }
        }

        return filteredList;
    }

    /**
     * Returns the id of the first reference whose type id matches the search entity type, or 0
     * when none does; getIntentForSearchResult passes that 0 on to the target screen.
     */
    public static int getEntityId(List<EntityReferenceModel> entityReferenceModels, SearchEntityTypeEnum entityTypeEnum) {
        for (EntityReferenceModel model : entityReferenceModels) {
            if (model.getEntityTypeId() == entityTypeEnum.getId()) {
                return model.getEntityId();
            }
        }

        return 0;
    }

    /**
     * The same first-match lookup keyed by alert entity type ids, used by getIntentForAlertResult;
     * it also returns 0 when no reference matches.
     */
    public static int getEntityId(List<EntityReferenceModel> entityReferenceModels, AlertEntityTypeEnum entityTypeEnum) {
        for (EntityReferenceModel model : entityReferenceModels) {
            if (model.getEntityTypeId() == entityTypeEnum.getId()) {
                return model.getEntityId();
            }
        }

        return 0;
    }

    /**
     * Builds a display model from a local media attachment, copying its id, name as title, type
     * and Uri path.
     */
    public static AttachmentModel convertAttachmentToAttachmentModel(Attachment attachment) {
        AttachmentModel attachmentModel = new AttachmentModel();
        attachmentModel.setId(attachment.getId());
        attachmentModel.setTitle(attachment.getName());
        attachmentModel.setUrl(attachment.getPath());
        attachmentModel.setType(attachment.getType());
        attachmentModel.setUrl(attachment.getUri().getPath());

        ThumbnailModel thumbnailModel = new ThumbnailModel();
        thumbnailModel.setUrl("file://" + attachment.getVideoThumbnailPath());

        attachmentModel.setThumbnail(thumbnailModel);

        return attachmentModel;
    }

}
