/*
 * Holds every section of a book's data in one object: announcements, book configuration, poster,
 * user profile and user state, three community configurations, contacts, tutorials, content and
 * its configuration, a system message and live stream configuration. The class has no logic. Each
 * field is filled through its own setter, and each getter returns the same reference that was
 * stored, so changes to a returned object show through this one.
 */
package com.solvoto.devel.model.book;

import com.solvoto.devel.model.announcements.AnnouncementSummaryListResponseHashModel;
import com.solvoto.devel.model.community.CommunityConfigHashModel;
import com.solvoto.devel.model.contact.ContactsConfigHashModel;
import com.solvoto.devel.model.session.SystemMessageModel;
import com.solvoto.devel.model.site.TutorialListHashModel;
import com.solvoto.devel.model.user.BookUserProfileConfigResponseHashModel;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;

public class BookAllModel {

    /**
     * Each section below stays null until its setter runs, and nothing here builds a default, so
     * readers must expect null for any section that was not filled.
     */
    private AnnouncementSummaryListResponseHashModel announcements;
    private BookConfigHashModel bookConfig;
    private BookPosterHashModel poster;
    private BookUserProfileConfigResponseHashModel userProfileConfig;
    private BookUserStateResponseHashModel userState;
    /**
     * collaborateConfig, forumConfig and supportConfig share one type, so swapping their setters
     * still compiles; only the field names keep the three apart.
     */
    private CommunityConfigHashModel collaborateConfig;
    private CommunityConfigHashModel forumConfig;
    private CommunityConfigHashModel supportConfig;
    private ContactsConfigHashModel contactsConfig;
    private TutorialListHashModel tutorials;
    /**
     * Holds the book's content, while contentConfig holds its settings; each is set on its own,
     * and setting one leaves the other unchanged.
     */
    private ContentHashModel content;
    private ContentConfigHashModel contentConfig;
    private SystemMessageModel systemMessage;
    private LiveStreamConfigHashModel liveStreamConfig;

    public AnnouncementSummaryListResponseHashModel getAnnouncements() {
        return announcements;
    }

    /**
     * Stores the argument as given with no check, so passing null clears the announcements
     * section.
     */
    public void setAnnouncements(AnnouncementSummaryListResponseHashModel announcements) {
        this.announcements = announcements;
    }

    public BookUserProfileConfigResponseHashModel getUserProfileConfig() {
        return userProfileConfig;
    }

    public void setUserProfileConfig(BookUserProfileConfigResponseHashModel userProfileConfig) {
        this.userProfileConfig = userProfileConfig;
    }

    public BookPosterHashModel getPoster() {
        return poster;
    }

    public void setPoster(BookPosterHashModel poster) {
        this.poster = poster;
    }

    public BookUserStateResponseHashModel getUserState() {
        return userState;
    }

    public void setUserState(BookUserStateResponseHashModel userState) {
        this.userState = userState;
    }

    public CommunityConfigHashModel getCollaborateConfig() {
        return collaborateConfig;
    }

    public void setCollaborateConfig(CommunityConfigHashModel collaborateConfig) {
        this.collaborateConfig = collaborateConfig;
    }

    public CommunityConfigHashModel getForumConfig() {
        return forumConfig;
    }

    public void setForumConfig(CommunityConfigHashModel forumConfig) {
        this.forumConfig = forumConfig;
    }

    public CommunityConfigHashModel getSupportConfig() {
        return supportConfig;
    }

    public void setSupportConfig(CommunityConfigHashModel supportConfig) {
        this.supportConfig = supportConfig;
    }

    public TutorialListHashModel getTutorials() {
        return tutorials;
    }

    public void setTutorials(TutorialListHashModel tutorials) {
        this.tutorials = tutorials;
    }

    /**
     * Returns the stored reference itself, so edits to the result also change what this object
     * holds.
     */
    public BookConfigHashModel getBookConfig() {
        return bookConfig;
    }

    public void setBookConfig(BookConfigHashModel bookConfig) {
        this.bookConfig = bookConfig;
    }

    public ContentHashModel getContent() {
        return content;
    }

    public void setContent(ContentHashModel content) {
        this.content = content;
    }

    public ContentConfigHashModel getContentConfig() {
        return contentConfig;
    }

    public void setContentConfig(ContentConfigHashModel contentConfig) {
        this.contentConfig = contentConfig;
    }

    public SystemMessageModel getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(SystemMessageModel systemMessage) {
        this.systemMessage = systemMessage;
    }

    public ContactsConfigHashModel getContactsConfig() {
        return contactsConfig;
    }

    public void setContactsConfig(ContactsConfigHashModel contactsConfig) {
        this.contactsConfig = contactsConfig;
    }

    public LiveStreamConfigHashModel getLiveStreamConfig()
    {
        return liveStreamConfig;
    }

    /**
     * Replaces the live stream section outright; like every setter here, it does no copying or
     * validation.
     */
    public void setLiveStreamConfig(LiveStreamConfigHashModel liveStreamConfig)
    {
        this.liveStreamConfig = liveStreamConfig;
    }
}
