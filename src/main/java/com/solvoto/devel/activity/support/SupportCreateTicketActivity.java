/*
 * Hosts a screen where the user opens a new support topic in a community by sending either a text
 * message or a media attachment. The activity reads the book and community IDs from its intent and
 * styles its toolbar for the book. On first creation it places a fragment that receives both IDs
 * through its arguments. The fragment receives send and attachment callbacks from its media-footer
 * parent, checks the input and posts one add-topic request to the community service. Upload
 * progress and the result arrive on callbacks that hop to the UI thread; on success the screen
 * opens the new topic's detail view and finishes itself.
 */
package com.solvoto.devel.activity.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.api.request.CountingFileRequestBody;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.PostAddTopicWithMessageRequest;
import com.solvoto.devel.fragment.MediaFooterFragment;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.community.CommunityUserAddTopicWithMessageResponseModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.model.ui.CountingFileData;
import com.solvoto.devel.service.BrandingService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomAutocompleteTextView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import org.greenrobot.eventbus.EventBus;

public class SupportCreateTicketActivity extends AbstractActivity {

    private static final String LOG_TAG = SupportCreateTicketActivity.class.getName();
    /**
     * Both IDs travel as int extras under the same keys that onCreate and setupToolbar read back,
     * where 0 is used if an extra is absent.
     */
    public static Intent makeIntent(Context context, int bookId, int communityId) {
        Intent intent = new Intent(context, SupportCreateTicketActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("communityId", communityId);
        return intent;
    }

    public static class SupportCreateTicketFragment extends MediaFooterFragment {

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.list_empty)
        EmptyDataLayout emptyText;
        @BindView(R.id.community_footer)
        CardView communityFooter;
        /**
         * The IDs go into arguments so they are still there when the framework recreates the
         * fragment; onCreate reads them back from there.
         */
        public static SupportCreateTicketFragment newInstance(int bookId, int communityId) {
            SupportCreateTicketFragment fragment = new SupportCreateTicketFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("communityId", communityId);
            fragment.setArguments(args);
            return fragment;
        }
        /**
         * Target community for the new topic, set on every request.
         */
        private int communityId;

        /**
         * Set once upload progress is reported and cleared when the request succeeds or fails;
         * while it is set, a further media send is refused, but text sends are not checked.
         */
        private boolean pendingEndpointCall;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getArguments() is dereferenced directly, so the fragment must be created through
            // newInstance.
            bookId = getArguments().getInt("bookId");
            communityId = getArguments().getInt("communityId");
            setUseTextWatcher(true);
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The parent's returned view is ignored; this fragment inflates its own layout, binds
            // it and keeps the unbinder for later release.
            super.onCreateView(inflater, container, savedInstanceState);
            LogUtils.d(LOG_TAG, "onCreateView called");
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.support_create_ticket_layout, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            setupView();
            return rootView;
        }
        /**
         * Both of these footer callbacks do nothing on this screen.
         */
        @Override
        public void handleVideoCall() { }

        @Override
        public void handleTextExpanded(final boolean isTextExpanded) { }
        @Override
        public void handleMediaAttachment(Attachment attachment) {
            sendMessage("", attachment);
        }

        @Override
        public void handleSendMessage(String message) {
            // A plain message is wrapped in a TEXT-typed attachment, so sendMessage can branch on
            // the attachment type alone.
            Attachment attachment = new Attachment();
            attachment.setType(AttachmentTypeEnum.TEXT);

            sendMessage(message, attachment);
        }

        @Override
        public void handleTextWatcher(CustomAutocompleteTextView message) {
            message.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        highlightSendImage(activity.getBookColor());
                    } else {
                        highlightSendImage(ContextCompat.getColor(getContext(), R.color.color_gray));
                    }
                }
            });
        }

        private void setupView() {
            // The spinner takes the book colour and stays hidden until a send starts.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.GONE);
            emptyText.setWidgetIds(R.mipmap.ic_ticket_256dp, -1, R.string.support_create_ticket_hint);
        }

        /**
         * Checks the input, builds and posts one add-topic request. The callbacks may run off the
         * UI thread, so each posts its work to the activity's UI thread and checks isAdded() both
         * before posting and inside the runnable, because the fragment can detach in between.
         */
        public void sendMessage(String msgText, final Attachment attachment) {
            // A TEXT send with empty text, such as tapping send on a blank field, shows a dialog
            // and sends no request.
            if(TextUtils.isEmpty(msgText) && attachment.getType() == AttachmentTypeEnum.TEXT) {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.community_topic_add_message_empty)
                        .positiveText(android.R.string.ok)
                        .show();
                return;
            }

            PostAddTopicWithMessageRequest request = new PostAddTopicWithMessageRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setText(msgText);
            request.setAttachment(attachment);
            // Text sends show the spinner at once; media sends show it only when their upload
            // reaches 100 percent.
            if (AttachmentTypeEnum.TEXT == attachment.getType())  {
                progressLayout.setVisibility(View.VISIBLE);
            }
            // This applies only to non-TEXT sends, so the spinner shown just above is never left
            // visible by this early return.
            if (pendingEndpointCall && AttachmentTypeEnum.TEXT != attachment.getType())  {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.community_upload_in_progress)
                        .positiveText(android.R.string.ok)
                        .show();
                return;
            }
            // The first listener handles the request outcome; the second reports upload progress
            // for the attachment in bytes.
            V3CommunityService.getInstance(getContext()).addTopicWithMessage(request, new V3CommunityService.AddTopicWithMessageListener() {
                @Override
                public void onAddTopicSucceeded(final CommunityUserAddTopicWithMessageResponseModel response) {
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }

                    // On the UI thread: hide the spinner, clear the pending flag, close the
                    // keyboard, tell EventBus subscribers to refresh topics, open the new topic by
                    // its ID, then finish this screen so Back does not return to the composer.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);
                            pendingEndpointCall = false;

                            KeyboardUtils.hideKeyboard(getActivity());

                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);

                            final Intent i = SupportTopicDetailPagingActivity.makeIntent(getActivity(), bookId, communityId, response.getNewTopic().getId(), 0);
                            startActivity(i);

                            getActivity().finish();
                        }
                    });
                }

                @Override
                public void onAddTopicFailed() {
                    // The flag is cleared before the activity check, so it is reset even when the
                    // screen is already gone.
                    pendingEndpointCall = false;
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            // On failure only the spinner is hidden; no message is shown and the
                            // user stays on the composer.
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }, new CountingFileRequestBody.ProgressListener() {
                @Override
                public void transferred(final String filename, final long bytesRead, final long contentLength) {
                    if (getActivity() == null || !isAdded())  {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            // Each progress report marks the upload pending and replaces fileData
                            // with a fresh snapshot, which updateMediaProgress then renders.
                            pendingEndpointCall = true;

                            fileData = new CountingFileData();
                            fileData.setFilename(filename);
                            fileData.setProgress(bytesRead);
                            fileData.setTotal(contentLength);
                            fileData.setType(attachment.getType());

                            // Float math keeps the fraction: 512 of 1024 bytes gives 0.5 × 100 =
                            // 50, whereas long division would give 0 until the last byte.
                            final int progress = (int) ((float) fileData.getProgress() / fileData.getTotal() * 100.0F);

                            // At exactly 100 the bytes are all sent but the server response is
                            // still outstanding, so the spinner covers that wait.
                            if (progress == 100) {
                                progressLayout.setVisibility(View.VISIBLE);
                            }

                            updateMediaProgress(fileData);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        // The toolbar is set up on every create, recreation included.
        setupToolbar();
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation; adding another would stack a duplicate.
        if (savedInstanceState == null) {
            int bookId = getIntent().getIntExtra("bookId", 0);
            int communityId = getIntent().getIntExtra("communityId", 0);

            SupportCreateTicketFragment f = SupportCreateTicketFragment.newInstance(bookId, communityId);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, f)
                    .commit();
        }
    }

    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);

        showBackButton();
        // The title string is passed through the branding service with the book ID before display,
        // and the colours are also chosen for that book.
        setTitle(BrandingService.replaceSupportTopicBrandingSingular(this, bookId, getString(R.string.support_create_ticket)));
        setColorsForBook(bookId);
    }
}
