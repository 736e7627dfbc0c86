/*
 * Drives the assessment and survey screens of book 501 under Robolectric, from the book's tabs
 * through to the results, and checks both what the screens show and what the backend held by the
 * rule recorded. Small static helpers build each flow: openQuiz or openSurvey open the tab and tap
 * a row, next and question wait for the following screen, click taps and runs the main looper, and
 * choice and skip act on the shown question. Tests that take a photo, video or file call
 * allowCamera first so the app's FileProvider shares this test's storage. Several tests hold the
 * backend's monitor so that steps on the main thread happen before its answers, and read or edit
 * its private fields through ReflectionHelpers.
 */
package com.solvoto.devel;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import com.solvoto.devel.activity.assessment.AssessmentCompleteActivity;
import com.solvoto.devel.activity.assessment.AssessmentDetailActivity;
import com.solvoto.devel.activity.assessment.AssessmentQuestionNavigatorActivity;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.survey.SurveyAnswerActivity;
import com.solvoto.devel.activity.survey.SurveyResultsActivity;
import com.solvoto.devel.activity.survey.SurveySubmissionsActivity;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Assessments and surveys of a book, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentsSurveysTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method; the tests reach
     * the backend through this field to read its base URL, its recorded survey progress and its
     * private fields.
     */
    @Rule
    public BackendRule backendRule = new BackendRule();

    /** Opens book 501's quizzes tab, taps the quiz and follows to the detail screen. */
    static Activity openQuiz() {
        BookDetailPagingActivity book = BooksTest.openBook(501);
        RecyclerView list = BooksTest.showTab(book, "QUIZZES").getView().findViewById(R.id.list);
        // The row is looked up only after the adapter holds more than one item; before that the
        // title search would find nothing and fail.
        assertTrue(AppRunner.await(() -> list.getAdapter().getItemCount() > 1, 10000));
        // The tap goes to the row's container_layout, not to the title view that was used to find
        // the row.
        click(BooksTest.row(list, R.id.title, "Basics quiz").findViewById(R.id.container_layout));
        return next(AssessmentDetailActivity.class);
    }

    /**
     * The next started activity of the type, passing over the error screen that the news tab beside opens while the
     * stand-in has no announcements endpoint (another area's).
     */
    static Activity next(Class<? extends Activity> type) {
        // Each call waits up to ten seconds, so a run of error screens costs ten seconds per
        // screen; a null from a timeout ends the loop.
        Activity next = AppRunner.next(10000);
        // Only screens named APIErrorActivity that are not the wanted type are passed over, so any
        // other unexpected screen stops the loop and fails the assertion below.
        while (next != null && next.getClass() != type && next.getClass().getSimpleName().equals("APIErrorActivity")) {
            next = AppRunner.next(10000);
        }
        // Classes are compared exactly, so a subclass of the wanted type fails too, and a timeout
        // shows up as an expected class against null.
        assertEquals(type, next == null ? null : next.getClass());
        return next;
    }

    /** Grants the camera's permissions and shares the test's external storage through the app's FileProvider. */
    static void allowCamera() {
        // The permissions are granted on the shadow application, so the app's permission checks
        // pass without any request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // As on a device, the public directories lie in the external storage the FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The FileProvider keeps the roots it found first, and each test has storage of its own.
        try {
            // sCache is a private static map of the support FileProvider, read through reflection.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test at once, rather than letting it run
            // with roots found in an earlier test.
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view; ButterKnife takes the next tap once the main looper has run. */
    static void click(View view) {
        // performClick runs the listener at once; the looper idle then runs whatever the listener
        // posted, so the next step sees its effects.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is not in the screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theQuizIsListedItsDetailShownAndStartingItOpensTheFirstQuestion() {
        // The detail screen's action button starts the quiz, and the question navigator must then
        // show the first question's text.
        Activity detail = openQuiz();
        assertEquals("Three questions on the basics.", text(detail, R.id.description));
        click(detail.findViewById(R.id.action));
        Activity questions = next(AssessmentQuestionNavigatorActivity.class);
        assertEquals("Which tab lists the pages?", text(questions, R.id.question_text));
    }

    /** The choice of the shown question whose text is given. */
    static View choice(Activity questions, String text) {
        // Only direct children of the choices layout are searched; the first child whose
        // answer_text matches the whole text exactly is returned.
        ViewGroup choices = questions.findViewById(R.id.multiple_choice_answer_layout);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (text.equals(((TextView) choices.getChildAt(i).findViewById(R.id.answer_text)).getText().toString())) {
                return choices.getChildAt(i);
            }
        }
        // Fails the test, listing the text it looked for, when no child matches.
        throw new AssertionError(text + " is not a choice");
    }

    @Test
    public void answeringEveryQuestionShowsTheComputedResultOffersTheCertificateAndARetakeStartsAgain() throws IOException {
        // Needed here because the third question's video is written into the shared pictures
        // directory below.
        allowCamera();
        click(openQuiz().findViewById(R.id.action));
        Activity questions = next(AssessmentQuestionNavigatorActivity.class);
        // Choosing is done by tapping the choice's answer_layout; the checked state is read later
        // from its answer_choice button.
        click(choice(questions, "Contents").findViewById(R.id.answer_layout));
        click(questions.findViewById(R.id.next));
        // The next question arrives after a network round trip, so the text is polled for up to
        // ten seconds instead of being read straight away.
        assertTrue(AppRunner.await(() -> "What did the first lesson teach?".equals(text(questions, R.id.question_text)), 10000));

        // The navigator goes back to the answered question, which shows its answer.
        click(questions.findViewById(R.id.appBar_layout).findViewWithTag(1301).findViewById(R.id.breadcrumb_item_layout));
        // The breadcrumb tagged 1301 leads back to the first question, which must show its text
        // again and keep its choice checked.
        assertTrue(AppRunner.await(() -> "Which tab lists the pages?".equals(text(questions, R.id.question_text)), 5000));
        assertTrue(((CompoundButton) choice(questions, "Contents").findViewById(R.id.answer_choice)).isChecked());
        click(questions.findViewById(R.id.next));
        assertTrue(AppRunner.await(() -> "What did the first lesson teach?".equals(text(questions, R.id.question_text)), 5000));

        ((EditText) questions.findViewById(R.id.answer_text)).setText("Reading a page");
        // The typed text must be set before this tap, since the tap is what moves on to the media
        // question.
        click(questions.findViewById(R.id.next));
        assertTrue(AppRunner.await(() -> "Record a short introduction.".equals(text(questions, R.id.question_text)), 10000));

        // A recorded video is uploaded as the answer.
        assertTrue(questions.findViewById(R.id.answer_with_media).isShown());
        // The media button opens a MaterialDialog whose options are read from its RecyclerView,
        // the newest dialog shown.
        click(questions.findViewById(R.id.answer_with_media));
        RecyclerView options = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        click(BooksTest.row(options, R.id.label, "Record video").findViewById(R.id.container));
        // The intent started for a result is the recorder's; the next line also takes it off the
        // application's queue of started activities, so a later next call does not return it.
        Intent record = shadowOf(questions).getNextStartedActivityForResult().intent;
        assertEquals(record, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The file goes into Retrieve under the pictures directory and is named after the last
        // path segment of the URI the app passed, so the app finds content where it asked for it.
        File recorded = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Retrieve"),
                record.getData().getLastPathSegment());
        try (OutputStream video = new FileOutputStream(recorded)) {
            video.write(new byte[2048]);
        }
        // The result carries no data intent, so the app has to use the URI it passed when it
        // started the recorder.
        shadowOf(questions).receiveResult(record, Activity.RESULT_OK, null);
        click(questions.findViewById(R.id.next));

        Activity result = next(AssessmentCompleteActivity.class);
        // Three answers and three correct give 3 of 3, shown as a 100% score and a pass.
        assertEquals("Score: 100%", text(result, R.id.score));
        assertEquals("3 of 3 correct", text(result, R.id.number_correct));
        assertEquals("You passed!", text(result, R.id.status));
        click(result.findViewById(R.id.download_certificate));
        // The shadow DownloadManager keeps every request enqueued; request 0 is the first one the
        // certificate button made.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) result.getSystemService(Context.DOWNLOAD_SERVICE));
        // The expected URL is the backend's base URL joined to the certificate path, so it follows
        // whatever port the backend runs on.
        assertEquals(backendRule.backend.getBaseUrl() + "/media/certificates/1201-1.pdf", shadowOf(downloads.getRequest(0)).getUri().toString());

        click(result.findViewById(R.id.retake));
        Activity again = next(AssessmentQuestionNavigatorActivity.class);
        assertEquals("Which tab lists the pages?", text(again, R.id.question_text));
        // After a retake, the first question's choice is no longer checked, although it was
        // answered in the run before.
        assertFalse(((CompoundButton) choice(again, "Contents").findViewById(R.id.answer_choice)).isChecked());
    }

    /** Logs in and taps the survey "Course feedback" in book 501's surveys tab. */
    static void openSurvey(String email) {
        BookDetailPagingActivity book = BooksTest.openBook(email, 501);
        RecyclerView list = BooksTest.showTab(book, "SURVEYS").getView().findViewById(R.id.list);
        // As in openQuiz, the row is searched only once more than one item has loaded.
        assertTrue(AppRunner.await(() -> list.getAdapter().getItemCount() > 1, 10000));
        click(BooksTest.row(list, R.id.title, "Course feedback").findViewById(R.id.container_layout));
    }

    /** Skips the shown question, confirming. */
    static void skip(Activity question) {
        ((Toolbar) question.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.skip, 0);
        // Skipping asks for confirmation; tapping the positive button of the newest dialog
        // confirms it.
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
    }

    /** The next question screen of the survey, once its question is shown. */
    static Activity question(String text) {
        // Both the screen type and its question text are checked, so the questions must come in
        // the order the tests list them.
        Activity question = next(SurveyAnswerActivity.class);
        assertEquals(text, text(question, R.id.survey_question));
        return question;
    }

    @Test
    public void aSurveyIsAnsweredWithAChoiceATextAnImageAndASkipAndThenSubmitted() throws IOException {
        allowCamera();
        // Registering a resolver for ACTION_IMAGE_CAPTURE gives the shadow package manager an
        // activity for a camera intent; the names are arbitrary.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(camera, cameraApp);

        openSurvey("ada@example.com");

        Activity question = question("How was the course?");
        // The choice is found by its tag, 1511, inside the questions layout and tapped through its
        // answer_container.
        click(((ViewGroup) question.findViewById(R.id.survey_questions_layout)).findViewWithTag(1511).findViewById(R.id.answer_container));
        click(question.findViewById(R.id.next));
        // The local is reused, so each later step acts on the newest question screen.
        question = question("What should we add?");
        ((EditText) question.findViewById(R.id.text_answer)).setText("More maps");
        click(question.findViewById(R.id.next));
        question = question("Show us your desk.");
        click(question.findViewById(R.id.fab_add_image));
        // As with the video, the camera intent is checked against the application's queue and
        // taken off it.
        Intent photo = shadowOf(question).getNextStartedActivityForResult().intent;
        assertEquals(photo, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The app names the photo's location in EXTRA_OUTPUT; its last path segment is both the
        // file name written here and the title checked below.
        Uri photoUri = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream image = new FileOutputStream(new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Retrieve"), photoUri.getLastPathSegment()))) {
            // 512 zero bytes are written at that path before the result is delivered.
            image.write(new byte[512]);
        }
        shadowOf(question).receiveResult(photo, Activity.RESULT_OK, null);
        click(question.findViewById(R.id.next));

        skip(question("Any notes to share?"));

        Activity results = next(SurveyResultsActivity.class);
        assertEquals("Thank you for your answers.", text(results, R.id.survey_completion));
        // Reads from the backend what the app sent for this survey.
        JsonObject progress = backendRule.backend.surveyProgress(1, 1401);
        assertTrue(progress.get("submitted").getAsBoolean());
        // Answer 2 is the third question's, whose attachment title must be the photo's file name.
        assertEquals(photoUri.getLastPathSegment(), progress.getAsJsonArray("answers").get(2).getAsJsonObject()
                .getAsJsonObject("attachment").get("title").getAsString());
        // Answer 3 is the fourth question's, recorded as skipped.
        assertTrue(progress.getAsJsonArray("answers").get(3).getAsJsonObject().get("skipped").getAsBoolean());
    }

    @Test
    public void aSurveyAnsweredWithAFileShowsTheFileInItsResults() throws IOException {
        allowCamera();
        // The URI for notes.pdf is prepared before the survey opens.
        Uri file = BooksTest.picked(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), "notes.pdf");
        openSurvey("ada@example.com");
        Activity question = question("How was the course?");
        click(((ViewGroup) question.findViewById(R.id.survey_questions_layout)).findViewWithTag(1511).findViewById(R.id.answer_container));
        click(question.findViewById(R.id.next));
        skip(question("What should we add?"));
        skip(question("Show us your desk."));
        question = question("Any notes to share?");
        click(question.findViewById(R.id.fab_file));
        // Takes the file picker's intent off the application's queue, so the next call finds the
        // results screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Hands the picked file back to the question screen as an activity result.
        BooksTest.answer(question, new Intent().setData(file));
        click(question.findViewById(R.id.next));

        ViewGroup questions = next(SurveyResultsActivity.class).findViewById(R.id.results_layout);
        // The results rows fill in asynchronously; the fourth, at index 3, belongs to the file
        // question.
        assertTrue(AppRunner.await(() -> questions.getChildCount() == 4, 10000));
        assertEquals("notes.pdf", ((TextView) questions.getChildAt(3).findViewById(R.id.attachment_title)).getText().toString());
    }

    /** Nia's answer to the image question becomes a photo that the stand-in has in the given transcoding state. */
    private void deskPhoto(String transcodingState) {
        // The edit is made under the backend's monitor, the same one the tests hold around the
        // steps they order against its answers.
        synchronized (backendRule.backend) {
            // The answer at index 2 of the first recorded survey progress is changed in place: its
            // skipped flag goes and it gets an image attachment.
            JsonObject answer = ReflectionHelpers.<JsonObject>getField(backendRule.backend, "state").getAsJsonArray("surveyProgress")
                    .get(0).getAsJsonObject().getAsJsonArray("answers").get(2).getAsJsonObject();
            answer.remove("skipped");
            JsonObject photo = new JsonObject();
            photo.addProperty("id", 990);
            photo.addProperty("type", "IMAGE");
            photo.addProperty("title", "desk.png");
            photo.addProperty("url", backendRule.backend.getBaseUrl() + "/media/990/desk.png");
            // The transcoding state is the only value that differs between calls.
            photo.addProperty("transcodingState", transcodingState);
            answer.add("attachment", photo);
        }
    }

    /** How many survey progress polls reached the stand-in since last asked. */
    private int progressPolls() {
        // The server is read from the backend's private field through ReflectionHelpers.
        MockWebServer server = ReflectionHelpers.getField(backendRule.backend, "server");
        int polls = 0;
        try {
            // takeRequest with a zero timeout returns null once no recorded request is left, so
            // each call drains the queue; the first call counts from the start of the test. For
            // three queued requests with one path ending in /progress, the result is 1.
            for (RecordedRequest request; (request = server.takeRequest(0, TimeUnit.MILLISECONDS)) != null; ) {
                polls += request.getRequestUrl().encodedPath().endsWith("/progress") ? 1 : 0;
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return polls;
    }

    @Test
    public void resultsStillEncodingAreNotPolledWhileTheScreenIsOffAndShowOnceItIsBack() {
        // The photo is still being encoded, so the results screen starts out in its generating
        // state.
        deskPhoto("PENDING");
        openSurvey("new@example.com");
        Activity results;
        // The screen goes off before the stand-in answers the first progress poll.
        synchronized (backendRule.backend) {
            // The results screen is opened and paused while the monitor is held, so the pause
            // happens before its first answer.
            results = next(SurveyResultsActivity.class);
            assertTrue(results.findViewById(R.id.generating_results_layout).isShown());
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(results);
        }
        // While it is off, only the poll under way reaches the stand-in; once back on, the encoded photo shows.
        int[] polls = {0};
        // The count adds up across polls of the condition; the await must time out after four
        // seconds with at most one progress request counted.
        assertFalse(AppRunner.await(() -> (polls[0] += progressPolls()) > 1, 4000));

        // The photo is marked encoded before the screen resumes, so the first poll after resuming
        // can show it.
        deskPhoto("COMPLETE");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(results);
        ViewGroup questions = results.findViewById(R.id.results_layout);
        assertTrue(AppRunner.await(() -> questions.getChildCount() == 4, 10000));
        // Row 2 holds the image question, whose attachment title must be the photo's.
        assertEquals("desk.png", ((TextView) questions.getChildAt(2).findViewById(R.id.attachment_title)).getText().toString());
    }

    @Test
    public void answersThatComeAfterTheResultsScreenIsGoneAreDropped() throws InterruptedException {
        openSurvey("new@example.com");
        Activity results;
        // A retake is asked while the results load, and the participant leaves before either answer is handled.
        synchronized (backendRule.backend) {
            results = next(SurveyResultsActivity.class);
            // The retake is tapped while the monitor is held, so both answers are still pending.
            click(results.findViewById(R.id.retake_container));
        }
        // Both answers come in, to be handled once the main looper runs.
        Thread.sleep(1000);
        // The lifecycle is driven by hand up to destroy before the looper runs, so the pending
        // answers arrive only after the screen is gone.
        results.onBackPressed();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(results);
        instrumentation.callActivityOnStop(results);
        instrumentation.callActivityOnDestroy(results);
        ShadowLooper.idleMainLooper();
        // Survey progress 2 for 1401 must stay unsubmitted once the dropped answers have been
        // handled.
        assertFalse(backendRule.backend.surveyProgress(2, 1401).get("submitted").getAsBoolean());
    }

    @Test
    public void theAuthorSeesTheResultsFiltersThemByUserAndListsAQuestionsSubmissions() {
        // The author account sees the results screen with every participant's answers.
        openSurvey("author@example.com");
        Activity results = next(SurveyResultsActivity.class);
        ViewGroup questions = results.findViewById(R.id.results_layout);
        assertTrue(AppRunner.await(() -> questions.getChildCount() == 4, 10000));
        // Nia skipped the image question: one submission
        assertEquals("1 submission", ((TextView) questions.getChildAt(2).findViewById(R.id.submissions)).getText().toString());

        AutoCompleteTextView users = results.findViewById(R.id.recipients);
        // A partial name narrows the suggestions to one user.
        users.setText("nia");
        assertTrue(AppRunner.await(() -> users.getAdapter().getCount() == 1, 10000));
        // The listener is called with a null parent and view, so it may use only the position.
        users.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Nia Newcomer", users.getText().toString());
        // Waits until row 1 shows the filtered participant's text answer and it is visible.
        assertTrue(AppRunner.await(() -> questions.getChildCount() == 4
                && "More maps".equals(((TextView) questions.getChildAt(1).findViewById(R.id.survey_text_answer)).getText().toString())
                && questions.getChildAt(1).findViewById(R.id.survey_text_answer).isShown(), 10000));

        // The row is kept so that its replacement can be detected by identity once the filter is
        // cleared.
        View filtered = questions.getChildAt(1);
        click(results.findViewById(R.id.clear_text));
        // Clearing the filter rebuilds the rows; this waits until row 1 is a new view.
        assertTrue(AppRunner.await(() -> questions.getChildCount() == 4 && questions.getChildAt(1) != filtered, 10000));
        // Tapping the second question's layout opens the list of its submissions.
        click(questions.getChildAt(1).findViewById(R.id.question_layout));
        Activity submissions = next(SurveySubmissionsActivity.class);
        RecyclerView answers = submissions.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> answers.getAdapter().getItemCount() > 0, 10000));
        // The submission whose answer reads More maps must name who submitted it.
        assertEquals("Submitted by Nia Newcomer", ((TextView) BooksTest.row(answers, R.id.survey_answer, "More maps")
                .findViewById(R.id.survey_user)).getText().toString());
    }
}
