/*
 * Shows a paged tutorial dialog for a book: each tutorial entry becomes one page fragment with a
 * header, text and an optional video or image, and the next and dismiss buttons move through the
 * pages or close them. The dialog locks the activity to portrait while it exists and builds the
 * pager adapter from the parcelled tutorial list. One page-change listener drives everything: it
 * pauses video on the page being left, starts video on the page entered, and reports feature pages
 * to a listener the caller sets. The selected page index is the shared state and is kept across
 * recreation in saved state. A delayed call fires the first selection, because the pager does not
 * report the page it opens on.
 */
package com.solvoto.devel.dialog;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.book.TranscodingStateEnum;
import com.solvoto.devel.model.site.TutorialListModel;
import com.solvoto.devel.model.site.TutorialModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.solvoto.devel.widgets.CustomViewPager;
import com.solvoto.devel.widgets.MediaPlayerViewEventsListener;
import com.solvoto.devel.widgets.SeekBarEventMediaController;
import com.solvoto.devel.widgets.SeekBarEventVideoView;
import com.solvoto.devel.widgets.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TutorialFeatureDialogFragment extends DialogFragment {

    public static final String DIALOG_TAG = "TutorialFeatureDialogFragment";

    @BindView(R.id.container)
    CustomViewPager tutorialsPager;

    @BindView(R.id.dismiss)
    TextView dismiss;

    @BindView(R.id.next)
    TextView next;

    private Unbinder unbinder;

    private TutorialListModel tutorials;

    private int bookId;

    /**
     * Selected page index, or -1 until the first selection has run; onNext, getCurrentFragment and
     * the page listener all read it.
     */
    private int currentPagerPosition = -1;

    private TutorialViewPagerAdapter adapter;

    /**
     * Optional; when it is null, feature visibility and completion go unreported.
     */
    private TutorialFeatureVisibleListener listener;

    /**
     * tutorialFeatureVisible receives the feature type id of each selected page whose entity type
     * is BOOK_FEATURE; tutorialCompleted runs after either button closes the dialog.
     */
    public  interface TutorialFeatureVisibleListener{
        void tutorialFeatureVisible(int featureId);
        void tutorialCompleted();
    }


    /**
     * Puts the list and book id into arguments so they survive recreation; onCreate reads them
     * back under the same keys. The list needs at least one tutorial, because the delayed first
     * selection asks the adapter for page 0.
     */
    public static TutorialFeatureDialogFragment newInstance(TutorialListModel tutorials, int bookId)
    {
        TutorialFeatureDialogFragment f = new TutorialFeatureDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("tutorials", tutorials);
        bundle.putInt("bookId", bookId);

        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset to portrait while the tutorials are shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.bookId = getArguments().getInt("bookId");
        this.tutorials = getArguments().getParcelable("tutorials");

        // Without saved state the index stays -1, so the first selection falls back to the pager's
        // own current item.
        if (savedInstanceState != null) {
            this.currentPagerPosition = savedInstanceState.getInt("currentPosition");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tutorial_container_layout, container, false);

            unbinder =  ButterKnife.bind(this, v);
            setupView();
        return v;
    }

    @Override
    public void onDestroyView() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Removes every page-change listener, pageChangeListener included. onResume adds it again,
        // also when the view is kept.
        tutorialsPager.clearOnPageChangeListeners();
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", currentPagerPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removed first so that the listener setupView added is not added a second time.
        tutorialsPager.removeOnPageChangeListener(pageChangeListener);
        tutorialsPager.addOnPageChangeListener(pageChangeListener);
    }

    protected void setupView () {

        int tutorialBackgroundColor = ColorHelper.getColor(getActivity(), this.bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();

        // With a single tutorial, the first page is also the last, so onNext would never switch
        // the label. The button therefore starts as finish with dismiss hidden, and the first tap
        // on next closes the dialog.
        if (this.tutorials.getTutorials().size() == 1) {
            next.setText(R.string.tutorials_finish_text);
            dismiss.setVisibility(View.GONE);
        }

        // The adapter is kept for as long as this fragment instance lives, so a recreated pager
        // view gets the existing adapter and its page fragments are not built again.
        if (adapter == null){
            adapter = new TutorialViewPagerAdapter(getChildFragmentManager(), tutorials);
        }

        if (tutorialsPager.getAdapter() == null){
            tutorialsPager.setAdapter(adapter);
        }


        tutorialsPager.addOnPageChangeListener(pageChangeListener);

        // Invokes the selection the pager skips for its opening page, after 500 ms, using the
        // restored index when there is one. The null check covers the views being unbound before
        // the delay ends.
        tutorialsPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tutorialsPager != null) {
                    pageChangeListener.onPageSelected((currentPagerPosition == -1) ? tutorialsPager.getCurrentItem() : currentPagerPosition);
                }
            }
        }, 500);

        next.setTextColor(tutorialBackgroundColor);


        // Disable the back button and touches outside the dialog
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true consumes both the down and up events of the back key, so only the two
        // buttons can close the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                        return true;
                }
                else {
                    return false;
                }
            }
        });




    }

    public void setListener(TutorialFeatureVisibleListener listener){
        this.listener = listener;
    }


    /**
     * Moves forward one page and switches the label to finish when the page about to be shown is
     * the last. With 3 pages: at index 1, 1+1 equals 2, so the label becomes finish, dismiss
     * hides, and the pager moves to 2. At index 2, 2 is not below 2, and because the label reads
     * finish the dialog closes.
     */
    @OnClick(R.id.next)
    public void onNext(){

        if (this.currentPagerPosition + 1  == tutorialsPager.getAdapter().getCount() - 1){
            next.setText(R.string.tutorials_finish_text);
            dismiss.setVisibility(View.GONE);
        }

        if (this.currentPagerPosition < tutorialsPager.getAdapter().getCount() - 1) {
            tutorialsPager.setCurrentItem(this.currentPagerPosition + 1);
        }
        else if (getResources().getString(R.string.tutorials_finish_text).equalsIgnoreCase(next.getText().toString())){
            onDismiss();
        }

    }

    @OnClick(R.id.dismiss)
    public void onDismiss(){
        dismiss();
        if (listener != null) {
            listener.tutorialCompleted();
        }
    }



    /**
     * Single listener for all page changes. onSaveInstanceState and onResume remove it and add it
     * back, and setupView's delayed runnable calls it directly.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            LogUtils.i(DIALOG_TAG, "onPageSelected");

            // False when the stored index is selected again, as when the delayed first call passes
            // an index restored from saved state.
            boolean pageChanged = (TutorialFeatureDialogFragment.this.currentPagerPosition != i);

            // Read before currentPagerPosition changes, so this is the page being left.
            // handleVideoViewEvent toggles, so a playing video there is paused. With no stored
            // position, or when i equals it, no page is being left, so it is skipped.
            SinglePageTutoralFragment currentTutoralFragment = (SinglePageTutoralFragment) getCurrentFragment();
            if (currentTutoralFragment != null && currentPagerPosition != -1 && pageChanged){
                currentTutoralFragment.handleVideoViewEvent();
            }


            TutorialFeatureDialogFragment.this.currentPagerPosition = i;

            // Looked up again, because currentPagerPosition now points at the page entered.
            SinglePageTutoralFragment tutoralFragment = (SinglePageTutoralFragment) getCurrentFragment();

            // sendTutorialViewEvent ignores every call after the first, so each page is marked as
            // viewed only once.
            if (pageChanged) {
                tutoralFragment.sendTutorialViewEvent();
            }

            // Runs even when the page did not change, so reselecting the same page toggles its
            // video: a playing video pauses and a paused one starts.
            tutoralFragment.handleVideoViewEvent();

            // Only entries whose entity type is BOOK_FEATURE, in any case, are reported, each with
            // that entry's feature type id.
            if (listener != null && tutorials.getTutorials().get(currentPagerPosition).getEntityTypeId().equalsIgnoreCase("BOOK_FEATURE")){
                listener.tutorialFeatureVisible(tutorials.getTutorials().get(currentPagerPosition).getFeatureTypeId());
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    /**
     * Uses the pager's current item while no index is stored, and returns the fragment held at
     * that index in the adapter's own list.
     */
    private Fragment getCurrentFragment() {
        int viewIndex = currentPagerPosition == -1 ? tutorialsPager.getCurrentItem() : currentPagerPosition;
        return adapter.getItem(viewIndex);
    }

    /**
     * One tutorial page. It shows the header and text, then a video when the attachment has
     * finished transcoding, a waiting message while transcoding is pending, or an image. The
     * dialog toggles its video playback, and the page keeps the last known video position across
     * recreation so that playback can resume there.
     */
    public static class SinglePageTutoralFragment extends Fragment implements MediaPlayerViewEventsListener {

        public static final String DIALOG_TAG = "TutorialFeatureDialogFragment$SinglePageTutoralFragment";

        @BindView(R.id.scroll_view)
        CustomNestedScrollBarView scrollView;

        @BindView(R.id.text_header)
        TextView textHeader;

        @BindView(R.id.text)
        TextView text;

        @BindView(R.id.video_layout)
        RelativeLayout videoLayout;

        @BindView(R.id.pr_video_view_sb)
        SeekBarEventVideoView sbVideoPreview;

        @BindView(R.id.play_video_controller)
        SeekBarEventMediaController sbMediaController;

        @BindView(R.id.image_layout)
        RelativeLayout imageLayout;

        @BindView(R.id.pr_image_view)
        TouchImageView imageView;

        @BindView(R.id.transcoding_message)
        TextView transcodingMessageText;

        private Unbinder unbinder;

        private TutorialModel tutorial;

        /**
         * Set once the page has been marked as viewed; it is saved and restored so recreation does
         * not mark the page again.
         */
        private boolean sentTutorialViewEvent = false;

        /**
         * Records whether handleVideoViewEvent last started or paused the video, so that each call
         * does the opposite.
         */
        private boolean videoPlaybackStarted = false;

        /**
         * Last player position in milliseconds recorded by the media callbacks, or -1 when none
         * has been recorded; onPrepared seeks to it.
         */
        private int mediaPlayerPosition = -1;

        private boolean initialized = false;

        private int bookId;

        private int viewIndex = -1;

        @SuppressWarnings("unused")
        private int mediaId;

        public static SinglePageTutoralFragment newInstance(TutorialModel tutorial, int viewIndex, int bookId) {
            SinglePageTutoralFragment f = new SinglePageTutoralFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("tutorial", tutorial);
            bundle.putInt("viewIndex", viewIndex);
            bundle.putInt("bookId", bookId);
            f.setArguments(bundle);

            return f;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            tutorial = getArguments().getParcelable("tutorial");
            viewIndex = getArguments().getInt("viewIndex");
            bookId = getArguments().getInt("bookId");

            // Without saved state, both values keep their defaults of false and -1.
            if (savedInstanceState != null) {
                sentTutorialViewEvent = savedInstanceState.getBoolean("sentEvent");
                mediaPlayerPosition = savedInstanceState.getInt("mediaTimeValue");
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.tutorial_single_page_layout, container, false);

            unbinder = ButterKnife.bind(this, v);
            setupView();

            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putBoolean("sentEvent", sentTutorialViewEvent);
            outState.putInt("mediaTimeValue", mediaPlayerPosition);
        }

        /**
         * Sets the flag only once, and never sets it when the page has no tutorial.
         */
        private void sendTutorialViewEvent() {
            if (!sentTutorialViewEvent && tutorial != null) {
                sentTutorialViewEvent = true;
            }
        }

        /**
         * Does nothing before the views are bound, after they are unbound, or while the video view
         * reports no playback state. Otherwise it shows the controller and alternates between
         * start and pause based on videoPlaybackStarted, not on the player's own state.
         */
        private void handleVideoViewEvent() {
            if (sbVideoPreview != null && sbVideoPreview.isInPlaybackState()) {
                sbMediaController.show();
                if (!videoPlaybackStarted) {
                    sbVideoPreview.start();
                    videoPlaybackStarted = true;
                } else {
                    sbVideoPreview.pause();
                    videoPlaybackStarted = false;
                }
            }

        }

        private void setupView() {

            int tutorialBackgroundColor = ColorHelper.getColor(getActivity(), this.bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
            scrollView.setScrollBarColor(tutorialBackgroundColor);

            mediaId = -1;


            // All media areas start hidden so that only the branch matching the attachment shows
            // anything; a page without an attachment shows text only.
            imageLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            sbVideoPreview.setVisibility(View.GONE);
            sbMediaController.setVisibility(View.GONE);
            transcodingMessageText.setVisibility(View.GONE);

            textHeader.setText(tutorial.getTextHeader());
            text.setText(tutorial.getText());


            if (tutorial.getAttachment() != null && tutorial.getAttachment().getType() == AttachmentTypeEnum.VIDEO){
                 // A video plays only after its transcoding is complete. Pending shows the waiting
                 // message, and any other state leaves all media hidden.
                 if (tutorial.getAttachment().getTranscodingState().equals(TranscodingStateEnum.COMPLETE)){

                    this.mediaId = tutorial.getAttachment().getId();
                     videoLayout.setVisibility(View.VISIBLE);
                     sbVideoPreview.setVisibility(View.VISIBLE);
                     sbMediaController.setVisibility(View.VISIBLE);

                     sbVideoPreview.setVideo(AppHelper.getHighestResolutionVideoFromAttachment(tutorial.getAttachment()));


                     String videoURI = AppHelper.getVideoURI(getActivity(), tutorial.getAttachment());

                     sbVideoPreview.setVideo(Uri.parse(videoURI).toString());
                     sbVideoPreview.setMediaController(sbMediaController);
                     sbVideoPreview.setEventsListener(this);
                     sbVideoPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                         @Override
                         public void onPrepared(MediaPlayer mediaPlayer) {
                             // Sizes the video to the layout's full width and keeps its aspect
                             // ratio. For example, a 1280x720 video gives a ratio of about 1.78,
                             // so a layout 1080 pixels wide gets a height of 607.
                             float videoRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();

                             int newWidth = videoLayout.getWidth();
                             int newHeight = (int) (newWidth / videoRatio);

                             ViewGroup.LayoutParams lp = sbVideoPreview.getLayoutParams();
                             lp.width = newWidth;
                             lp.height = newHeight;
                             sbVideoPreview.setLayoutParams(lp);

                             // Uses the same layout params object, so the controller takes the
                             // video's size.
                             sbMediaController.setLayoutParams(lp);

                             if (-1 != mediaPlayerPosition){
                                 mediaPlayer.seekTo(mediaPlayerPosition);
                             }

                         }});
                 }else if (tutorial.getAttachment().getTranscodingState().equals(TranscodingStateEnum.PENDING)){
                     transcodingMessageText.setVisibility(View.VISIBLE);
                 }
            } else if (tutorial.getAttachment() != null && tutorial.getAttachment().getType() == AttachmentTypeEnum.IMAGE) {
                imageLayout.setVisibility(View.VISIBLE);

                // A url starting with file goes straight to Picasso. Anything else is first
                // decoded as a local path, and Picasso loads it only when that decoding returns no
                // bitmap, as it does for a remote address.
                String url = tutorial.getAttachment().getUrl();
                if (url.startsWith("file")) {
                    Picasso.with(getActivity()).load(url).into(imageView);
                } else {
                    Bitmap myBitmap = BitmapFactory.decodeFile(url);

                    if (myBitmap == null) {
                        Picasso.with(getActivity()).load(url).into(imageView);
                    } else {
                        imageView.setImageBitmap(myBitmap);
                    }
                }

            }

            initialized = true;

        }


        private void initializeAnalyticsEvent(int time) {
        }

        /**
         * Stores the player position so a recreated page can seek back to it in onPrepared.
         */
        private void completeAnalyticsEvent(int time) {
            mediaPlayerPosition = time;
        }

        /**
         * A pause, or the start of a fast forward, fast reverse or scrub that interrupts playback,
         * records the current position; the matching stop events record nothing.
         */
        @Override
        public void onPaused(MediaPlayer mediaPlayer) {
            LogUtils.i(DIALOG_TAG, "MediaPlayer PAUSED (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")");
            completeAnalyticsEvent(mediaPlayer.getCurrentPosition());
        }

        @Override
        public void onPlaying(MediaPlayer mediaPlayer) {
            LogUtils.i(DIALOG_TAG, "MediaPlayer PLAYING (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")");
            initializeAnalyticsEvent(mediaPlayer.getCurrentPosition());
        }

        @Override
        public void onFastForwardStart(MediaPlayer mediaPlayer, boolean wasPlaying) {
            LogUtils.i(DIALOG_TAG, "MediaPlayer FF_START (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(wasPlaying));
            if (wasPlaying) {
                completeAnalyticsEvent(mediaPlayer.getCurrentPosition());
            }
        }

        @Override
        public void onFastForwardStop(MediaPlayer mediaPlayer, boolean wasPlaying) {
            LogUtils.i(DIALOG_TAG, "MediaPlayer FF_STOP (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(wasPlaying));
            if (wasPlaying) {
                initializeAnalyticsEvent(mediaPlayer.getCurrentPosition());
            }
        }
        @Override
        public void onFastReverseStart(MediaPlayer mediaPlayer, boolean wasPlaying) {
            LogUtils.i(DIALOG_TAG, "MediaPlayer FR_START (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(wasPlaying));
            if (wasPlaying) {
                completeAnalyticsEvent(mediaPlayer.getCurrentPosition());
            }
        }



        @Override
        public void onFastReverseStop(MediaPlayer mediaPlayer, boolean wasPlaying) {
            LogUtils.i(DIALOG_TAG, "MediaPlayer FR_STOP (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(wasPlaying));
            if (wasPlaying) {
                initializeAnalyticsEvent(mediaPlayer.getCurrentPosition());
            }
        }

        @Override
        public void onScrubStart(MediaPlayer mediaPlayer, boolean wasPlaying) {
            LogUtils.i(DIALOG_TAG, "MediaPlayer SCRUB_START (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(wasPlaying));
            if (wasPlaying) {
                completeAnalyticsEvent(mediaPlayer.getCurrentPosition());
            }
        }

        @Override
        public void onScrubStop(MediaPlayer mediaPlayer, boolean wasPlaying) {
            LogUtils.i(DIALOG_TAG, "MediaPlayer SCRUB_STOP (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(wasPlaying));
            if (wasPlaying) {
                initializeAnalyticsEvent(mediaPlayer.getCurrentPosition());
            }
        }


        /**
         * Stores the full duration, so a page recreated after the video finished seeks to its end.
         */
        @Override
        public void onCompleted(MediaPlayer mediaPlayer) {
            completeAnalyticsEvent(mediaPlayer.getDuration());
        }

    }

    /**
     * Builds every page fragment when it is created, one per tutorial with indexes from 0, and
     * hands them out by index. It reads the outer bookId, so it has to be created after onCreate
     * has set that value.
     */
    private class TutorialViewPagerAdapter extends FragmentPagerAdapter {

        private int mCurrentPosition = -1;
        private final TutorialListModel tutorials;

        List<Fragment> fragments;

        TutorialViewPagerAdapter(FragmentManager fm, TutorialListModel tutorials) {
            super(fm);
            this.tutorials = tutorials;
            fragments = new ArrayList<>();
            int viewIndex = 0;
            for (TutorialModel tutorial : tutorials.getTutorials()){
                fragments.add(SinglePageTutoralFragment.newInstance(tutorial, viewIndex, bookId));
                viewIndex++;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }



        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast requires the container to be a CustomViewPager; any other container throws
            // ClassCastException.
            CustomViewPager vp = (CustomViewPager)container;
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Counts the same list that the fragments were built from, so the count matches the size
         * of the fragment list.
         */
        @Override
        public int getCount() {
            return tutorials.getTutorials().size();
        }

    }


}
