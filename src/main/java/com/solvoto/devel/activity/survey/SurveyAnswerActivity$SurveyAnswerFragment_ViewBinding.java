/*
 * Connects the survey-answer fragment to the views of an inflated layout, and later disconnects
 * it. The constructor finds each required view under the given root and stores it in the matching
 * fragment field. It also gives eight of these views click listeners that call the fragment's
 * handler methods. The same eight views are kept in this object's own fields, so that unbind can
 * later remove their listeners. unbind nulls every fragment field and listener it set. A second
 * call to unbind throws, so it may run at most once for each binding.
 */
package com.solvoto.devel.activity.survey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.SeekBarEventMediaController;
import com.solvoto.devel.widgets.SeekBarEventVideoView;

/**
 * One instance serves one fragment view. It lives from the constructor to unbind, and holds the
 * only references to the clickable views apart from the fragment's own fields.
 */
public class SurveyAnswerActivity$SurveyAnswerFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. Setting it to null also marks the binding as cleared, which
   * lets unbind detect a second call.
   */
  private SurveyAnswerActivity.SurveyAnswerFragment target;

  /**
   * These view fields hold the views that received click listeners, so that unbind can detach
   * them. They are kept apart from the fragment fields because the fullscreen view has a listener
   * but no field on the fragment.
   */
  private View view2131296574;

  private View view2131296565;

  private View view2131296575;

  private View view2131296566;

  private View view2131296568;

  private View view2131296797;

  private View view2131296863;

  private View view2131297245;

  /**
   * Must run on the UI thread. Any required view that is missing or has the wrong type makes the
   * lookup throw. The quoted text in each call names the field or method that needed the view, so
   * the error points at the right binding.
   */
  @UiThread
  public SurveyAnswerActivity$SurveyAnswerFragment_ViewBinding(final SurveyAnswerActivity.SurveyAnswerFragment target,
      View source) {
    this.target = target;

    // The same local variable is reused for each clickable view: it is looked up once, cast into
    // the field, stored for unbind, and then given its listener.
    View view;
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", CustomScrollBarScrollView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", CardView.class);
    target.questionNumberText = Utils.findRequiredViewAsType(source, R.id.survey_question_number, "field 'questionNumberText'", TextView.class);
    target.surveyProgressBar = Utils.findRequiredViewAsType(source, R.id.survey_progress, "field 'surveyProgressBar'", ProgressBar.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", RelativeLayout.class);
    target.sbVideoPreview = Utils.findRequiredViewAsType(source, R.id.pr_video_view_sb, "field 'sbVideoPreview'", SeekBarEventVideoView.class);
    target.sbMediaController = Utils.findRequiredViewAsType(source, R.id.play_video_controller, "field 'sbMediaController'", SeekBarEventMediaController.class);
    target.questionLayout = Utils.findRequiredViewAsType(source, R.id.question_layout, "field 'questionLayout'", CardView.class);
    target.attachmentContainer = Utils.findRequiredViewAsType(source, R.id.attachment_container, "field 'attachmentContainer'", LinearLayout.class);
    target.questionText = Utils.findRequiredViewAsType(source, R.id.survey_question, "field 'questionText'", TextView.class);
    target.questionsLayout = Utils.findRequiredViewAsType(source, R.id.survey_questions_layout, "field 'questionsLayout'", LinearLayout.class);
    target.selectAnswerLayout = Utils.findRequiredViewAsType(source, R.id.select_answer_layout, "field 'selectAnswerLayout'", CardView.class);
    target.bottombarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottombarLayout'", LinearLayout.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.fabImageMenu = Utils.findRequiredViewAsType(source, R.id.fab_image, "field 'fabImageMenu'", FloatingActionMenu.class);
    // The lookup and the cast are separate steps here because the same view object is needed both
    // for the typed field and for the listener registration.
    view = Utils.findRequiredView(source, R.id.fab_select_image, "field 'fabSelectImage' and method 'fabSelectImageListener'");
    target.fabSelectImage = Utils.castView(view, R.id.fab_select_image, "field 'fabSelectImage'", FloatingActionButton.class);
    view2131296574 = view;
    // The debouncing listener ignores clicks that arrive before its posted re-enable runs. A quick
    // double tap therefore calls the handler only once. Without it, one tap could open two pickers
    // or submit the same answer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabSelectImageListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_add_image, "field 'fabAddImage' and method 'fabAddImageListener'");
    target.fabAddImage = Utils.castView(view, R.id.fab_add_image, "field 'fabAddImage'", FloatingActionButton.class);
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabAddImageListener();
      }
    });
    target.fabVideoMenu = Utils.findRequiredViewAsType(source, R.id.fab_video, "field 'fabVideoMenu'", FloatingActionMenu.class);
    view = Utils.findRequiredView(source, R.id.fab_select_video, "field 'fabSelectVideo' and method 'fabSelectVideoListener'");
    target.fabSelectVideo = Utils.castView(view, R.id.fab_select_video, "field 'fabSelectVideo'", FloatingActionButton.class);
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabSelectVideoListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_add_video, "field 'fabAddVideo' and method 'fabAddVideoListener'");
    target.fabAddVideo = Utils.castView(view, R.id.fab_add_video, "field 'fabAddVideo'", FloatingActionButton.class);
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabAddVideoListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_file, "field 'fabFile' and method 'fabFileListener'");
    target.fabFile = Utils.castView(view, R.id.fab_file, "field 'fabFile'", FloatingActionButton.class);
    view2131296568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabFileListener();
      }
    });
    target.textAnswerLayout = Utils.findRequiredViewAsType(source, R.id.text_answer_layout, "field 'textAnswerLayout'", LinearLayout.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.text_answer, "field 'answerText'", EditText.class);
    target.charactersLeftText = Utils.findRequiredViewAsType(source, R.id.text_characters_left, "field 'charactersLeftText'", TextView.class);
    // The next and previous buttons are bound as TextView, so the layout must declare them as
    // TextView or a subclass, or the cast fails.
    view = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'nextListener'");
    target.nextButton = Utils.castView(view, R.id.next, "field 'nextButton'", TextView.class);
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.previous, "field 'previousButton' and method 'previousListener'");
    target.previousButton = Utils.castView(view, R.id.previous, "field 'previousButton'", TextView.class);
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previousListener();
      }
    });
    // The fullscreen view only has a handler and no fragment field, so its error text mentions
    // only the method.
    view = Utils.findRequiredView(source, R.id.video_fullscreen, "method 'videoFullscreenListener'");
    view2131297245 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoFullscreenListener();
      }
    });
  }

  /**
   * The fragment calls this from onDestroyView. After it returns, the fragment's view fields are
   * null until a new binding is created.
   */
  @Override
  @CallSuper
  public void unbind() {
    SurveyAnswerActivity.SurveyAnswerFragment target = this.target;
    // Reading target into a local variable first lets the fields be cleared even though the member
    // itself is nulled on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding its old views after the view hierarchy
    // is destroyed.
    target.scrollview = null;
    target.progressLayout = null;
    target.questionNumberText = null;
    target.surveyProgressBar = null;
    target.videoContainer = null;
    target.sbVideoPreview = null;
    target.sbMediaController = null;
    target.questionLayout = null;
    target.attachmentContainer = null;
    target.questionText = null;
    target.questionsLayout = null;
    target.selectAnswerLayout = null;
    target.bottombarLayout = null;
    target.progressBarLayout = null;
    target.progressBar = null;
    target.fabImageMenu = null;
    target.fabSelectImage = null;
    target.fabAddImage = null;
    target.fabVideoMenu = null;
    target.fabSelectVideo = null;
    target.fabAddVideo = null;
    target.fabFile = null;
    target.textAnswerLayout = null;
    target.answerText = null;
    target.charactersLeftText = null;
    target.nextButton = null;
    target.previousButton = null;

    // Each anonymous listener captures the final target parameter. Removing the listener breaks
    // the path from the view back to the fragment. Each view field is then nulled so this object
    // holds no views either.
    view2131296574.setOnClickListener(null);
    view2131296574 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296568.setOnClickListener(null);
    view2131296568 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
    view2131297245.setOnClickListener(null);
    view2131297245 = null;
  }
}
