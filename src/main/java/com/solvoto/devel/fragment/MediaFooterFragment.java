package com.solvoto.devel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.storage.StorageItemNavigatorActivity;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.service.BrandingService;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.widgets.CustomAutocompleteTextView;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public abstract class MediaFooterFragment extends MediaUploadFragment {
    /**
     * True while the footer is in text-entry mode with the keyboard and top bar shown; flipped by
     * the close and text-message buttons.
     */
    private boolean isExpanded;
    /**
     * Read only in setView, so it must be set before the view is created to affect the video call
     * button.
     */
    private boolean canMakeVideoCalls;
    /**
     * Read only in setView; decides whether handleTextWatcher receives the comment box.
     */
    private boolean useTextWatcher;

    @BindView(R.id.top_bar_layout)
    RelativeLayout topBarLayout;
    @BindView(R.id.bottom_bar_layout)
    RelativeLayout bottomBarLayout;
    @BindView(R.id.plus)
    ImageView plusImage;
    @BindView(R.id.comment)
    CustomAutocompleteTextView commentText;
    @BindView(R.id.select_media)
    LinearLayout selectMediaLayout;
    @BindView(R.id.send)
    ImageView sendImage;
    @BindView(R.id.video_call)
    LinearLayout videoCallLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores the flag; a fresh one starts collapsed.
        if (savedInstanceState != null) {
            isExpanded = savedInstanceState.getBoolean("isExpanded");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The saved expanded state is applied to the keyboard and top bar first, then setView
        // styles the bars and installs listeners.
        setExpandedView();
        setView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isExpanded", isExpanded);
    }

    @OnClick(R.id.close_layout)
    public void closeListener() {
        // Toggles the flag and applies it, so a collapsed footer becomes expanded with the
        // keyboard shown, and the reverse.
        isExpanded = !isExpanded;
        setExpandedView();
    }

    @OnClick(R.id.send_layout)
    public void sendListener() {

        // Whitespace is trimmed, so "  hi " is sent as "hi" and an entry of only spaces counts as
        // empty.
        String messageText = commentText.getText().toString().trim();

        if (TextUtils.isEmpty(messageText)) {

            new MaterialDialog.Builder(getActivity())
                    .content(R.string.media_chooser_text_empty)
                    .positiveText(android.R.string.ok)
                    .show();

        } else {

            // The box is cleared before the subclass handles the message, so the text then exists
            // only in the argument.
            commentText.setText("");
            handleSendMessage(messageText);
        }
    }

    @OnClick(R.id.new_photo)
    public void newPhotoListener() {
        cameraIntentPhoto();
    }

    @OnClick(R.id.new_video)
    public void newVideoListener() {

        cameraIntentVideo(false, false);
    }

    @OnClick(R.id.text_message)
    public void textMessageListener() {
        isExpanded = !isExpanded;
        setExpandedView();
    }

    @OnClick(R.id.select_media)
    public void selectMediaListener() {
        PopupMenu popup = new PopupMenu(getActivity(), selectMediaLayout);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_media_options, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.choose_photo:
                        photoChooserIntent();
                        break;
                    case R.id.choose_video:
                        // The video chooser opens from here only when checkCameraPermission
                        // returns false.
                        if (!checkCameraPermission(getActivity(), SELECT_VIDEO)) {
                            videoChooserIntent();
                        }
                        break;
                }
                // Returning false leaves the click unconsumed by this listener; the chosen action
                // has already run.
                return false;
            }
        });
        popup.show();
    }

    @OnClick(R.id.attach_item)
    public void attachItemListener() {
        // With the storage feature off for this book id, no popup is shown and the file attachment
        // chooser opens directly.
        if (DatabaseService.isFeatureEnabled(getContext(), this.bookId, BookFeatureTypeEnum.STORAGE.getId())) {
            // The popup is anchored to the select-media view, the same anchor as the media menu.
            PopupMenu popup = new PopupMenu(getActivity(), selectMediaLayout);
            MenuInflater inflater = popup.getMenuInflater();
            // After inflating, the storage entry's title is replaced by the text from
            // BrandingService.replaceStorage.
            inflater.inflate(R.menu.popup_attachment_options, popup.getMenu());
            (popup.getMenu().findItem(R.id.choose_storage)).setTitle(BrandingService.replaceStorage(getActivity(), this.bookId, getString(R.string.media_chooser_choose_storage)));
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.choose_attachment:
                            attachmentChooserIntent();
                            break;
                        case R.id.choose_storage:
                            // Opens the storage navigator for this book; its result is delivered
                            // to this fragment under request code SELECT_STORAGE.
                            Intent intent = StorageItemNavigatorActivity.makeIntent(MediaFooterFragment.this.getContext(), bookId, 0, 0, getString(R.string.storage_attach_item_title), false, false);
                            MediaFooterFragment.this.startActivityForResult(intent, SELECT_STORAGE);
                            break;
                    }
                    return false;
                }
            });
            popup.show();
        } else {
            attachmentChooserIntent();
        }
    }

    @OnClick(R.id.video_call)
    public void videoCallListener() {
        this.handleVideoCall();
    }

    public abstract void handleTextWatcher(CustomAutocompleteTextView textView);

    public abstract void handleSendMessage(String comment);

    public abstract void handleTextExpanded(boolean isExpanded);

    public abstract void handleVideoCall();

    protected void highlightSendImage(int color) {
        // SRC_IN keeps the icon's shape and alpha but replaces its colours with the given one.
        sendImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    protected void hideSoftKeyboard() {
        // Hides the keyboard and the top bar, then reports the current isExpanded to the subclass
        // without changing it.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(commentText.getWindowToken(), 0);

        hideTopBar();
        handleTextExpanded(isExpanded);
    }

    protected void onSoftKeyboardHidden() {
        hideTopBar();
        // Unlike hideSoftKeyboard, this resets isExpanded to false and does not call
        // handleTextExpanded.
        this.isExpanded = false;
    }

    protected void hideTopBar() {
        topBarLayout.setVisibility(View.GONE);
    }

    protected void showTopBar() {
        topBarLayout.setVisibility(View.VISIBLE);
    }

    protected void setCanMakeVideoCalls(boolean canMakeVideoCall) {
        this.canMakeVideoCalls = canMakeVideoCall;
    }

    protected void showSoftKeyboard() {

        final InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested at once, but the keyboard request and the subclass callback run 100
        // ms later on the comment view's queue, so the callback sees isExpanded as it is then; the
        // top bar shows immediately.
        commentText.requestFocus();

        final Runnable showKeyboard = new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(commentText, 0);
                MediaFooterFragment.this.handleTextExpanded(isExpanded);
            }
        };
        commentText.postDelayed(showKeyboard, 100);

        showTopBar();
    }

    protected void setUseTextWatcher(boolean useTextWatcher) {
        this.useTextWatcher = useTextWatcher;
    }

    protected void setBottomBarVisibility(int visibility) {
        bottomBarLayout.setVisibility(visibility);
    }

    private void setExpandedView() {
        if (isExpanded) {
            showSoftKeyboard();
        } else {
            hideSoftKeyboard();
        }
    }

    private void setView() {
        RetrieveColor retrieveColor = ColorHelper.getColor(getContext(), this.bookId, RetrieveColor.RetrieveColorType.BOOK);
        // The book's background colour tints both the bottom bar and the plus icon.
        int sendImageColor = retrieveColor.getBackgroundColor();

        // The watcher is installed once per view creation, and only if enabled beforehand.
        if (useTextWatcher) {
            handleTextWatcher(commentText);
        }

        bottomBarLayout.setBackgroundColor(sendImageColor);
        plusImage.setColorFilter(sendImageColor, PorterDuff.Mode.SRC_IN);
        if (this.canMakeVideoCalls) {
            this.videoCallLayout.setVisibility(View.VISIBLE);
        } else {
            this.videoCallLayout.setVisibility(View.GONE);
        }

        // While the keyboard is open the bottom bar is hidden, and it comes back when the keyboard
        // closes.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // unbind sets bottomBarLayout to null, so a visibility event that arrives after
                // unbinding is ignored.
                if (MediaFooterFragment.this.bottomBarLayout != null) {
                    if (isOpen) {
                        MediaFooterFragment.this.bottomBarLayout.setVisibility(View.GONE);
                    } else {
                        MediaFooterFragment.this.bottomBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
