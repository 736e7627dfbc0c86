package com.solvoto.devel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.solvoto.devel.activity.assessment.AssessmentCompleteActivity;
import com.solvoto.devel.activity.assessment.AssessmentDetailActivity;
import com.solvoto.devel.activity.assessment.AssessmentQuestionNavigatorActivity;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Assessments and surveys of a book, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentsSurveysTest {

    @Rule
    public BackendRule backendRule = new BackendRule();

    /** Opens book 501's quizzes tab, taps the quiz and follows to the detail screen. */
    static Activity openQuiz() {
        BookDetailPagingActivity book = BooksTest.openBook(501);
        RecyclerView list = BooksTest.showTab(book, "QUIZZES").getView().findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> list.getAdapter().getItemCount() > 1, 10000));
        BooksTest.row(list, R.id.title, "Basics quiz").findViewById(R.id.container_layout).performClick();
        return next(AssessmentDetailActivity.class);
    }

    /**
     * The next started activity of the type, passing over the error screen that the news tab beside opens while the
     * stand-in has no announcements endpoint (another area's).
     */
    static Activity next(Class<? extends Activity> type) {
        Activity next = AppRunner.next(10000);
        while (next != null && next.getClass() != type && next.getClass().getSimpleName().equals("APIErrorActivity")) {
            next = AppRunner.next(10000);
        }
        assertEquals(type, next == null ? null : next.getClass());
        return next;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theQuizIsListedItsDetailShownAndStartingItOpensTheFirstQuestion() {
        Activity detail = openQuiz();
        assertEquals("Three questions on the basics.", text(detail, R.id.description));
        detail.findViewById(R.id.action).performClick();
        Activity questions = next(AssessmentQuestionNavigatorActivity.class);
        assertEquals("Which tab lists the pages?", text(questions, R.id.question_text));
    }
}
