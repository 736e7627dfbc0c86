package com.solvoto.devel.helper;

import android.content.Context;

import com.solvoto.devel.communication.book.GetBookServicesAndContentRequest;
import com.solvoto.devel.dataManagers.TutorialsDataManager;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dataManagers.library.PerUserBookInformationDataManager;
import com.solvoto.devel.model.site.TutorialListHashModel;
import com.solvoto.devel.model.site.TutorialScopeEnum;
import com.solvoto.devel.model.user.BookUserProfileConfigResponseHashModel;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;
import com.solvoto.devel.utils.AppUtils;

/**
 * Builds book requests from what is stored locally.
 */
public class BookHelper {

    /**
     * The request for a book's services and content, carrying the session and the hash of every
     * section already stored for the book, so the service can leave out the sections that did
     * not change. A section never stored has no hash, which asks for its data.
     */
    public static GetBookServicesAndContentRequest buildRequest(Context context, int bookId) {
        BookAllModelDataManager manager = new BookAllModelDataManager(context);

        GetBookServicesAndContentRequest request = new GetBookServicesAndContentRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setBookId(bookId);
        request.setAnnouncementsHash(manager.selectAnnouncement(bookId).getHash());
        request.setPosterHash(manager.selectBookPoster(bookId).getHash());
        request.setFeaturesHash(manager.selectFeatures(bookId).getHash());
        request.setCollaborateConfigHash(manager.selectCommunityConfig(bookId).getHash());
        request.setForumConfigHash(manager.selectForumConfig(bookId).getHash());
        request.setSupportConfigHash(manager.selectSupportConfig(bookId).getHash());
        request.setContactsConfigHash(manager.selectContactsConfig(bookId).getHash());
        request.setLiveStreamConfigHash(manager.selectLiveStreamConfig(bookId).getHash());

        BookUserProfileConfigResponseHashModel profileConfig = manager.selectUserDataProfile(bookId);
        if (profileConfig != null) {
            request.setUserProfileConfigHash(profileConfig.getHash());
        }

        BookUserStateResponseHashModel userState = new PerUserBookInformationDataManager(context).selectPerUserBookState(bookId);
        if (userState != null) {
            request.setUserStateHash(userState.getHash());
        }

        TutorialListHashModel tutorials = new TutorialsDataManager(context).selectTutorial(TutorialScopeEnum.BOOK, bookId);
        if (tutorials != null) {
            request.setTutorialsHash(tutorials.getHash());
        }

        return request;
    }
}
