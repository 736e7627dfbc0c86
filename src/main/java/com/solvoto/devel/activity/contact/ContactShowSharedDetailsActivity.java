/*
 * Shows which profile fields the session user shares with one other user in a book, and lets each
 * field's state be changed. The activity reads bookId and userId from its intent, colors its
 * toolbar for that book, and on first creation adds the fragment that does the work. The fragment
 * inflates a recycler layout, binds its views, and requests field access from V3BookService. Each
 * successful response builds a new adapter, and the adapter's share callback sends an update whose
 * returned model builds the adapter again. Service callbacks move to the UI thread and drop the
 * result once the fragment has lost its activity or view.
 */
package com.solvoto.devel.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.ContactSharedProfileFieldRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.ProfileFieldAccessRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.contact.ContactDetailsModel;
import com.solvoto.devel.model.user.UserProfileFieldSharedStatusEnum;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class ContactShowSharedDetailsActivity extends AbstractActivity {
    private static String LOG_TAG = ContactShowSharedDetailsActivity.class.getSimpleName();

    /**
     * The keys "bookId" and "userId" must match those read in onCreate and setupToolbar. A missing
     * extra reads as 0.
     */
    public static Intent makeIntent(Context context, int bookId, int userId) {
        Intent intent = new Intent(context, ContactShowSharedDetailsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // On a restore the fragment manager re-adds the saved fragment, so adding here again would
        // put a second copy in the container.
        if (savedInstanceState == null) {
            ContactShowSharedDetailsFragment fragment = ContactShowSharedDetailsFragment.newInstance(
                    getIntent().getIntExtra("bookId", 0),
                    getIntent().getIntExtra("userId", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);
        showBackButton();
        getToolbar().setTitle(getString(R.string.contacts_details_tab_title));
        setColorsForBook(bookId);
    }

    public static class ContactShowSharedDetailsFragment extends AbstractFragment {

        /**
         * The ids travel as arguments so they survive fragment recreation, and onCreate reads them
         * back.
         */
        public static ContactShowSharedDetailsFragment newInstance(int bookId, int userId) {
            ContactShowSharedDetailsFragment fragment = new ContactShowSharedDetailsFragment();

            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("userId", userId);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * These fields are package-visible because the binding class assigns and clears them
         * directly.
         */
        @BindView(R.id.list) CustomScrollBarRecyclerView listView;
        @BindView(R.id.progress_bar_layout) RelativeLayout progressLayout;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.list_empty) EmptyDataLayout emptyText;

        private int bookId;
        private int userId;

        private Unbinder unbinder;
        private LinearLayoutManager layoutManager;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This relies on the arguments set by newInstance.
            bookId = getArguments().getInt("bookId");
            userId = getArguments().getInt("userId");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = getActivity().getLayoutInflater().inflate(R.layout.recycler_view_layout,
                    container, false);
            // The unbinder is kept so onDestroyView can clear the bound views.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            // The request runs each time the view is created, not once per fragment.
            loadContactDetails();
            return view;
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // After this the bound view fields are null, which is why the callbacks below check
            // getView or isAdded before touching them.
            unbinder.unbind();
        }

        private void setupView() {
            // SRC_IN keeps the spinner's shape but paints it in the book color.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.VISIBLE);
            emptyText.setWidgetIds(R.mipmap.account_card_details_256dp, R.string.empty_contact_profile_title, R.string.empty_contacts_no_user_profile);
            emptyText.setVisibility(View.GONE);
            listView.setScrollBarColor(activity.getBookColor());
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);
        }

        private void loadContactDetails() {
            progressLayout.setVisibility(View.VISIBLE);

            // The session user owns the fields, and userId is the viewer whose access is being
            // queried.
            final ProfileFieldAccessRequest request = new ProfileFieldAccessRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);
            request.setViewerUserId(userId);
            request.setUserId(AppUtils.getSessionUserId());

            // The listener may be called off the UI thread, so each branch hops to it with
            // runOnUiThread.
            V3BookService.getInstance(getContext()).getRequestorsFieldAccess(request, new V3BookService.BookContactDetailsListener() {
                @Override
                public void onBookContactDetails(final ContactDetailsModel model) {
                    // Once detached there is no activity to post to, so the result is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getView is null after onDestroyView, and so are the bound fields
                            // that initializeAdapter uses.
                            if (getView() != null) {
                                initializeAdapter(model);
                            }
                        }
                    });
                }

                @Override
                public void onBookContactDetailsFailed() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure only the spinner is hidden. The list keeps whatever
                            // adapter it had.
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * The update sends one field id and the numeric id of its new state. A successful response
         * carries the full model, which replaces the whole adapter.
         */
        private void updateSharedField(int fieldId, UserProfileFieldSharedStatusEnum newState) {
            progressLayout.setVisibility(View.VISIBLE);

            final ProfileFieldAccessRequest request = new ProfileFieldAccessRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setBookId(bookId);
            request.setViewerUserId(userId);
            request.setFieldId(fieldId);
            // The enum's id, not its ordinal or name, is what the request carries.
            request.setState(newState.getId());

            V3BookService.getInstance(getContext()).updateFieldAccess(request, new V3BookService.BookContactDetailsListener() {
                @Override
                public void onBookContactDetails(final ContactDetailsModel model) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                progressLayout.setVisibility(View.GONE);
                                initializeAdapter(model);
                            }
                        }
                    });
                }

                @Override
                public void onBookContactDetailsFailed() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Every call builds a fresh adapter, so the list always reflects the latest model from
         * either request.
         */
        private void initializeAdapter(ContactDetailsModel selectedContact) {
            progressLayout.setVisibility(View.GONE);
            final ContactSharedProfileFieldRecyclerAdapter adapter = new ContactSharedProfileFieldRecyclerAdapter(getContext(), selectedContact, bookId, userId);
            // The listener closes over this fragment, so a share tap leads back to
            // updateSharedField.
            adapter.setListener(new ContactSharedProfileFieldRecyclerAdapter.ShareListener() {
                @Override
                public void shareField(int fieldId, UserProfileFieldSharedStatusEnum newState) {
                    updateSharedField(fieldId, newState);
                }
            });
            // An item count of exactly 1 shows the empty layout over the list, and the adapter is
            // still attached. Only setupView sets this layout back to GONE.
            if (adapter.getItemCount() == 1) {
                emptyText.setVisibility(View.VISIBLE);
            }
            listView.setAdapter(adapter);
        }
    }
}
