/*
 * Drives the app end to end under Robolectric against the backend held by BackendRule. Each test
 * logs in from the launcher and reaches Home, then walks search with filters, alerts, tags and
 * store purchases. Screens are followed by waiting for the next started activity through
 * AppRunner. Activity results are handed back by hand with shadowOf(...).receiveResult, because
 * Robolectric does not deliver them on its own. Asynchronous loads are awaited by polling
 * conditions with timeouts rather than by sleeping. In one test a billing shadow replaces the
 * purchase call with an immediate paid answer.
 */
package com.solvoto.devel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvoto.devel.activity.alert.AlertsActivity;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.book.BookPageDetailActivity;
import com.solvoto.devel.activity.community.CommunityTopicDetailPagingActivity;
import com.solvoto.devel.activity.launcher.LauncherActivity;
import com.solvoto.devel.activity.search.SearchAddFilterPagingActivity;
import com.solvoto.devel.activity.tags.AddTagActivity;
import com.solvoto.devel.activity.tags.TagLocationActivity;
import com.solvoto.devel.activity.tags.ViewTagsActivity;
import com.solvoto.devel.model.search.SearchResultModelV2;
import com.solvoto.devel.persistence.SharedPrefsHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.InAppBilling;
import com.solvoto.devel.activity.store.StoreDetailsActivity;
import com.solvoto.devel.fragment.StoreFragment;
import com.solvoto.devel.model.library.LibraryBookSummaryModel;
import com.solvoto.devel.model.library.LibraryShelfSummaryModel;
import com.solvoto.devel.singleton.KnowledgeApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, alerts, tags and the store, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SearchAlertsTagsStoreTest {

    /**
     * JUnit requires a rule field to be public. The push test also uses this field directly to add
     * an alert to the running backend.
     */
    @Rule
    public BackendRule backendRule = new BackendRule();

    /** Logs ada in from the launcher and returns Home. */
    public static Activity home() {
        // The EULA flag is set before the launcher starts, so the launch path already sees it set.
        SharedPrefsHelper.setAcceptedEula(true);
        // The activity that AppRunner.follow returns after the launcher is used as the login form.
        Activity login = AppRunner.follow(AppRunner.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)), 5000);
        ((EditText) login.findViewById(R.id.email)).setText("ada@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        // The login runs asynchronously, so the next started activity is awaited for up to 10000
        // ms and returned as Home.
        login.findViewById(R.id.log_in).performClick();
        return AppRunner.next(10000);
    }

    /**
     * The toolbar menu can be populated after the activity appears, so the item is awaited and
     * asserted before its action runs with flags 0.
     */
    private static void clickMenu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(AppRunner.await(() -> menu.findItem(id) != null, 5000));
        menu.performIdentifierAction(id, 0);
    }

    private static Intent nextIntent() {
        // getNextStartedActivity removes the intent it returns from Robolectric's queue. Each call
        // therefore yields a later start, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The search is started through the IME search action, not a button. The returned list may
     * still be empty, so callers must poll its count.
     */
    private static ListView search(Activity search, String text) {
        ((EditText) search.findViewById(R.id.search_text)).setText(text);
        ((EditText) search.findViewById(R.id.search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search.findViewById(R.id.list);
    }

    private static String title(ListView list, int position) {
        // The list's adapter items are SearchResultModelV2, so the row title comes from the model
        // rather than from a view.
        return ((SearchResultModelV2) list.getItemAtPosition(position)).getTitle();
    }

    @Test
    public void searchFromHomeShowsMatchingPagesAndAResultOpensItsPage() {
        clickMenu(home(), R.id.search);
        Activity search = AppRunner.next(5000);
        ListView list = search(search, "lesson");
        // The query "lesson" must settle at exactly one hit.
        assertTrue(AppRunner.await(() -> list.getCount() == 1, 5000));
        assertEquals("First lesson", title(list, 0));

        // The row is chosen by position 0 only; no view is passed and the id is 0.
        list.performItemClick(null, 0, 0);
        Intent page = nextIntent();
        assertEquals(BookPageDetailActivity.class.getName(), page.getComponent().getClassName());
        // A page hit carries both ids as int extras: here bookId 501 and pageId 903.
        assertEquals(501, page.getIntExtra("bookId", 0));
        assertEquals(903, page.getIntExtra("pageId", 0));
    }

    @Test
    public void aStoreFilterAddsBooksForSaleToTheResults() {
        clickMenu(home(), R.id.search);
        Activity search = AppRunner.next(5000);
        ListView list = search(search, "advanced");
        // A count of 0 also holds before the search returns, so the test first waits for the
        // progress bar to hide.
        assertTrue(AppRunner.await(() -> !search.findViewById(R.id.progress_bar).isShown(), 5000));
        assertEquals(0, list.getCount());

        // Opening the filters starts a permission request first; its intent is the next one in the
        // queue, and it is cancelled below.
        search.findViewById(R.id.add_filter_layout).performClick();
        Activity filters = AppRunner.next(5000);
        assertEquals(SearchAddFilterPagingActivity.class, filters.getClass());
        // location permission refused: the filter tabs come without the map
        shadowOf(filters).receiveResult(nextIntent(), Activity.RESULT_CANCELED, null);
        AppRunner.await(() -> filters.findViewById(R.id.include_store) != null, 5000);
        // The titles list is the RecyclerView inside the same parent as the store checkbox.
        View titles = (View) filters.findViewById(R.id.include_store).getParent();
        // The test waits for that list's adapter so the filter screen has finished loading before
        // the box is ticked.
        assertTrue(AppRunner.await(() -> ((RecyclerView) titles.findViewById(R.id.list)).getAdapter() != null, 5000));
        filters.findViewById(R.id.include_store).performClick();
        clickMenu(filters, R.id.save);
        shadowOf(search).receiveResult(filters.getIntent(), shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());

        // With the store included, the same query that returned nothing now returns one book for
        // sale.
        assertTrue(AppRunner.await(() -> list.getCount() == 1, 5000));
        assertEquals("Advanced Topics", title(list, 0));
        list.performItemClick(null, 0, 0);
        // A store result opens the book detail pager, not a page screen as a library hit does.
        assertEquals(BookDetailPagingActivity.class.getName(), nextIntent().getComponent().getClassName());

        // reopened, the filter shows the store option alone: its library filter of false ticks no library box
        search.findViewById(R.id.add_filter_layout).performClick();
        Activity again = AppRunner.next(5000);
        // The reopened filter screen again gets its permission prompt refused before its boxes are
        // checked.
        shadowOf(again).receiveResult(nextIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(AppRunner.await(() -> again.findViewById(R.id.include_store) != null, 5000));
        assertTrue(((CheckBox) again.findViewById(R.id.include_store)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.search_library)).isChecked());
    }

    @Test
    public void theLibraryBoxTickedBeforeTheTitlesArriveStaysTickedAndGreysThemOut() {
        clickMenu(home(), R.id.search);
        Activity search = AppRunner.next(5000);
        search.findViewById(R.id.add_filter_layout).performClick();
        Activity filters = AppRunner.next(5000);
        shadowOf(filters).receiveResult(nextIntent(), Activity.RESULT_CANCELED, null);
        // ticked at once, while the library summary is still on its way to the titles tab
        CheckBox library = filters.findViewById(R.id.search_library);
        // The click happens right after the screen opens, before the titles list has any adapter.
        library.performClick();
        RecyclerView titles = ((View) library.getParent()).findViewById(R.id.list);
        // Waits up to 10000 ms for at least two laid-out rows, so that getChildAt(1) exists.
        assertTrue(AppRunner.await(() -> titles.getAdapter() != null && titles.getChildCount() > 1, 10000));
        assertTrue(library.isChecked());
        // With the library box ticked, the second row's selection control is disabled.
        assertFalse(titles.getChildAt(1).findViewById(R.id.selected).isEnabled());
    }

    @Test
    public void locationTurnedOnInTheSettingsBringsTheMapIntoTheFilterTabs() {
        Activity home = home();
        // Permission is granted and location is switched off, so the filter screen takes the
        // location-settings branch instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        clickMenu(home, R.id.search);
        Activity search = AppRunner.next(5000);
        search.findViewById(R.id.add_filter_layout).performClick();
        Activity filters = AppRunner.next(5000);
        // The first intent started by the filter screen must be the system location settings
        // action.
        Intent settings = nextIntent();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // the user turns location on there; the settings screen answers as it always does
        shadowOf(location).setLocationEnabled(true);
        // A cancelled result is sent even though location is now on, so the screen has to check
        // the location state itself rather than the result code.
        shadowOf(filters).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // The tab count is read straight after the result, with no waiting, and must be 4.
        assertEquals(4, ((TabLayout) filters.findViewById(R.id.tab_picker)).getTabCount());
    }

    /** Clicks the nearest view of the given id holding a view that shows the text. */
    private static boolean clickRow(Activity activity, int rowId, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getId() == rowId) {
                    return row.performClick();
                }
            }
        }
        return false;
    }

    /**
     * Uses the same text search as clickRow; any match anywhere in the window counts.
     */
    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * The badge item has an action view, so the click goes to its badge_layout rather than through
     * performIdentifierAction. Returns the list of the AlertsActivity that opens.
     */
    private static RecyclerView alerts(Activity home, int badge) {
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertTrue(AppRunner.await(() -> menu.findItem(badge) != null, 5000));
        menu.findItem(badge).getActionView().findViewById(R.id.badge_layout).performClick();
        Activity alerts = AppRunner.next(5000);
        assertEquals(AlertsActivity.class, alerts.getClass());
        return alerts.findViewById(R.id.list);
    }

    /**
     * A null typeface counts as not bold. Only plain BOLD passes, so BOLD_ITALIC would read as not
     * bold.
     */
    private static boolean bold(RecyclerView list, int position) {
        TextView text = list.getChildAt(position).findViewById(android.R.id.text1);
        return text.getTypeface() != null && text.getTypeface().getStyle() == Typeface.BOLD;
    }

    @Test
    public void messagesListTheUsersAlertsAndATapMarksItReadAndOpensItsTopic() {
        Activity home = home();
        RecyclerView list = alerts(home, R.id.messages);
        // Two alerts are expected, and the first one is unread, which shows as bold.
        assertTrue(AppRunner.await(() -> list.getChildCount() == 2, 5000));
        assertEquals("Nia Newcomer posted in Introductions", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertTrue(bold(list, 0));

        // Tapping the first row must start the community topic pager.
        list.getChildAt(0).performClick();
        Intent topic = nextIntent();
        assertEquals(CommunityTopicDetailPagingActivity.class.getName(), topic.getComponent().getClassName());

        // A fresh AlertsActivity is opened, so the unbold row comes from reloaded data, not from
        // the old view.
        RecyclerView again = alerts(home, R.id.messages);
        assertTrue(AppRunner.await(() -> again.getChildCount() == 2 && !bold(again, 0), 5000));
    }

    @Test
    public void markAllReadAndTheSocketsNewCountsRefreshTheList() {
        RecyclerView list = alerts(home(), R.id.messages);
        assertTrue(AppRunner.await(() -> list.getChildCount() == 2 && bold(list, 0), 5000));
        // Runs the menu item with id 0 on the alerts screen, then waits for the first row to lose
        // its bold.
        clickMenu((Activity) list.getContext(), 0);
        assertTrue(AppRunner.await(() -> list.getChildCount() == 2 && !bold(list, 0), 5000));

        // The backend adds an alert with no action in the app. The list must grow from 2 to 3,
        // with an unread row first.
        backendRule.backend.addAlert(1, 0, 9, "You are now an author of Field Guide", 502);
        assertTrue(AppRunner.await(() -> list.getChildCount() == 3 && bold(list, 0), 5000));
    }

    @Test
    public void addTagTagsTheMessageAndViewTagsShowsWhoTaggedWhat() {
        Activity home = home();
        // The same three ids are passed to AddTag here and to ViewTags below, so both screens
        // address the same message.
        home.startActivity(AddTagActivity.makeIntent(home, 501, 11, 1001));
        Activity add = AppRunner.next(5000);
        // clickRow returns false until the tag options are shown, so await keeps retrying it.
        assertTrue(AppRunner.await(() -> clickRow(add, R.id.container, "Question"), 5000));
        assertTrue(AppRunner.await(add::isFinishing, 5000));
        // Choosing a tag finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        home.startActivity(ViewTagsActivity.makeIntent(home, 501, 11, 1001, true));
        Activity view = AppRunner.next(5000);
        // The tag list must show the new tag together with existing ones and who added them.
        assertTrue(AppRunner.await(() -> shows(view, "Question") && shows(view, "Maps") && shows(view, "Nia Newcomer"), 5000));
    }

    @Test
    public void aPlaceTappedOnTheMapIsSavedAsTheMessagesLocationTag() {
        Activity home = home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location permission and the GPS provider are both enabled before the location option is
        // picked.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home.startActivity(AddTagActivity.makeIntent(home, 501, 11, 1001));
        Activity add = AppRunner.next(5000);
        // The location option is found by its string resource text, not by a fixed label.
        assertTrue(AppRunner.await(() -> clickRow(add, R.id.container, add.getString(R.string.tags_select_location)), 5000));
        Activity map = AppRunner.next(5000);
        assertEquals(TagLocationActivity.class, map.getClass());
        // The map screen counts as ready once its place search input is shown.
        assertTrue(AppRunner.await(() -> map.findViewById(R.id.place_autocomplete_search_input).isShown(), 5000));

        // no fix yet: the map opens on its default place (-33.8523341); a tap a quarter up picks one ~0.004 north
        View mapView = map.findViewById(R.id.map);
        // Only an ACTION_UP event is sent, at the horizontal centre and a quarter of the height
        // down. That point lies above the map's centre, so the picked latitude is greater, that is
        // further north.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 4f, 0));
        clickMenu(map, R.id.save);
        // The latitude comes back as a String extra, so it is parsed before the comparison.
        Intent picked = shadowOf(map).getResultIntent();
        assertTrue(Double.parseDouble(picked.getStringExtra("latitude")) > -33.85);

        // The map's result is forwarded to the AddTag screen, which then saves the tag and
        // finishes.
        shadowOf(add).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), picked);
        assertTrue(AppRunner.await(add::isFinishing, 5000));
        home.startActivity(ViewTagsActivity.makeIntent(home, 501, 11, 1001, true));
        Activity view = AppRunner.next(5000);
        // The saved location tag is listed as latitude and longitude, each to two decimals,
        // separated by a comma.
        assertTrue(AppRunner.await(() -> shows(view, "-33.85, 151.21"), 5000));
    }

    @Test
    public void aTopicMessagesTagActionsOpenAddTagAndViewTags() {
        // Uses the community tests' helpers to open the topic "Field trips" and take the list from
        // its first tab.
        RecyclerView messages = CommunityTest.tab(CommunityTest.openTopic(CommunityTest.topicList(), "Field trips"), 0).findViewById(R.id.list);
        // The test waits for the last message to appear, then scrolls to the top so the earlier
        // message gets bound into a row.
        assertTrue(AppRunner.await(() -> CommunityTest.listed(messages, "Last call for the list"), 10000));
        messages.scrollToPosition(0);
        assertTrue(AppRunner.await(() -> CommunityTest.listed(messages, "Who is coming to the river trip?"), 10000));
        View message = BooksTest.row(messages, R.id.message_content, "Who is coming to the river trip?").findViewById(R.id.message_container);

        // A long press opens the message's action choice, where CommunityTest.pick chooses the
        // add-tag action.
        message.performLongClick();
        CommunityTest.pick(R.id.add_tag);
        Activity add = AppRunner.next(5000);
        assertEquals(AddTagActivity.class, add.getClass());
        assertTrue(AppRunner.await(() -> clickRow(add, R.id.container, "Question"), 5000));
        assertTrue(AppRunner.await(add::isFinishing, 5000));

        // The same row view is long-pressed again, this time to reach view tags.
        message.performLongClick();
        CommunityTest.pick(R.id.view_tags);
        Activity view = AppRunner.next(5000);
        assertEquals(ViewTagsActivity.class, view.getClass());
        assertTrue(AppRunner.await(() -> shows(view, "Question") && shows(view, "Ada Lovelace"), 5000));
    }

    /** Google Play answering paid: set by the tests alone. */
    @Implements(InAppBilling.class)
    public static class PaidBilling {
        /**
         * Replaces the static purchase call. It posts RESULT_OK with fixed order and receipt
         * strings on the UI thread, as a callback from the billing flow would arrive.
         */
        @Implementation
        protected static void purchase(Activity activity, String productSku, InAppBilling.PurchaseListener listener) {
            activity.runOnUiThread(() -> listener.onPurchaseFinished(InAppBilling.RESULT_OK, "order-1", "receipt-1"));
        }
    }

    /**
     * Logs in, then polls the fragment manager for a StoreFragment whose view exists, keeping the
     * last such fragment. After that it looks for a row with the given title; only laid-out rows
     * are searched. It clicks that row's container and returns the next activity.
     */
    private static Activity storeDetails(String title) {
        Activity home = home();
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        StoreFragment[] store = new StoreFragment[1];
        assertTrue(AppRunner.await(() -> {
            for (Fragment f : fragments.getFragments()) {
                if (f instanceof StoreFragment && f.getView() != null) {
                    store[0] = (StoreFragment) f;
                }
            }
            return store[0] != null;
        }, 5000));
        RecyclerView list = store[0].getView().findViewById(R.id.list);
        View[] row = new View[1];
        assertTrue(AppRunner.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.store_title);
                if (text != null && title.equals(text.getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }, 5000));
        row[0].findViewById(R.id.container_layout).performClick();
        return AppRunner.next(5000);
    }

    /**
     * Calls the library API synchronously on the test thread, so it reads the backend's state
     * directly rather than the app's screens. It scans every shelf's books for the id and returns
     * false when none matches.
     */
    private boolean libraryHas(int bookId) throws java.io.IOException {
        for (LibraryShelfSummaryModel shelf : KnowledgeApp.getApi().getLibrary(1, SharedPrefsHelper.getSessionId())
                .execute().body().getShelves().getData().getShelves()) {
            for (LibraryBookSummaryModel book : shelf.getBooks()) {
                if (book.getId() == bookId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theStoreTabOffersABookForSaleAndBuyingItStaysUnpaid() throws Exception {
        Activity details = storeDetails("Advanced Topics");
        assertEquals(StoreDetailsActivity.class, details.getClass());
        // Without the billing shadow, the purchase does not come back paid. The test expects the
        // unpaid message as the content of the latest MaterialDialog.
        details.findViewById(R.id.store_buy).performClick();
        String unpaid = details.getString(R.string.store_purchase_unpaid);
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && unpaid.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()), 5000));
        // An unpaid purchase must leave book 503 out of the library.
        assertFalse(libraryHas(503));
    }

    @Test
    @Config(shadows = PaidBilling.class, instrumentedPackages = "com.android.vending.billing")
    public void aPaidPurchaseIsPostedAndTheBookJoinsTheLibrary() throws Exception {
        Activity details = storeDetails("Advanced Topics");
        details.findViewById(R.id.store_buy).performClick();
        // After the paid answer the details screen finishes, and book 503 must then be in the
        // library.
        assertTrue(AppRunner.await(details::isFinishing, 5000));
        assertTrue(libraryHas(503));
    }
}
