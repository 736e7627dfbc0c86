/*
 * Shows a technical-assistance form where the user writes a description, optionally gives an email
 * and attaches files, then sends it all as a feedback request. The activity reads siteId, bookId
 * and error extras from its intent, colours itself for the book or the site, and on first creation
 * hosts the nested fragment with bookId and error as arguments. The fragment binds its views,
 * collects attachments passed to handleMediaAttachment, checks input in submitListener and sends
 * the request through V3SiteService. It finishes the activity once the send is confirmed, and asks
 * the service to cancel a pending send whenever it pauses.
 */
package com.solvoto.devel.activity.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.book.ImageViewerActivity;
import com.solvoto.devel.activity.book.MediaViewerActivity;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.communication.site.SendFeedbackEmailRequest;
import com.solvoto.devel.fragment.MediaFragment;
import com.solvoto.devel.layout.AttachmentLayout;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.model.session.PlatformType;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.Utils;
import com.solvoto.devel.utils.ValidationUtils;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.RetrieveEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TechnicalAssistanceActivity extends AbstractActivity {

	public static final String LOG_TAG = TechnicalAssistanceActivity.class.getCanonicalName();

	/**
	 * No error extra is set here, so the fragment receives a null error and needs a description or
	 * an attachment before it will submit.
	 */
	public static Intent makeIntent(Context context, int siteId, int bookId){
		Intent intent = new Intent(context, TechnicalAssistanceActivity.class);
		intent.putExtra("siteId", siteId);
		intent.putExtra("bookId", bookId);
		return intent;
	}

	/**
	 * No id extras are set, so siteId and bookId both read as 0 and the site colours are used; a
	 * non-empty error alone is enough to allow sending.
	 */
	public static Intent makeIntent(Context context, String error){
		Intent intent = new Intent(context, TechnicalAssistanceActivity.class);
		intent.putExtra("error", error);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(LOG_TAG, "onCreate called");
		setupToolbar();
		
		// On recreation the fragment manager restores the existing fragment, so a new one is only
		// committed the first time and the restored one is not replaced.
		if (savedInstanceState == null){
			TechnicalAssistanceFragment fragment = TechnicalAssistanceFragment.newInstance(getIntent().getIntExtra("bookId", 0), getIntent().getStringExtra("error"));
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the keyboard first so it does not linger, then leaves through the
		// same path as the back key.
		if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.closeKeyboardIfShown(this);
			onBackPressed();
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed(){
		finish();
		// Must follow finish so the exit plays the backward slide animations instead of the
		// default transition.
		overridePendingTransition(R.anim.backward_left_to_right, R.anim.backward_right_to_left);
	}

	
	private void setupToolbar(){
		int siteId = getIntent().getIntExtra("siteId", 0);
		int bookId = getIntent().getIntExtra("bookId", 0);
		
		setTitle(getString(R.string.technical_assistance_title));
		showBackButton();
		// A missing bookId extra reads as 0, so anything not above 0 falls back to the site
		// colours.
		if (bookId > 0){
			setColorsForBook(bookId);
		}else{
			setColorsForSite();
		}
	}

	public static class TechnicalAssistanceFragment extends MediaFragment{

		/**
		 * Set in onAttach by casting the host context, so this fragment only works inside
		 * TechnicalAssistanceActivity; setupView and the attachment rows read its colours.
		 */
		private TechnicalAssistanceActivity activity;

		@BindView(R.id.scrollView)
		CustomScrollBarScrollView scrollView;
		@BindView(R.id.progress_bar)
		ProgressBar progressBar;
		@BindView(R.id.user_email_container)
		LinearLayout emailContainerLayout;
		@BindView(R.id.user_email_wrapper)
		TextInputLayout emailWrapper;
		@BindView(R.id.user_email)
		RetrieveEditText emailText;
		@BindView(R.id.description_wrapper)
		TextInputLayout descriptionWrapper;
		@BindView(R.id.description)
		RetrieveEditText descriptionText;
		@BindView(R.id.attachment_layout)
		LinearLayout attachmentLayout;
		@BindView(R.id.add_files)
		TextView addFilesButton;
		@BindView(R.id.submit)
		Button submitButton;

		private Unbinder unbinder;

		/**
		 * True for a logged-in user outside a single-book app; submitListener then skips email
		 * validation and sends no email.
		 */
		private boolean emailHidden;
		/**
		 * When non-empty, this error text alone lets a submission through and is sent along with
		 * the request.
		 */
		private String error;
		/**
		 * Attachments in the order added; only the first three paths reach the request.
		 */
		private List<Attachment> attachments;

		public static TechnicalAssistanceFragment newInstance(int bookId, String error) {
			TechnicalAssistanceFragment fragment = new TechnicalAssistanceFragment();
			Bundle args = new Bundle();
			args.putInt("bookId", bookId);
			args.putString("error", error);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			this.activity = (TechnicalAssistanceActivity) context;
		}

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.bookId = getArguments().getInt("bookId");
			this.error = getArguments().getString("error");
			// The list starts empty on every creation, including after the fragment is recreated.
			this.attachments = new ArrayList<>();
		}
		
		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			LogUtils.d(LOG_TAG, "onCreateView called");
			// Inflated with attachToRoot false because the fragment manager adds the returned view
			// to the container itself.
			View root = getActivity().getLayoutInflater().inflate(R.layout.technical_assistance_layout, container, false);
			unbinder = ButterKnife.bind(this, root);
			// Must run after bind, since setupView uses the bound fields.
			setupView();
			return root;
		}
		
		@Override
		public void onPause() {
			super.onPause();
			// Runs on every pause, not only on exit, so the service is asked to cancel work under
			// the "sendFeedbackEmail" tag whenever the screen goes to the background.
			V3SiteService.getInstance(getActivity()).cancel("sendFeedbackEmail");
		}

		@Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        // After this the bound fields are null, so nothing may touch the views until
	        // onCreateView binds them again.
	        unbinder.unbind();
	    }

		@Override
		public void handleMediaAttachment(Attachment attachment){
			// A file that passes the size check is stored and shown; a larger one only raises a
			// dialog and is never added to the list.
			if (validateAttachment(attachment)){
				attachments.add(attachment);
				setupAttachmentLayout(attachment);
			}else{
				new MaterialDialog.Builder(getContext())
						.content(R.string.technical_assistance_file_too_large)
						.positiveText(android.R.string.ok)
						.show();
			}
		}
		
		@OnClick(R.id.submit)
		public void submitListener(){
			SendFeedbackEmailRequest request = new SendFeedbackEmailRequest();
			request.setSessionId(AppUtils.getSessionId());
			// When the email field is visible it must validate; an invalid address puts an error
			// on the field and returns before the progress bar appears.
			if (!this.emailHidden){
				if (!ValidationUtils.isEmailValid(emailText.getText().toString())){
					emailText.setError(getString(R.string.technical_assistance_email_error));
					return;
				}
				request.setEmail(emailText.getText().toString());
			}
			// At least one of error, description or attachment is required; for example, an empty
			// form opened without an error extra shows the empty-content dialog and sends nothing.
			if (TextUtils.isEmpty(error) && TextUtils.isEmpty(descriptionText.getText().toString()) && attachments.size() == 0){
				new MaterialDialog.Builder(getContext())
						.content(R.string.technical_assistance_empty_error)
						.positiveText(android.R.string.ok)
						.show();
				return;
			}
			// Shown only once all checks pass; each service callback hides it again.
			progressBar.setVisibility(View.VISIBLE);
			request.setSiteId(AppUtils.getSiteId());
			if (!TextUtils.isEmpty(error)){
				request.setError(error);
			}
			if (!TextUtils.isEmpty(descriptionText.getText().toString())){
				request.setText(descriptionText.getText().toString());
			}
			// Attachments fill the three slots in list order; with four attachments, the fourth
			// path is not sent.
			if (attachments.size() == 1){
				request.setAttachment1(attachments.get(0).getPath());
			}else if (attachments.size() == 2){
				request.setAttachment1(attachments.get(0).getPath());
				request.setAttachment2(attachments.get(1).getPath());
			}else if (attachments.size() >= 3){
				request.setAttachment1(attachments.get(0).getPath());
				request.setAttachment2(attachments.get(1).getPath());
				request.setAttachment3(attachments.get(2).getPath());
			}
			request.setPlatform(PlatformType.ANDROID);
			// Combines the Android release with the device name in parentheses.
			request.setOsVersion(android.os.Build.VERSION.RELEASE + " (" + Utils.getDeviceName() + ")");
			request.setClientVersion("9.24");
			processSendFeedback(request);
		}

		private void setupView(){
			scrollView.setScrollBarColor(activity.getBookColor());
			submitButton.setBackgroundColor(activity.getBookColor());
			// The email field is shown in a single-book app or when no user is logged in, meaning
			// a session user id of 0 or below; otherwise it is hidden and emailHidden tells submit
			// to skip it.
			if (AppUtils.isSingleBookApp() || AppUtils.getSessionUserId() <= 0){
				emailContainerLayout.setVisibility(View.VISIBLE);
			}else{
				emailHidden = true;
				emailContainerLayout.setVisibility(View.GONE);
			}
			// Both text fields receive the book colour along with their wrapper layouts, the same
			// colour as the scroll bar and submit button.
			emailText.setupView(getContext(), emailWrapper, activity.getBookColor());
			descriptionText.setupView(getContext(), descriptionWrapper, activity.getBookColor());
		}

		@OnClick(R.id.add_files)
		public void addFilesListener(){
			// The popup is anchored to the add-files button, and each menu item calls the matching
			// chooser method.
			PopupMenu popupMenu = new PopupMenu(getActivity(), this.addFilesButton);
			popupMenu.getMenuInflater().inflate(R.menu.popup_files_options, popupMenu.getMenu());
			popupMenu.setOnMenuItemClickListener(new
													 PopupMenu.OnMenuItemClickListener() {
														 @Override
														 public boolean onMenuItemClick(MenuItem item) {
															 switch (item.getItemId()) {
																 case R.id.choose_file:
																	 attachmentChooserIntent();
																	 break;
																 case R.id.choose_photo:
																	 photoChooserIntent();
																	 break;
																 case R.id.choose_video:
																	 videoChooserIntent();
																	 break;
															 }
															 return false;
														 }
													 });

			popupMenu.show();
		}

		private void setupAttachmentLayout(final Attachment attachment){
			// The container is made visible on each add; removeVideoAttachment hides it again once
			// the list is empty.
			attachmentLayout.setVisibility(View.VISIBLE);
			AttachmentLayout layout = new AttachmentLayout(getActivity(), attachment, activity.getBookColorLightTint(), activity.getBookColorDarkTint());
			// The attachment is used as the row's tag so the close handler can find exactly this
			// row later.
			layout.setTag(attachment);
			layout.showCloseIcon();
			layout.setListener(new AttachmentLayout.AttachmentListener() {
				@Override
				public void onAttachmentClosed() {
					View view = attachmentLayout.findViewWithTag(attachment);
					// The row is only removed, and the attachment dropped, while it is still
					// present, so a repeated close event does nothing.
					if (view != null){
						attachmentLayout.removeView(view);
						removeVideoAttachment(attachment);
					}
				}

				@Override
				public void onAttachmentSelected() {
					// Images open in the viewer only when they have a URI; videos open in the
					// media viewer; any other type does nothing when tapped.
					if (attachment.getType().equals(AttachmentTypeEnum.IMAGE)) {
						if (attachment.getUri() != null) {
							Intent intent = ImageViewerActivity.makeIntent(getActivity(), attachment.getUri());
							startActivity(intent);
						}
					} else if (attachment.getType().equals(AttachmentTypeEnum.VIDEO)){
						Intent intent = MediaViewerActivity.makeIntent(getContext(), attachment.getType().toString(), attachment.getUri().toString(), attachment.getId(), -1);
						startActivity(intent);
					}
				}

				@Override
				public void onAttachmentDownload() {

				}
			});
			layout.bindData();
			// Inserted at index 0, so the newest attachment appears at the top of the list.
			attachmentLayout.addView(layout, 0);
		}
		
		private void removeVideoAttachment(final Attachment attachment){
			// Deletes the file at the attachment's URI path whatever its type, then drops the
			// attachment from the list; remove matches by equals.
			if (attachment != null && attachment.getUri() != null){
				File file = new File(attachment.getUri().getPath());
				file.delete();
			}
			attachments.remove(attachment);
			if (attachments.size() == 0){
				attachmentLayout.setVisibility(View.GONE);
			}
		}

		private boolean validateAttachment(Attachment attachment){
			File file = new File(attachment.getPath());
			long fileSizeInBytes = file.length();
			// Integer division rounds down, so 10,485,759 bytes gives 9 and passes, while
			// 10,485,760 bytes gives 10 and is rejected; a path with no file has length 0 and
			// passes.
			long fileSizeInMB = fileSizeInBytes / (1024 * 1024);
			return !(fileSizeInMB >= 10);
		}

		private void processSendFeedback(SendFeedbackEmailRequest request){
			V3SiteService.getInstance(getContext()).sendFeedbackEmail(request, new V3SiteService.SendFeedbackEmailListener() {
				@Override
				public void onFeedbackSent() {
					// Each callback posts its view work through runOnUiThread, so the progress bar
					// and dialogs are only touched on the main thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
							new MaterialDialog.Builder(getContext())
								.content(R.string.technical_assistance_ticket_sent)
								.positiveText(android.R.string.ok)
								.onPositive(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
										// Confirming the success dialog closes the whole activity.
										getActivity().finish();
									}
								})
								.show();
						}
					});
				}
				@Override
				public void onFailure() {
					// On failure only the progress bar is hidden; the form, its text and its
					// attachments stay as they were, so the user can submit again.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					});
				}
			});
		}
	}

	
}
