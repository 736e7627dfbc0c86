/*
 * Exercises a book's screens end to end under Robolectric. Each test starts the app from its
 * launcher, logs in, taps a book in the library and then drives the book's home tabs, page reader,
 * settings, add-page screen or camera. It checks the views and what the app stored locally or
 * asked of the BackendRule backend. The static helpers chain logIn, tapBook and openBook, and
 * openPage, showTab, row and shown find views along that path. Media players, the camera,
 * downloads, shortcuts and web views are Robolectric shadows, set up before acting and inspected
 * afterwards.
 */
package com.solvoto.devel;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.internal.DebouncingOnClickListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import com.afollestad.materialdialogs.DialogAction;
import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.activity.alert.AlertsActivity;
import com.solvoto.devel.activity.book.AddBookPageActivity;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.book.BookPageDetailActivity;
import com.solvoto.devel.activity.book.UserDataProfileActivity;
import com.solvoto.devel.activity.book.ImageViewerPagerActivity;
import com.solvoto.devel.activity.book.MediaViewerActivity;
import com.solvoto.devel.activity.home.HomePagingActivity;
import com.solvoto.devel.activity.launcher.LauncherActivity;
import com.solvoto.devel.activity.loading.BookLoadingActivity;
import com.solvoto.devel.activity.profile.SiteProfileFieldRegistrationActivity;
import com.solvoto.devel.activity.search.SearchActivity;
import com.solvoto.devel.activity.video.RecordVideoActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dataManagers.library.PerUserBookInformationDataManager;
import com.solvoto.devel.dialog.BottomSheetBooksDialogFragment;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.layout.UserProfileFieldLayout;
import com.solvoto.devel.layout.UserProfileSectionLayout;
import com.solvoto.devel.model.alert.AlertCategoryEnum;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.book.ContentChapterModel;
import com.solvoto.devel.model.book.ContentChapterPageModel;
import com.solvoto.devel.model.book.BookSavedState;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.user.LocationApprovalTypeEnum;
import com.solvoto.devel.model.user.UserProfileFieldValue;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.views.CameraPreview;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Books: open a book from the library and work in its pages, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {

    @Rule
    public BackendRule backendRule = new BackendRule();

    /** Logs in on site 123 from the app's start and lands on the library (home). */
    static Activity logIn(String email) {
        // A fresh start of the app: the service singletons would keep an activity of the last test as their context.
        for (String service : new String[]{"Account", "Book", "Broadcast", "Call", "Community", "Global", "Library", "Site", "System", "User"}) {
            // Each service class name is built from the short names above, so a new service needs
            // its name in the array. A missing class or field fails the test with
            // IllegalStateException rather than going unnoticed.
            try {
                Field instance = Class.forName("com.solvoto.devel.apiv3Services.V3" + service + "Service").getDeclaredField("instance");
                instance.setAccessible(true);
                // Passing null as the target object sets the static field itself; here it sets
                // that field to null.
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // ButterKnife takes no click until a runnable it posts has run; a test that ends first leaves clicks off.
        try {
            // This is the same static flag BackendRule resets. setAccessible is needed because the
            // field is not public.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Marking the EULA accepted lets the launcher lead to the login screen. The activity
        // AppRunner.follow settles on is used as that screen.
        SharedPrefsHelper.setAcceptedEula(true);
        Activity login = AppRunner.follow(AppRunner.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)), 5000);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.log_in).performClick();
        // The wait after the login click is 20 s. The next activity is either home or
        // SiteProfileFieldRegistrationActivity; for the latter, StartupTest.fillInTheJobTitle
        // fills it in, and the activity it returns is taken as home.
        Activity home = AppRunner.next(20000);
        if (home instanceof SiteProfileFieldRegistrationActivity) {
            home = StartupTest.fillInTheJobTitle(login, home);
        }
        // Comparing the class gives a readable failure. Mapping a null home to a null class makes
        // a missing activity fail as an assertion rather than as a NullPointerException.
        assertEquals(HomePagingActivity.class, home == null ? null : home.getClass());
        return home;
    }

    /** Taps the book in the library and follows the app to the activity it opens (the loading screen the first time). */
    static Activity tapBook(Activity home, int bookId) {
        // The library list fills asynchronously. The list, its adapter and more than one item must
        // all be present before searching, because row throws as soon as the title is not found.
        assertTrue(AppRunner.await(() -> home.findViewById(R.id.listView) != null
                && ((RecyclerView) home.findViewById(R.id.listView)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.listView)).getAdapter().getItemCount() > 1, 20000));
        // The click goes to the row's container_layout, not to the title text that was matched.
        row(home.findViewById(R.id.listView), R.id.book_title, bookTitle(bookId)).findViewById(R.id.container_layout).performClick();
        return AppRunner.next(10000);
    }

    /** The row of the list whose text view textId shows the text. */
    static View row(RecyclerView list, int textId, String text) {
        // findViewHolderForAdapterPosition only finds holders that are laid out. So each position
        // is scrolled to, and a measure and a 1080x1920 layout pass are forced by hand. The first
        // row whose textId view shows exactly the text wins; rows without that view are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : holder.itemView.findViewById(textId);
            if (title != null && text.equals(title.getText().toString())) {
                return holder.itemView;
            }
        }
        // The failure message names the text that was searched for.
        throw new AssertionError(text + " is not listed");
    }

    /** The book home's tab for a feature, shown. */
    static Fragment showTab(BookDetailPagingActivity book, String title) {
        // Tabs and pager pages share positions, so the index of the tab whose shown title matches
        // selects the page. Titles compare as displayed, e.g. "CONTENTS" in capitals.
        TabLayout tabs = book.findViewById(R.id.tab_picker);
        ViewPager pager = book.findViewById(R.id.container);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(tabs.getTabAt(i).getText().toString())) {
                pager.setCurrentItem(i);
                // A never-true condition makes this a 200 ms pause, so queued work runs and the
                // selected page's fragment can have its view.
                AppRunner.await(() -> false, 200);
                return ((ViewPagerAdapter) pager.getAdapter()).getItem(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /**
     * Maps the two book ids used here to their library titles: 501 to "Getting Started" and 502 to
     * "Field Guide". Any other id is looked up under its number as text, e.g. 503 under "503".
     */
    private static String bookTitle(int bookId) {
        return bookId == 501 ? "Getting Started" : bookId == 502 ? "Field Guide" : String.valueOf(bookId);
    }

    /**
     * Logs in as ada@example.com (site 123) from LauncherActivity and opens the book from the library: the
     * book's home (BookDetailPagingActivity) with its tabs built.
     */
    static BookDetailPagingActivity openBook(int bookId) {
        return openBook("ada@example.com", bookId);
    }

    static BookDetailPagingActivity openBook(String email, int bookId) {
        // The loading screen appears only when a book is opened for the first time. When it does,
        // the activity after it is the book's home.
        Activity opened = tapBook(logIn(email), bookId);
        if (opened instanceof BookLoadingActivity) {
            opened = AppRunner.next(10000);
        }
        // A ClassCastException here means the app opened something other than the book's home.
        BookDetailPagingActivity book = (BookDetailPagingActivity) opened;
        ViewPager pager = book.findViewById(R.id.container);
        // The tabs are built asynchronously, so the pager adapter is polled until it reports at
        // least one page.
        assertTrue(AppRunner.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10000));
        return book;
    }

    @Test
    public void openingABookFetchesAndStoresItThenShowsItsHome() {
        // The first tap on book 501 must show BookLoadingActivity. That screen must then finish
        // once the book's home is started.
        Activity loading = tapBook(logIn("ada@example.com"), 501);
        assertEquals(BookLoadingActivity.class, loading.getClass());
        Activity book = AppRunner.next(10000);
        assertEquals(BookDetailPagingActivity.class, book.getClass());
        assertTrue(loading.isFinishing());
        // A new data manager reads the local store, so this checks that book 501 and its config
        // title "Getting Started" were written there.
        BookAllModelDataManager stored = new BookAllModelDataManager(book);
        assertNotNull(stored.selectBookAll(501));
        assertEquals("Getting Started", stored.selectBookConfigById(501).getData().getTitle());
    }

    @Test
    public void bookHomeHasATabPerEnabledFeatureInTheBooksOrderAndItsMenuOpensSearchAndAlerts() {
        BookDetailPagingActivity book = openBook(501);
        TabLayout tabs = book.findViewById(R.id.tab_picker);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // The tab titles must match this list exactly, in this order, with no other tabs.
        assertEquals(Arrays.asList("WELCOME", "CONTENTS", "PROFILE", "NEWS", "QUIZZES", "SURVEYS", "COMMUNITY", "FORUM",
                "SUPPORT", "CONTACTS", "STORAGE", "LIVE"), titles);

        ViewPager pager = book.findViewById(R.id.container);
        // Page 2 is the PROFILE tab. The search started from the menu must therefore carry book
        // 501 as its first filter and the user-profile feature id as its second.
        pager.setCurrentItem(2);
        Menu menu = ((Toolbar) book.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.search, 0);
        // getNextStartedActivity only returns the recorded intent; the search screen itself is not
        // created.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        List<SearchFilterModel> filters = (List<SearchFilterModel>) search.getSerializableExtra("searchFilters");
        assertEquals(501, filters.get(0).getFilterQuery());
        assertEquals(BookFeatureTypeEnum.USER_PROFILE.getId(), filters.get(1).getFilterQuery());

        // The messages item is an action view, so its badge layout is clicked directly. The alerts
        // screen must open on the MESSAGE category.
        menu.findItem(R.id.messages).getActionView().findViewById(R.id.badge_layout).performClick();
        Intent alerts = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlertsActivity.class.getName(), alerts.getComponent().getClassName());
        assertEquals(AlertCategoryEnum.MESSAGE.getId(), alerts.getIntExtra("categoryId", -1));
    }

    @Test
    public void contentsListChaptersAndPagesInTheBooksLayoutKeepTheResumePointAndOpenAPage() {
        BookDetailPagingActivity book = openBook(501);
        RecyclerView list = showTab(book, "CONTENTS").getView().findViewById(R.id.list);
        // The "Media" chapter header must be listed; row throws if it is not, and its result is
        // otherwise unused.
        row(list, R.id.title, "Media");
        // Opening "Pictures" must start the reader on page 908. It must also save page 908 with
        // its title as the book's resume point.
        row(list, R.id.book_page_title, "Pictures").findViewById(R.id.container_layout).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookPageDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(908, page.getIntExtra("pageId", 0));
        BookSavedState resume = RetrievePreferences.getBookState(book, 501);
        assertEquals(908, resume.getPageId());
        assertEquals("Pictures", resume.getPageTitle());
    }

    /** Opens a page of book 501 from its contents tab. */
    static BookPageDetailActivity openPage(String title) {
        // Each call logs in and opens book 501 again. It returns the reader activity started by
        // the click on the titled row.
        BookDetailPagingActivity book = openBook(501);
        RecyclerView list = showTab(book, "CONTENTS").getView().findViewById(R.id.list);
        row(list, R.id.book_page_title, title).findViewById(R.id.container_layout).performClick();
        return (BookPageDetailActivity) AppRunner.next(10000);
    }

    /** The host's media players as the app makes them: each source plays 4 s, and a call in a wrong state errs as on a device. */
    static List<ShadowMediaPlayer> mediaPlayers() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // MediaInfo(4000, 0) makes every source 4000 ms long with no preparation delay, whatever
        // its URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes a call in a wrong player state raise an error as a device would,
            // instead of throwing in the test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        // The list fills as the app creates players. It must therefore be obtained before the
        // screen that plays is opened, as each caller here does.
        return players;
    }

    @Test
    public void aVideoPagePlaysItsVideoWithCaptionsAndShowsItsText() {
        List<ShadowMediaPlayer> players = mediaPlayers();
        // English captions are saved before the page opens, so the caption view is filled as the
        // video plays.
        RetrievePreferences.saveCaptions(RuntimeEnvironment.getApplication(), "English");
        BookPageDetailActivity page = openPage("Watch the intro");

        // With HD off, the low-quality file 951-low.mp4 must be the one playing.
        assertTrue(AppRunner.await(() -> playing(players, DataSource.toDataSource(backendRule.backend.getBaseUrl() + "/media/951-low.mp4")), 10000));
        TextView caption = (TextView) shown(page, R.id.chapter_caption_text);
        // Captions are shown in capitals and must move from the first cue to the second as the 4 s
        // playback advances.
        assertTrue(AppRunner.await(() -> "HELLO AND WELCOME".equals(caption.getText().toString()), 5000));
        assertTrue(AppRunner.await(() -> "THE TOUR STARTS HERE".equals(caption.getText().toString()), 5000));

        WebView body = (WebView) shown(page, R.id.video_content_item);
        // The page's text is loaded with loadDataWithBaseURL, whose data must contain the page
        // body.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("The intro video."));
    }

    /** A view of the page shown in the reader's pager. */
    static View shown(BookPageDetailActivity page, int id) {
        ViewPager pager = page.findViewById(R.id.container);
        // Only the fragment of the current pager page is searched, so a view of another page is
        // not found.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(id);
    }

    static boolean playing(List<ShadowMediaPlayer> players, DataSource source) {
        // A player counts only when its shadow reports it really playing; a null source matches
        // any such player.
        return players.stream().anyMatch(p -> p.isReallyPlaying() && (source == null || source.equals(p.getDataSource())));
    }

    @Test
    public void thePageVideoFollowsTheHdAndAutoplaySettings() {
        List<ShadowMediaPlayer> players = mediaPlayers();
        BookPageDetailActivity page = openPage("Watch the intro");
        assertTrue(AppRunner.await(() -> playing(players, null), 10000));

        // Tapping HD must store the setting and switch playback to the full-quality file 951.mp4.
        shown(page, R.id.video_toolbar_action_hd).performClick();
        assertTrue(RetrievePreferences.isQualityHd(page));
        DataSource hd = DataSource.toDataSource(backendRule.backend.getBaseUrl() + "/media/951.mp4");
        assertTrue(AppRunner.await(() -> playing(players, hd), 5000));

        ViewPager pager = page.findViewById(R.id.container);
        // Once the 4 s video ends, the reader must move on by itself to the next page, whose title
        // is "Pictures".
        int video = pager.getCurrentItem();
        assertTrue(AppRunner.await(() -> pager.getCurrentItem() == video + 1, 10000));
        assertEquals("Pictures", page.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aPagesAttachmentIsDownloadedWhenTapped() {
        // Write permission is granted before the page opens, so tapping the attachment can enqueue
        // its download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BookPageDetailActivity page = openPage("Handouts");
        RecyclerView content = (RecyclerView) shown(page, R.id.video_content_list);
        row(content, R.id.attachment_name, "Checklist").findViewById(R.id.video_attachment_container).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download request must be queued, for the attachment file 953.pdf on the
        // backend.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(backendRule.backend.getBaseUrl() + "/media/953.pdf", shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    /** The profile field of the first section shown under the view. */
    static UserProfileFieldLayout profileField(View root, int fieldId) {
        ViewGroup sections = root.findViewById(R.id.sections_layout);
        // Only the first section is searched for the field id.
        return ((UserProfileSectionLayout) sections.getChildAt(0)).getFieldlayout(fieldId);
    }

    static String fieldValue(UserProfileFieldLayout field) {
        return ((TextView) field.findViewById(R.id.user_data_field_value)).getText().toString();
    }

    /** Types the value into the field's dialog and submits it. */
    static void editField(FragmentActivity activity, UserProfileFieldLayout field, String value) {
        // Clicking the field opens a text dialog. StorageTest.input types the value into the
        // dialog with TextInputDialogFragment's tag and submits it.
        field.findViewById(R.id.user_data_profile_container).performClick();
        StorageTest.input(activity, TextInputDialogFragment.DIALOG_TAG, value);
    }

    static Object storedValue(Context context, int bookId, int fieldId) {
        // Walks the profile fields stored for the user in this book and returns the value of the
        // matching id. It returns null when the field has no stored value.
        for (UserProfileFieldValue value : new PerUserBookInformationDataManager(context).selectPerUserBookState(bookId).getData().getProfileFields()) {
            if (value.getFieldId() == fieldId) {
                return value.getValue();
            }
        }
        return null;
    }

    @Test
    public void thePosterTabShowsThePosterAndTheProfileTabSavesAChangedField() {
        BookDetailPagingActivity book = openBook(501);
        View poster = showTab(book, "WELCOME").getView();
        // The welcome tab's description web view must hold the book's welcome text, and its image
        // must load.
        assertTrue(shadowOf((WebView) poster.findViewById(R.id.poster_description)).getLastLoadDataWithBaseURL().data.contains("Welcome to Getting Started."));
        assertTrue(AppRunner.await(() -> ((ImageView) poster.findViewById(R.id.poster_image)).getDrawable() != null, 5000));

        View profile = showTab(book, "PROFILE").getView();
        assertEquals("Engineering", fieldValue(profileField(profile, 21)));
        // Field 22 is changed to "7" while field 21 already holds "Engineering". Both must then be
        // stored, so saving one field leaves the others as they were.
        editField(book, profileField(profile, 22), "7");
        // Saving is asynchronous, so the stored value is polled.
        assertTrue(AppRunner.await(() -> "7".equals(storedValue(book, 501, 22)), 5000));
        assertEquals("7", fieldValue(profileField(profile, 22)));
        assertEquals("Engineering", storedValue(book, 501, 21));
    }

    @Test
    public void aReaderWithoutTheRequiredFieldsRegistersBeforeUsingTheBook() {
        BookDetailPagingActivity book = openBook(502);
        // Opening book 502 must also start UserDataProfileActivity for registration, on top of the
        // book's home.
        UserDataProfileActivity registration = (UserDataProfileActivity) AppRunner.next(10000);
        View page = registration.findViewById(R.id.container);
        assertTrue(AppRunner.await(() -> ((ViewGroup) page.findViewById(R.id.sections_layout)).getChildCount() > 0, 5000));
        View register = page.findViewById(R.id.register_button);
        // Registering with field 31 empty must show a dialog that names "Region" and keep the
        // screen open.
        register.performClick();
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains("Region"), 5000));
        assertTrue(!registration.isFinishing());

        editField(registration, profileField(page, 31), "North");
        // Once field 31 holds "North", registering must finish with RESULT_OK and store "North"
        // for book 502.
        register.performClick();
        assertTrue(AppRunner.await(registration::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        assertEquals("North", storedValue(book, 502, 31));
        // Robolectric does not deliver the result to the book, so it is handed over by hand; the
        // book must stay open.
        shadowOf(book).receiveResult(registration.getIntent(), Activity.RESULT_OK, null);
        assertTrue(!book.isFinishing());
    }

    /** Opens the book's settings from its home's "more" sheet. */
    static Activity openSettings(BookDetailPagingActivity book) {
        ((Toolbar) book.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.more, 0);
        // The sheet appears asynchronously. After a 200 ms pause, every
        // BottomSheetBooksDialogFragment among the fragments has its settings entry clicked.
        AppRunner.await(() -> false, 200);
        for (Fragment sheet : book.getSupportFragmentManager().getFragments()) {
            if (sheet instanceof BottomSheetBooksDialogFragment) {
                ((BottomSheetBooksDialogFragment) sheet).getDialog().findViewById(R.id.title_settings).performClick();
            }
        }
        return AppRunner.next(5000);
    }

    @Test
    public void bookSettingsPinAShortcutToTheBookAndKeepLocationSharing() {
        Context app = RuntimeEnvironment.getApplication();
        // Permission and an enabled GPS provider are set before the book opens, so turning sharing
        // on can reach APPROVED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BookDetailPagingActivity book = openBook(501);
        Activity settings = openSettings(book);
        // home_layout must pin exactly one shortcut. Its intent starts LauncherActivity with
        // SHORTCUT_BOOK_ID 501, so the app opens the book from its start.
        settings.findViewById(R.id.home_layout).performClick();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertTrue(AppRunner.await(() -> shortcuts.getPinnedShortcuts().size() == 1, 5000));
        Intent opens = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(LauncherActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(501, opens.getIntExtra("SHORTCUT_BOOK_ID", 0));

        SwitchCompat location = settings.findViewById(R.id.location_switch);
        // Sharing begins off for book 501.
        assertTrue(!location.isChecked());
        // A touch-down is dispatched before the click, as a real tap would do. The click must then
        // start a permission screen.
        location.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        location.performClick();
        Activity permission = AppRunner.next(5000);
        permission.findViewById(R.id.grant_button).performClick();
        // Robolectric does not deliver the permission screen's result, so its code and data are
        // handed back to settings by hand.
        shadowOf(settings).receiveResult(permission.getIntent(), shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
        // The approval is stored per user and book, so APPROVED must appear in the stored state
        // for book 501.
        assertTrue(AppRunner.await(() -> new PerUserBookInformationDataManager(app).selectPerUserBookState(501).getData()
                .getUserLocationSharingStatus().getUserLocationApprovalAndroid() == LocationApprovalTypeEnum.APPROVED.getId(), 5000));
        // A settings screen opened again must read the stored approval and show the switch on.
        settings.finish();
        assertTrue(((SwitchCompat) openSettings(book).findViewById(R.id.location_switch)).isChecked());
    }

    @Test
    public void anImageTappedInAPagesTextOpensTheViewerOnThePagesImagesAtThatOne() {
        BookPageDetailActivity page = openPage("Pictures");
        WebView body = (WebView) shown(page, R.id.video_content_item);
        // The host's web view reports the image under the finger, here the route GIF.
        shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                backendRule.backend.getBaseUrl() + "/media/955.gif"));
        // A down and an up at the same point with the same times form a tap, after which the page
        // reads the hit test result set above.
        long now = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));

        Activity viewer = AppRunner.next(5000);
        assertEquals(ImageViewerPagerActivity.class, viewer.getClass());
        ViewPager images = viewer.findViewById(R.id.image_view_pager);
        // The page has two images and the tapped GIF is the second, so the viewer opens at index 1
        // of 2, with the book and page names shown.
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(1, images.getCurrentItem());
        assertEquals("Getting Started", ((TextView) viewer.findViewById(R.id.book_name)).getText().toString());
        assertEquals("Pictures", ((TextView) viewer.findViewById(R.id.page_name)).getText().toString());
        // each image shown, its spinner gone
        assertTrue(AppRunner.await(() -> {
            // Every created page must have its spinner gone and a drawable set.
            for (int i = 0; i < images.getChildCount(); i++) {
                View image = images.getChildAt(i);
                if (image.findViewById(R.id.placeholder_progress).getVisibility() != View.GONE
                        || ((ImageView) image.findViewById(R.id.image_view)).getDrawable() == null) {
                    return false;
                }
            }
            // Requiring two children stops an empty pager from passing the loop above with nothing
            // checked.
            return images.getChildCount() == 2;
        }, 10000));
    }

    /** As the author, opens the add-page screen from the contents tab's sheet of book 501. */
    static AddBookPageActivity addPageScreen(BookDetailPagingActivity book) {
        // The more sheet is opened from the CONTENTS tab. The latest dialog is then polled until
        // it has a create_page entry.
        showTab(book, "CONTENTS");
        ((Toolbar) book.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.more, 0);
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.create_page) != null, 2000));
        AssessmentsSurveysTest.click(ShadowDialog.getLatestDialog().findViewById(R.id.create_page));
        return (AddBookPageActivity) AppRunner.next(5000);
    }

    /** A file the picker app hands over, shared through the app's FileProvider; the picker answers intents like the given one. */
    static Uri picked(Intent picker, String name) throws IOException {
        // Registers a picker app, com.example.files, as resolving intents like the given one, so
        // the screen finds something to start. It then writes a 1024-byte file of that name on
        // external storage and returns its URI from the app's FileProvider authority.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.files";
        app.activityInfo.name = "Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(picker, app);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.solvoto.site_123.provider", file);
    }

    /** The activity the screen started for a result last, answered with the data. */
    static void answer(Activity activity, Intent data) {
        // Each call consumes one queued started-for-result intent. Two requests therefore need two
        // calls, made in the order the requests were made.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test
    public void anAuthorAddsAPageWithTextChapterFileAndVideoAndItIsListedInTheContents() throws IOException {
        AssessmentsSurveysTest.allowCamera();
        // One picker handles any file, for attachments; the other handles videos. Each answers
        // with its own file.
        Uri file = picked(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), "packing-list.pdf");
        Uri video = picked(new Intent(Intent.ACTION_PICK).setType("video/*"), "trail.mp4");
        // This test logs in as the author account, which has the create_page entry in its sheet.
        BookDetailPagingActivity book = openBook("author@example.com", 501);
        AddBookPageActivity add = addPageScreen(book);

        AssessmentsSurveysTest.click(add.findViewById(R.id.page_title_container));
        StorageTest.input(add, TextInputDialogFragment.DIALOG_TAG, "Field notes");
        AssessmentsSurveysTest.click(add.findViewById(R.id.page_text_container));
        StorageTest.input(add, TextInputDialogFragment.DIALOG_TAG, "What to pack.");
        ((Spinner) add.findViewById(R.id.chapter)).setSelection(1);
        AssessmentsSurveysTest.click(add.findViewById(R.id.add_files));
        // Each picker request is answered before the next one is started, so answer delivers each
        // file to the request that asked for it.
        answer(add, new Intent().setData(file));
        AssessmentsSurveysTest.click(add.findViewById(R.id.choose_existing));
        answer(add, new Intent().setData(video));
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);

        // The upload has finished when the latest dialog's text equals the completion string.
        // StorageTest.confirm then closes it, and the new page's reader opens titled "Field
        // notes".
        String uploaded = add.getString(R.string.add_book_page_media_complete);
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && uploaded.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()), 10000));
        StorageTest.confirm();
        BookPageDetailActivity page = (BookPageDetailActivity) AppRunner.next(5000);
        assertTrue(AppRunner.await(() -> "Field notes".equals(String.valueOf(page.getSupportActionBar().getTitle())), 5000));
        assertTrue(add.isFinishing());

        // The add screen's result is forwarded to the book, after which its contents list must
        // show the new page.
        shadowOf(book).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        RecyclerView list = showTab(book, "CONTENTS").getView().findViewById(R.id.list);
        row(list, R.id.book_page_title, "Field notes");
        // The stored content with id 701 must hold the new page as the last page of chapter index
        // 1, with its text, video and attachment titles.
        ContentChapterModel basics = new BookAllModelDataManager(book).selectContentById(701).getData().getChapters().get(1);
        ContentChapterPageModel added = basics.getPages().get(basics.getPages().size() - 1);
        assertEquals("What to pack.", added.getBodyHtml());
        assertEquals("trail.mp4", added.getVideo().getTitle());
        assertEquals("packing-list.pdf", added.getAttachments().get(0).getTitle());
    }

    @Test
    public void aVideoRecordedOnTheCameraIsHandedToTheNewPageAndPlaysInTheMediaViewer() {
        AssessmentsSurveysTest.allowCamera();
        // A back camera at orientation 90 and a 720p camcorder profile for camera 0 are
        // registered, so the recording screen can open and prepare a recorder.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                30, 1, 2, 2, 5000000, 30, 1280, 720, 3, 128000, 48000, 2));
        AddBookPageActivity add = addPageScreen(openBook("author@example.com", 501));

        AssessmentsSurveysTest.click(add.findViewById(R.id.record_new));
        // peek leaves the intent queued for AppRunner.next. The intent is kept, both to deliver
        // the result later and to name the recorded file.
        Intent record = shadowOf(add).peekNextStartedActivityForResult().intent;
        RecordVideoActivity camera = (RecordVideoActivity) AppRunner.next(5000);
        FloatingActionButton recordButton = camera.findViewById(R.id.fab_record);
        // The pressed colour of the record button must be UiUtils.darker of its normal colour.
        assertEquals(UiUtils.darker(recordButton.getColorNormal()), recordButton.getColorPressed());
        // The first click must show the recording timer. Two more clicks must leave the screen
        // finishing with RESULT_OK.
        AssessmentsSurveysTest.click(camera.findViewById(R.id.fab_record));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.record_time_layout).getVisibility());
        AssessmentsSurveysTest.click(camera.findViewById(R.id.fab_record));
        AssessmentsSurveysTest.click(camera.findViewById(R.id.fab_record));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The file is looked for under Pictures/Retrieve in public storage, named by the last
        // segment of the request's data URI.
        File recorded = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Retrieve"),
                record.getData().getLastPathSegment());
        assertTrue(recorded.exists());

        // The result carries no data, yet the screen must show the recorded file's name, taken
        // from its own request.
        shadowOf(add).receiveResult(record, Activity.RESULT_OK, null);
        View video = add.findViewById(R.id.video_attachment_layout);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(recorded.getName(), ((TextView) video.findViewById(R.id.attachment_name)).getText().toString());
        AssessmentsSurveysTest.click(video.findViewById(R.id.attachment_name));
        Activity viewer = AppRunner.next(5000);
        assertEquals(MediaViewerActivity.class, viewer.getClass());
        // The viewer must play the local file through a "file:" URI of its path.
        assertEquals("file:" + recorded.getPath(), shadowOf((VideoView) viewer.findViewById(R.id.pr_video_view_sb)).getVideoURIString());
    }

    @Test
    public void pinchingOutOnTheCameraShowsTheZoomRatio() {
        AssessmentsSurveysTest.allowCamera();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The camera's parameters are kept per id, so the screen opens a back camera with 30 zoom steps.
        Camera device = Camera.open(0);
        Camera.Parameters params = device.getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", "30");
        // Ratios are in hundredths: step i is 100 + 50*i. Step 0 is therefore 1.0x, step 1 is 1.5x
        // and step 30 is 16.0x.
        StringBuilder ratios = new StringBuilder("100");
        for (int i = 1; i <= 30; i++) {
            ratios.append(',').append(100 + 50 * i);
        }
        params.set("zoom-ratios", ratios.toString());
        // The parameters are written back, and the camera is released so the screen can open
        // camera 0 itself.
        device.setParameters(params);
        device.release();
        AssessmentsSurveysTest.click(addPageScreen(openBook("author@example.com", 501)).findViewById(R.id.record_new));
        RecordVideoActivity camera = (RecordVideoActivity) AppRunner.next(5000);

        View preview = ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // One finger goes down, then a second one 300 px away. Spreading them to 400 and then 500
        // px is a pinch-out, after which the label must read "1.5", the ratio of step 1.
        preview.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_DOWN, 1, 300));
        // The index of the new pointer, 1, is packed into the action with
        // ACTION_POINTER_INDEX_SHIFT.
        preview.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 300));
        preview.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_MOVE, 2, 400));
        preview.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_MOVE, 2, 500));
        preview.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 500));
        assertEquals("1.5", ((TextView) camera.findViewById(R.id.zoom_level)).getText().toString());
    }

    /** Two fingers on a vertical line, span apart around y=500. */
    private static MotionEvent pinch(long downTime, int action, int pointers, int span) {
        // Both pointers sit at x=300. Pointer 0 is span/2 above y=500 and pointer 1 is span/2
        // below, so span 300 puts them at y=350 and y=650; with one pointer only the upper one
        // exists.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 300;
            coords[i].y = 500 + (i == 0 ? -span : span) / 2f;
        }
        // pointerCount matches the arrays. The x and y precision are 1 and every other field is 0.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aPageWithoutATitleIsNotSaved() {
        AddBookPageActivity add = addPageScreen(openBook("author@example.com", 501));
        // Only the page text is entered, so the title stays empty.
        AssessmentsSurveysTest.click(add.findViewById(R.id.page_text_container));
        StorageTest.input(add, TextInputDialogFragment.DIALOG_TAG, "Text alone.");
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // Nothing observable would end the wait early, so this is a plain 500 ms pause.
        AppRunner.await(() -> false, 500);
        // The save must set the title error, keep the screen open and leave the progress layout
        // hidden.
        assertEquals(add.getString(R.string.add_book_page_invalid_title), ((TextView) add.findViewById(R.id.page_title)).getError().toString());
        assertTrue(!add.isFinishing());
        assertEquals(View.GONE, add.findViewById(R.id.progress_bar_layout).getVisibility());
    }

    @Test
    public void aLinkTappedInAPagesTextOpensOutsideTheRowAndNoImageViewer() {
        BookPageDetailActivity page = openPage("Pictures");
        WebView body = (WebView) shown(page, R.id.video_content_item);
        String link = "https://example.com/trails";
        shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        long now = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
        // Every started intent is drained, and none may open the image viewer. Intents without a
        // component are allowed.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null || !ImageViewerPagerActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        // The web view hands the link to its client, which keeps the row from loading it.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, link));
    }

    @Test
    public void aReaderWhoLeavesLocationServicesOffStillGetsTheBooksTabs() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The steps to approve sharing for book 501 are the same as in the settings test.
        Activity settings = openSettings(openBook(501));
        SwitchCompat location = settings.findViewById(R.id.location_switch);
        location.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        location.performClick();
        Activity permission = AppRunner.next(5000);
        permission.findViewById(R.id.grant_button).performClick();
        shadowOf(settings).receiveResult(permission.getIntent(), shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
        assertTrue(AppRunner.await(() -> new PerUserBookInformationDataManager(app).selectPerUserBookState(501).getData()
                .getUserLocationSharingStatus().getUserLocationApprovalAndroid() == LocationApprovalTypeEnum.APPROVED.getId(), 5000));

        // Location services are off when the book opens again, and the reader comes back from their settings with them off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The book's home is started straight from its own intent, skipping the library, while the
        // login session is still in place.
        BookDetailPagingActivity book = AppRunner.start(BookDetailPagingActivity.class, BookDetailPagingActivity.makeIntent(app, 501));
        // A one-element array lets the lambda keep what it finds. Each poll takes the next
        // started-for-result intent and keeps it only if it asks for location source settings.
        Intent[] locationSettings = new Intent[1];
        assertTrue(AppRunner.await(() -> {
            ShadowActivity.IntentForResult started = shadowOf(book).getNextStartedActivityForResult();
            if (started != null && Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(started.intent.getAction())) {
                locationSettings[0] = started.intent;
            }
            return locationSettings[0] != null;
        }, 10000));
        // Returning CANCELED means services are still off. The tabs must be built anyway.
        shadowOf(book).receiveResult(locationSettings[0], Activity.RESULT_CANCELED, null);
        ViewPager pager = book.findViewById(R.id.container);
        assertTrue(AppRunner.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 5000));
    }

    @Test
    public void aCaptionOfTwoLinesIsShownWholeAndTheCaptionsAfterItFollow() {
        // The backend's state field is read by reflection to rewrite the first caption track's
        // SRT. It becomes a two-line cue from 0.5 to 2.0 s and a single-line cue from 2.5 to 4.0
        // s, both inside the 4 s video.
        JsonObject captions = ReflectionHelpers.<JsonObject>getField(backendRule.backend, "state").getAsJsonArray("captions").get(0).getAsJsonObject();
        captions.addProperty("srt", "1\n00:00:00.500 --> 00:00:02.000\nHello and\nwelcome\n\n2\n00:00:02.500 --> 00:00:04.000\nThe tour starts here\n\n");
        List<ShadowMediaPlayer> players = mediaPlayers();
        RetrievePreferences.saveCaptions(RuntimeEnvironment.getApplication(), "English");
        BookPageDetailActivity page = openPage("Watch the intro");

        assertTrue(AppRunner.await(() -> playing(players, null), 10000));
        TextView caption = (TextView) shown(page, R.id.chapter_caption_text);
        // The two-line cue must be shown whole, keeping its line break, in capitals, and then give
        // way to the next cue.
        assertTrue(AppRunner.await(() -> "HELLO AND\nWELCOME".equals(caption.getText().toString()), 5000));
        assertTrue(AppRunner.await(() -> "THE TOUR STARTS HERE".equals(caption.getText().toString()), 5000));
    }

    @Test
    public void theCameraLeftWhileRecordingShowsOnePreviewWhenBack() {
        AssessmentsSurveysTest.allowCamera();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                30, 1, 2, 2, 5000000, 30, 1280, 720, 3, 128000, 48000, 2));
        AssessmentsSurveysTest.click(addPageScreen(openBook("author@example.com", 501)).findViewById(R.id.record_new));
        // The camera screen is built with an ActivityController from the recorded intent, so the
        // test can pause and resume it.
        ActivityController<RecordVideoActivity> camera = Robolectric.buildActivity(RecordVideoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AssessmentsSurveysTest.click(camera.get().findViewById(R.id.fab_record));
        // Leaving and returning while recording must not add a second preview. Only CameraPreview
        // children of the container are counted.
        camera.pause().resume();
        ViewGroup previews = camera.get().findViewById(R.id.camera_preview);
        int shown = 0;
        for (int i = 0; i < previews.getChildCount(); i++) {
            shown += previews.getChildAt(i) instanceof CameraPreview ? 1 : 0;
        }
        assertEquals(1, shown);
    }
}
