/*
 * Shows one book member's contact details in a list, inside a host screen that only adds a back
 * button and book colours. The activity passes bookId and userId from its intent into
 * ContactDetailsFragment and adds that fragment once. When recreated, the fragment restores from
 * the local database, and otherwise it asks the server; either way it builds a
 * ContactDetailsRecyclerAdapter. A field request made from the list sends an access request, and
 * the reply rebuilds the list. Server replies are posted to the UI thread and applied only while
 * the fragment is added.
 */
package com.solvoto.devel.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.solvoto.devel.adapter.ContactDetailsRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.GetContactDetailsRequest;
import com.solvoto.devel.communication.book.ProfileFieldAccessRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.contact.ContactDetailsHashModel;
import com.solvoto.devel.model.contact.ContactDetailsModel;
import com.solvoto.devel.model.user.UserProfileFieldSharedStatusEnum;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

public class ContactDetailsActivity extends AbstractActivity {

    private static final String LOG_TAG = ContactDetailsActivity.class.getName();

    /**
     * Both ids are stored as int extras under the same keys that onCreate and setupToolbar read
     * back, and a missing extra reads as 0.
     */
    public static Intent makeIntent(Context context, int bookId, int userId) {
        Intent intent = new Intent(context, ContactDetailsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();
        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // first creation avoids a second copy in the container.
        if (savedInstanceState == null) {
            ContactDetailsFragment fragment = ContactDetailsFragment.newInstance(
                    getIntent().getIntExtra("bookId", 0),
                    getIntent().getIntExtra("userId", 0));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    private void setupToolbar () {
        int bookId = getIntent().getIntExtra("bookId", 0);
        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * ContactDetailsPagingActivity also hosts this fragment directly as a tab, building it through
     * newInstance.
     */
    public static class ContactDetailsFragment extends AbstractFragment {

        private Unbinder unbinder;
        /**
         * Created in onCreate and used only on the restore path in fetchContactFromDB.
         */
        private BookAllModelDataManager dataManager;

        private int bookId;
        private int userId;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;
        @BindView(R.id.list_empty)
        EmptyDataLayout emptyText;

        private LinearLayoutManager layoutManager;

        public ContactDetailsFragment() {
        }

        /**
         * The ids travel in the arguments bundle, which survives recreation, and onCreate reads
         * them back from there. A fragment built with the bare constructor has no arguments for
         * onCreate to read.
         */
        public static ContactDetailsFragment newInstance(int bookId, int userId) {
            ContactDetailsFragment fragment = new ContactDetailsFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("userId", userId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //noinspection ConstantConditions
            this.bookId = getArguments().getInt("bookId");
            this.userId = getArguments().getInt("userId");
            dataManager = new BookAllModelDataManager(getContext());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            // Inflates through the activity's inflater rather than the one passed in, and does not
            // attach the root, since the framework adds the returned view itself.
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.recycler_view_layout, container, false);
            // Binding must happen before setupView, which uses the bound views.
            unbinder = ButterKnife.bind(this, rootView);
            setupView();
            // A non-null state means the fragment is being recreated, so the cached database copy
            // is tried before the network.
            if (savedInstanceState != null) {
                fetchContactFromDB();
            } else {
                loadContactDetails();
            }
            return rootView;
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // Nulls the bound views. The unbinder exists only once onCreateView has run.
            unbinder.unbind();
        }

        private void setupView() {
            // The spinner and the scrollbar take the book colour from the hosting activity, and
            // the spinner stays visible until data arrives.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            listView.setScrollBarColor(activity.getBookColor());
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);
        }

        private void loadContactDetails() {
            progressLayout.setVisibility(View.VISIBLE);
            GetContactDetailsRequest request = new GetContactDetailsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);
            request.setUserId(userId);
            // The listener can fire after the fragment has gone. Each callback therefore returns
            // early if there is no activity, and then, on the UI thread, checks isAdded before
            // touching any view.
            V3BookService.getInstance(getContext()).getContactDetails(request, new V3BookService.BookContactDetailsListener() {
                @Override
                public void onBookContactDetails(ContactDetailsModel model) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                initializeAdapter(model);
                            }
                        }
                    });
                }

                @Override
                public void onBookContactDetailsFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                // On failure only the spinner is hidden, and the list keeps
                                // whatever adapter it had, or none.
                                progressLayout.setVisibility(View.GONE);
                                //TODO
                                //show empty state
                            }
                        }
                    });
                }
            });
        }

        /**
         * Marks fieldId as REQUESTED for the signed-in user viewing userId in this book. The reply
         * carries a full ContactDetailsModel, which replaces the whole list.
         */
        private void updateSharedField (int fieldId) {
            progressLayout.setVisibility(View.VISIBLE);
            ProfileFieldAccessRequest request = new ProfileFieldAccessRequest();
            request.setSessionId(AppUtils.getSessionId());
            // The viewer is the signed-in user, while userId is the contact whose field is being
            // asked for.
            request.setViewerUserId(AppUtils.getSessionUserId());
            request.setUserId(userId);
            request.setBookId(bookId);
            request.setFieldId(fieldId);
            request.setState(UserProfileFieldSharedStatusEnum.REQUESTED.getId());
            V3BookService.getInstance(getContext()).updateFieldAccess(request, new V3BookService.BookContactDetailsListener() {
                @Override
                public void onBookContactDetails(ContactDetailsModel model) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                                initializeAdapter(model);
                            }
                        }
                    });
                }

                @Override
                public void onBookContactDetailsFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                                //TODO
                                //show empty state
                            }
                        }
                    });
                }
            });
        }

        private void fetchContactFromDB() {
            // Falls back to the network when there is no row, no data or no user, because
            // initializeAdapter dereferences getUser.
            ContactDetailsHashModel detailsHashModel = dataManager.selectContactDetails(userId, bookId);
            if (detailsHashModel == null || detailsHashModel.getData() == null || detailsHashModel.getData().getUser() == null) {
                loadContactDetails();
            } else {
                initializeAdapter(detailsHashModel.getData());
            }
        }

        /**
         * Called by the database path, the first load and field-access replies, so every reply
         * rebuilds the adapter from scratch and resets the title.
         */
        private void initializeAdapter(ContactDetailsModel contactDetailsModel) {
            progressLayout.setVisibility(View.GONE);
            //TODO
            //show empty state in some cases?

            if (TextUtils.isEmpty(contactDetailsModel.getUser().getFirstName()) || TextUtils.isEmpty(contactDetailsModel.getUser().getLastName())) {
                String defaultTitle = getString(R.string.survey_user_no_name, Integer.toString(contactDetailsModel.getUser().getId()));
                getActivity().setTitle(defaultTitle);
            } else {
                String userName = contactDetailsModel.getUser().getFirstName();
                String userLastName = contactDetailsModel.getUser().getLastName();
                String title = userName + "  " + userLastName;
                getActivity().setTitle(title);

            }

            ContactDetailsRecyclerAdapter adapter = new ContactDetailsRecyclerAdapter(getContext(), bookId, contactDetailsModel);
            // A request made from a row goes back through updateSharedField, whose reply comes
            // back into initializeAdapter.
            adapter.setListener(new ContactDetailsRecyclerAdapter.RequestFieldListener() {
                @Override
                public void requestField(int fieldId) {
                    updateSharedField(fieldId);
                }
            });
            listView.setAdapter(adapter);
        }
    }
}
