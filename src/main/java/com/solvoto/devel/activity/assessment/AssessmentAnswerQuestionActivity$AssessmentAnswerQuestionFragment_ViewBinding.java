/*
 * Looks up the answer-question fragment's views in an inflated layout, stores them in the
 * fragment's fields, and connects four clickable views to the fragment's handler methods. unbind
 * undoes all of this. The constructor calls the parent binding first, so the inherited
 * media-upload bindings are in place before this class adds its own. Each clickable view is cast
 * into a fragment field and also kept in a private field here, because unbind still needs it to
 * remove the listener after the fragment fields have been nulled. unbind can run once; a second
 * call throws.
 */
package com.solvoto.devel.activity.assessment;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.fragment.MediaUploadFragment_ViewBinding;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.SeekBarEventMediaController;
import com.solvoto.devel.widgets.SeekBarEventVideoView;

public class AssessmentAnswerQuestionActivity$AssessmentAnswerQuestionFragment_ViewBinding extends MediaUploadFragment_ViewBinding {
  /**
   * Holds the bound fragment until unbind; null here is how unbind recognises that the bindings
   * were already cleared.
   */
  private AssessmentAnswerQuestionActivity.AssessmentAnswerQuestionFragment target;

  /**
   * Kept only so unbind can detach this view's click listener; the matching fragment field is
   * nulled before that happens.
   */
  private View view2131297245;

  private View view2131296334;

  private View view2131296863;

  private View view2131296797;

  @UiThread
  public AssessmentAnswerQuestionActivity$AssessmentAnswerQuestionFragment_ViewBinding(final AssessmentAnswerQuestionActivity.AssessmentAnswerQuestionFragment target,
      View source) {
    // The parent binding runs first, so the fields inherited from the media-upload fragment are
    // bound before the ones below.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description if the layout lacks the id or
    // the view has a different type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", CustomScrollBarScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.questionNumberText = Utils.findRequiredViewAsType(source, R.id.question_number, "field 'questionNumberText'", TextView.class);
    target.questionText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'questionText'", TextView.class);
    target.questionImage = Utils.findRequiredViewAsType(source, R.id.question_image, "field 'questionImage'", ImageView.class);
    target.questionVideoLayout = Utils.findRequiredViewAsType(source, R.id.question_video, "field 'questionVideoLayout'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", SeekBarEventVideoView.class);
    target.videoController = Utils.findRequiredViewAsType(source, R.id.video_controller, "field 'videoController'", SeekBarEventMediaController.class);
    target.videoToolbarLayout = Utils.findRequiredViewAsType(source, R.id.video_toolbar, "field 'videoToolbarLayout'", RelativeLayout.class);
    // findRequiredView followed by castView, rather than one typed lookup, because the untyped
    // view must also keep a listener; the description names both the field and the handler, so a
    // missing view reports both.
    view = Utils.findRequiredView(source, R.id.video_fullscreen, "field 'videoFullscreenImage' and method 'videoFullscreenListener'");
    target.videoFullscreenImage = Utils.castView(view, R.id.video_fullscreen, "field 'videoFullscreenImage'", ImageView.class);
    view2131297245 = view;
    // The anonymous listener captures the final target and forwards every accepted click to the
    // fragment's own handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoFullscreenListener();
      }
    });
    target.multipleChoiceAnswerLayout = Utils.findRequiredViewAsType(source, R.id.multiple_choice_answer_layout, "field 'multipleChoiceAnswerLayout'", LinearLayout.class);
    target.videoAnswerLayout = Utils.findRequiredViewAsType(source, R.id.video_answer_layout, "field 'videoAnswerLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.answer_with_media, "field 'answerWithMediaButton' and method 'answerWithMediaListener'");
    target.answerWithMediaButton = Utils.castView(view, R.id.answer_with_media, "field 'answerWithMediaButton'", TextView.class);
    view2131296334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.answerWithMediaListener();
      }
    });
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.previous, "field 'previousButton' and method 'previousButtonListener'");
    target.previousButton = Utils.castView(view, R.id.previous, "field 'previousButton'", TextView.class);
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previousButtonListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'nextButtonListener'");
    target.nextButton = Utils.castView(view, R.id.next, "field 'nextButton'", Button.class);
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextButtonListener();
      }
    });
  }

  @Override
  public void unbind() {
    AssessmentAnswerQuestionActivity.AssessmentAnswerQuestionFragment target = this.target;
    // A second unbind finds target already null and throws instead of touching views that are no
    // longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the inflated views be released even though the
    // fragment object itself lives on.
    target.scrollView = null;
    target.progressBar = null;
    target.questionNumberText = null;
    target.questionText = null;
    target.questionImage = null;
    target.questionVideoLayout = null;
    target.videoView = null;
    target.videoController = null;
    target.videoToolbarLayout = null;
    target.videoFullscreenImage = null;
    target.multipleChoiceAnswerLayout = null;
    target.videoAnswerLayout = null;
    target.answerWithMediaButton = null;
    target.answerText = null;
    target.previousButton = null;
    target.nextButton = null;

    // Listeners are removed because each one captures the fragment; leaving them on the views
    // would keep the fragment reachable through them.
    view2131297245.setOnClickListener(null);
    view2131297245 = null;
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;

    // The parent unbinds last, mirroring the constructor, where it bound first.
    super.unbind();
  }
}
