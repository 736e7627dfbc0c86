/*
 * Holds the fields of one push message and turns them into a chain of activity intents for it. The
 * message type chooses which screens are appended to the caller's list, mostly a
 * BookDetailPagingActivity for a feature followed by a detail screen. The method ends by returning
 * a DeepLinkingActivity intent for the site and user, which the caller places on top. Ids absent
 * from the push arrive as 0 and communityTypeId as -1, and these values decide which branches are
 * taken.
 */
package com.solvoto.devel.notifications.model;

import android.content.Context;
import android.content.Intent;

import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.community.CommunityTopicDetailPagingActivity;
import com.solvoto.devel.activity.contact.ContactDetailsPagingActivity;
import com.solvoto.devel.activity.deeplink.DeepLinkingActivity;
import com.solvoto.devel.activity.forum.ForumTopicDetailPagingActivity;
import com.solvoto.devel.activity.support.SupportTopicDetailPagingActivity;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.call.CallStatusEnum;
import com.solvoto.devel.model.community.CommnityTypeEnum;

import java.util.ArrayList;

public class NotificationModel {



    /**
     * Values of messageType matched in buildTargetIntentWithBackstack; any other value takes the
     * default branch.
     */
    private final String TYPE_ANNOUNCEMENT 		= "announcement";
    private final String TYPE_COMMUNITY_MESSAGE = "community_message";
    private final String TYPE_CONTACTS		    = "contacts";
    private final String TYPE_CALL 		        = "call_updated";
    private int 		 siteId;
    private int 		 appId;
    private int 		 userId;
    private String  	 messageType;
    private String	     appTitle;
    private int			 announcementId;
    private int          communityId;
    private int 		 communityTopicId;
    private int			 communityTypeId;
    private int 		 contactUserId;
    private int			 callId;
    private CallStatusEnum callStatusId;
    private int 		 communityMessageAuthorUserId;
    private String 		 title;
    private String 		 body;



    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAnnouncementId() {
        return announcementId;
    }

    public void setAnnouncementId(int announcementId) {
        this.announcementId = announcementId;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public int getCommunityTopicId() {
        return communityTopicId;
    }

    public void setCommunityTopicId(int communityTopicId) {
        this.communityTopicId = communityTopicId;
    }

    public int getCommunityTypeId() {
        return communityTypeId;
    }

    public void setCommunityTypeId(int communityTypeId) {
        this.communityTypeId = communityTypeId;
    }

    public int getContactUserId() {
        return contactUserId;
    }

    public void setContactUserId(int contactUserId) {
        this.contactUserId = contactUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public CallStatusEnum getCallStatusId() {
        return callStatusId;
    }

    public void setCallStatusId(CallStatusEnum callStatusId) {
        this.callStatusId = callStatusId;
    }

    /**
     * Used by GcmMessageListenerService, whose int argument is boxed and so picks this overload;
     * the stored value is whatever CallStatusEnum.findById returns for that id.
     */
    public void setCallStatusId(Integer callStatusId) {
        this.callStatusId = CallStatusEnum.findById(callStatusId);
    }



    public int getCommunityMessageAuthorUserId() {
        return communityMessageAuthorUserId;
    }

    public void setCommunityMessageAuthorUserId(int communityMessageAuthorUserId) {
        this.communityMessageAuthorUserId = communityMessageAuthorUserId;
    }

    /**
     * Appends this message's screens to the caller's list in place; the list must be mutable and
     * already hold the lower back-stack entries. It returns the intent meant to sit above them.
     * messageType must be non-null, since a switch on a null String throws NullPointerException.
     */
    public Intent buildTargetIntentWithBackstack(Context context, ArrayList<Intent> intentArrayList) {

        switch (messageType) {

            case TYPE_ANNOUNCEMENT: {

                intentArrayList.add(BookDetailPagingActivity.makeIntent(context, appId, announcementId, BookFeatureTypeEnum.ANNOUNCEMENTS.getId()));
                break;
            }

            case TYPE_COMMUNITY_MESSAGE: {

                // The community type picks both the feature tab and the detail screen. Direct
                // messages open the author's contact page, and forum and support open their own
                // topic screens. Any other value, including the default -1, opens the general
                // community topic.
                if (CommnityTypeEnum.DIRECT_MESSAGE.getId() == communityTypeId) {

                    intentArrayList.add(BookDetailPagingActivity.makeIntent(context, appId, BookFeatureTypeEnum.CONTACTS.getId()));
                    // A direct message is shown as the contact page of its author, so
                    // communityMessageAuthorUserId must be set for this branch.
                    intentArrayList.add(ContactDetailsPagingActivity.makeIntent(context, appId, communityMessageAuthorUserId, 0, 0));

                } else if (CommnityTypeEnum.FORUM.getId() == communityTypeId) {

                    intentArrayList.add(BookDetailPagingActivity.makeIntent(context, appId, BookFeatureTypeEnum.FORUM.getId()));
                    intentArrayList.add(ForumTopicDetailPagingActivity.makeIntent(context, appId, communityId, communityTopicId, 0));

                } else if (CommnityTypeEnum.SUPPORT.getId() == communityTypeId) {

                    intentArrayList.add(BookDetailPagingActivity.makeIntent(context, appId, BookFeatureTypeEnum.SUPPORT.getId()));
                    intentArrayList.add(SupportTopicDetailPagingActivity.makeIntent(context, appId, communityId, communityTopicId, 0));

                } else {

                    intentArrayList.add(BookDetailPagingActivity.makeIntent(context, appId, BookFeatureTypeEnum.COMMUNITY.getId()));
                    intentArrayList.add(CommunityTopicDetailPagingActivity.makeIntent(context, appId, communityId, communityTopicId, 0));
                }
                break;
            }

            case TYPE_CONTACTS: {

                intentArrayList.add(BookDetailPagingActivity.makeIntent(context, appId, BookFeatureTypeEnum.CONTACTS.getId()));
                // Same pair of screens as a direct message, but keyed by contactUserId and with 2
                // instead of 0 as the last argument.
                intentArrayList.add(ContactDetailsPagingActivity.makeIntent(context, appId, contactUserId, 0, 2));
                break;
            }

            case TYPE_CALL: {

                // Calls add only the feature tab, with an extra true argument; support-type calls
                // go to SUPPORT and all others to CONTACTS.
                if (CommnityTypeEnum.SUPPORT.getId() == communityTypeId) {

                    intentArrayList.add(BookDetailPagingActivity.makeIntent(context, appId, BookFeatureTypeEnum.SUPPORT.getId(), true));

                } else {

                    intentArrayList.add(BookDetailPagingActivity.makeIntent(context, appId, BookFeatureTypeEnum.CONTACTS.getId(), true));

                }

                break;
            }

            default: {

                // Unrecognised types still add one entry, so the caller's list grows even for
                // unknown pushes.
                intentArrayList.add(BookDetailPagingActivity.makeIntent(context, appId, -1));
            }
        }

        // The returned intent does not depend on messageType; e.g. siteId 3 and userId 9 give
        // DeepLinkingActivity.makeIntent(context, 3, 9) whichever screens were added.
        return DeepLinkingActivity.makeIntent(context, siteId, userId);
    }
}
