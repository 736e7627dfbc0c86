/*
 * Shows a per-book user profile form. The activity reads a book id and a registration flag from
 * its intent, sets the toolbar title and colours, and places one fragment in its container. The
 * fragment rebuilds its section layouts from the locally stored profile config on every resume and
 * tears them down on every pause. It updates shown values from field-updated events and sends all
 * current field values to the library service. In registration mode it also shows the book banner
 * and tutorials and adds register and back buttons, and it finishes with RESULT_OK only after a
 * successful send when all required fields pass validation.
 */
package com.solvoto.devel.activity.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3LibraryService;
import com.solvoto.devel.communication.library.PutPerUserBookInformation;
import com.solvoto.devel.dataManagers.TutorialsDataManager;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dialog.TutorialFeatureDialogFragment;
import com.solvoto.devel.events.UserProfileFieldUpdatedEvent;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.layout.UserDataFieldsRegisterLayout;
import com.solvoto.devel.layout.UserProfileFieldLayout;
import com.solvoto.devel.layout.UserProfileSectionLayout;
import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.book.UserProfileSectionConfigModel;
import com.solvoto.devel.model.site.TutorialListModel;
import com.solvoto.devel.model.site.TutorialScopeEnum;
import com.solvoto.devel.model.user.BookUserProfileConfigResponseHashModel;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;
import com.solvoto.devel.model.user.UserProfileConfigInputTypeEnum;
import com.solvoto.devel.model.user.UserProfileFieldConfigModel;
import com.solvoto.devel.model.user.UserProfileFieldValue;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.solvoto.devel.widgets.EmptyDataLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDataProfileActivity extends AbstractActivity {
    @BindView(R.id.appBar) AppBarLayout appBarLayout;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Both extras are read back in onCreate under the same keys. A caller that needs the outcome
     * has to start this activity for a result, because the fragment sets RESULT_OK on a successful
     * registration.
     */
    public static Intent makeIntent(Context context, int bookId, boolean showRegistration) {
        Intent result = new Intent(context, UserDataProfileActivity.class);
        result.putExtra("bookId", bookId);
        result.putExtra("showRegistration", showRegistration);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing bookId extra becomes 0 here and is then passed on explicitly. The fragment's
        // own -1 default therefore applies only when its arguments lack the key.
        int bookId = getIntent().getIntExtra("bookId", 0);
        boolean showRegistration = getIntent().getBooleanExtra("showRegistration", false);

        setupToolbar();

        // The fragment receives copies of both extras as arguments rather than reading the
        // activity's intent itself.
        UserDataProfileFragment userDataProfileFragment = UserDataProfileFragment.newInstance(bookId, showRegistration);
        // Using replace leaves at most one fragment in the container, built from the extras above.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, userDataProfileFragment).commit();
    }

    private void setupToolbar() {
        // The toolbar uses the last viewed book from preferences, not the bookId extra, for both
        // its colours and its title.
        int lastBookViewed = RetrievePreferences.getLastBookViewed(this);
        setColorsForBook(lastBookViewed);
        // When no config or data is stored for that book, the title is formatted with an empty
        // string in place of the book title.
        BookConfigHashModel bookConfig = new BookAllModelDataManager(this).selectBookConfigById(lastBookViewed);

        //set book title
        setTitle(getString(R.string.profile_registration, (bookConfig != null && bookConfig.getData() != null) ? bookConfig.getData().getTitle() : ""));
        // The back button is shown only when AppUtils reports a single-book app.
        if(AppUtils.isSingleBookApp()){
            showBackButton();
        }
    }

    /**
     * It is a static nested class with a no-argument constructor so the system can recreate it,
     * with the values coming back from its arguments bundle.
     */
    public static class UserDataProfileFragment extends AbstractFragment {
        private static final String LOG_TAG = "UserDataProfileActivity$UserDataProfileFragment";

        /**
         * All nine fields are set by ButterKnife.bind in onCreateView and nulled through the
         * unbinder in onDestroyView, so they are usable only between those two calls.
         */
        @BindView(R.id.book_image_layout) RelativeLayout bookDataLayout;
        @BindView(R.id.book_cover_image) ImageView bookCoverImage;
        @BindView(R.id.book_image) ImageView bookImage;
        @BindView(R.id.book_title) TextView bookTitle;
        @BindView(R.id.scrollView) CustomNestedScrollBarView scrollView;
        @BindView(R.id.progress_bar_layout) RelativeLayout progressBarLayout;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.empty) EmptyDataLayout emptyLayout;
        @BindView(R.id.sections_layout) LinearLayout sectionsLayout;

        private Unbinder unbinder;
        /**
         * Both values are read from the arguments in onCreate. bookId selects the book config and
         * the profile data, and showRegistration switches between registration mode and plain
         * editing.
         */
        private int bookId;
        private boolean showRegistration;

        public static UserDataProfileActivity.UserDataProfileFragment newInstance(int bookId, boolean showRegistration) {
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putBoolean("showRegistration", showRegistration);

            UserDataProfileActivity.UserDataProfileFragment fragment = new UserDataProfileActivity.UserDataProfileFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // A missing key yields -1 here, although newInstance always puts both keys.
            bookId = getArguments().getInt("bookId", -1);
            showRegistration = getArguments().getBoolean("showRegistration", false);

            // The isRegistered check stops EventBus from rejecting a second registration of the
            // same subscriber if onCreate runs again for this instance.
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.user_data_profile_page, container, false);
            // Binding must happen before setupView, which reads and styles the bound views.
            unbinder = ButterKnife.bind(this, view);

            setupView();

            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Sections are rebuilt on each resume, so they show the stored config at that moment.
            // Because onPause removes them first, repeated resumes do not stack duplicate
            // sections.
            buildLayout();
        }

        @Override
        public void onPause() {
            super.onPause();
            destroyLayouts();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // After unbind the bound views are null. Unregistering in the same call stops
            // onMessageEvent, which reads sectionsLayout, from being delivered later.
            unbinder.unbind();
            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Delivered on the main thread because it edits views. For every type except BOOLEAN and
         * COMBO, the new text is pushed into the field layout whose id matches, and those two
         * types leave their layouts as they are. Outside registration mode every event also sends
         * all field values, so each edit is saved at once.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(UserProfileFieldUpdatedEvent event) {
            LogUtils.d(LOG_TAG, "received event FIELD_UPDATED");
            if(UserProfileConfigInputTypeEnum.BOOLEAN != event.getType() && UserProfileConfigInputTypeEnum.COMBO != event.getType()){
                for (int i = 0; i < sectionsLayout.getChildCount(); i++) {
                    if(sectionsLayout.getChildAt(i) instanceof UserProfileSectionLayout){
                        UserProfileSectionLayout sectionLayout = (UserProfileSectionLayout) sectionsLayout.getChildAt(i);
                        UserProfileFieldLayout fieldLayout = sectionLayout.getFieldlayout(event.getId());
                        // the field belongs to only one of the sections
                        if(fieldLayout != null) {
                            fieldLayout.setFieldValueText(event.getValue());
                        }
                    }
                }
                // Runs once after all sections are scanned, whether or not a matching field was
                // found.
                sectionsLayout.refreshDrawableState();
            }
            if(!showRegistration){
                updateFields();
            }

        }

        /**
         * Lets each section release its field layouts before the container drops all its children.
         * removeAllViews also removes the register layout added in registration mode.
         */
        private void destroyLayouts(){
            for (int i = 0; i < sectionsLayout.getChildCount(); i++) {
                if(sectionsLayout.getChildAt(i) instanceof UserProfileSectionLayout){
                    UserProfileSectionLayout sectionLayout = (UserProfileSectionLayout) sectionsLayout.getChildAt(i);
                    sectionLayout.destroyFieldLayouts();
                }
            }
            sectionsLayout.removeAllViews();
        }

        /**
         * Runs once per view creation, before the first buildLayout. The spinner stays visible
         * until buildLayout hides it, and the empty view stays hidden unless no profile config is
         * found.
         */
        private void setupView() {
            //setup progress bar layout
            this.progressBarLayout.setVisibility(View.VISIBLE);
            // The spinner and the scrollbar are both tinted with the book colour taken from
            // activity.
            progressBar.getIndeterminateDrawable().setColorFilter(this.activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            scrollView.setScrollBarColor(this.activity.getBookColor());

            //setup empty layout
            this.emptyLayout.setVisibility(View.GONE);
            emptyLayout.setWidgetIds(R.mipmap.ic_empty_96dp, R.string.empty_profile_title, R.string.empty_profile_fields);

            // The banner is filled only in registration mode. Otherwise the whole banner block is
            // hidden below.
            if (showRegistration) {

                //Setup the book banner
                BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(getContext());
                BookConfigHashModel bookConfigHashModel = bookAllModelDataManager.selectBookConfigById(bookId);
                if (bookConfigHashModel != null && bookConfigHashModel.getData() != null) {
                    BookConfigModel bookConfigModel = bookConfigHashModel.getData();
                    // Picasso loads the wide cover and the rounded icon into the two image views
                    // without blocking this method.
                    Picasso.with(getActivity()).load(bookConfigModel.getWideCoverImageUrl()).into(this.bookCoverImage);
                    Picasso.with(getActivity()).load(bookConfigModel.getRoundedIconUrl()).into(this.bookImage);
                    bookTitle.setText(bookConfigModel.getTitle());

                    //tutorials registration
                    TutorialListModel registrationTutorialsModel = DatabaseService.getRegistrationTutorial(this.getContext(), bookId);
                    // Tutorials are set up only when a registration tutorial is stored for this
                    // book, and showTutorials runs right after initTutorials.
                    if(registrationTutorialsModel != null) {
                        activity.initTutorials(bookId, registrationTutorialsModel, new TutorialFeatureDialogFragment.TutorialFeatureVisibleListener() {
                            @Override
                            public void tutorialFeatureVisible(int tutorialFeatureId) {
                            }

                            @Override
                            public void tutorialCompleted() {
                                TutorialsDataManager tutorialsDataManager = new TutorialsDataManager(getContext());
                                // On completion the registration-viewed flag is set to true only
                                // when verify returns true for this book's scope.
                                if(tutorialsDataManager.verify(TutorialScopeEnum.BOOK, bookId)) {
                                    tutorialsDataManager.updateViewedRegistrationViewed(TutorialScopeEnum.BOOK, bookId, true);
                                }
                            }
                        });
                        activity.showTutorials();
                    }
                }
            } else {
                bookDataLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Reads the stored profile config for bookId. When the response, its data or its section
         * list is null, the empty view is shown instead. Sections with no fields are skipped in
         * both modes. For example, sections with 3, 0 and 2 fields yield two section layouts, plus
         * the register layout added last in registration mode.
         */
        private void buildLayout() {
            //get user profile sections and fields for this book
            BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(getActivity());
            BookUserProfileConfigResponseHashModel bookUserProfileConfigResponseHashModel = bookAllModelDataManager.selectUserDataProfile(bookId);

            if(bookUserProfileConfigResponseHashModel != null && bookUserProfileConfigResponseHashModel.getData() != null && bookUserProfileConfigResponseHashModel.getData().getSections() != null){
                ArrayList<UserProfileSectionConfigModel> sectionModels = bookUserProfileConfigResponseHashModel.getData().getSections();

                if(showRegistration){

                    for (UserProfileSectionConfigModel section: sectionModels) {
                        if(section.getFields().size() > 0) {
                            // The boolean argument is true here and false in the other loop, which
                            // is the only difference between the two loops apart from the register
                            // layout.
                            UserProfileSectionLayout sectionLayout = new UserProfileSectionLayout(activity, section, true);
                            sectionsLayout.addView(sectionLayout);
                        }
                    }
                    //add register button layout
                    UserDataFieldsRegisterLayout registerLayout = new UserDataFieldsRegisterLayout(this.getContext(), activity.getBookColor());
                    // Register only sends the values. Finishing with RESULT_OK happens later, in
                    // onSucceeded, and only once validate passes.
                    registerLayout.getRegisterButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateFields();
                        }
                    });
                    registerLayout.getBackButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Back finishes the activity without setting a result.
                            getActivity().finish();
                        }
                    });
                    sectionsLayout.addView(registerLayout);

                } else {
                    for (UserProfileSectionConfigModel section: sectionModels) {
                        if(section.getFields().size() > 0) {
                            UserProfileSectionLayout sectionLayout = new UserProfileSectionLayout(activity, section, false);
                            sectionsLayout.addView(sectionLayout);
                        }
                    }
                }

            } else {
                this.emptyLayout.setVisibility(View.VISIBLE);
            }

            // The spinner is hidden in both branches once building is done.
            this.progressBarLayout.setVisibility(View.GONE);
        }

        /**
         * Collects one value per field layout across all sections and sends them together with the
         * session id, user id and book id. Each callback first checks getActivity, isAdded and
         * isDetached and does nothing if the fragment is no longer attached, because the callback
         * may arrive after the fragment has gone.
         */
        private void updateFields() {
            PutPerUserBookInformation putPerUserBookInformation = new PutPerUserBookInformation();
            putPerUserBookInformation.setSessionId(AppUtils.getSessionId());
            putPerUserBookInformation.setUserId(AppUtils.getSessionUserId());
            putPerUserBookInformation.setBookId(bookId);
            putPerUserBookInformation.setProfileFields(getProfileFieldValues());

            V3LibraryService.getInstance(getContext()).putPerUserBookInformation(putPerUserBookInformation, new V3LibraryService.PutUserBookInformationListener() {
                @Override
                public void onSucceeded(BookUserStateResponseHashModel bookHashModel) {
                    if(getActivity() == null || !isAdded() || isDetached()) {
                        return;
                    }
                    // Posted to the UI thread because it touches the activity and, through
                    // validate, the section views and dialogs.
                    getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Validation runs after the server has accepted the values. An
                                // incomplete registration is therefore still sent, but the screen
                                // stays open and shows the error dialog from validate.
                                if(showRegistration && validate()) {
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            }
                        });
                }

                @Override
                public void onError() {
                    if(getActivity() == null || !isAdded() || isDetached()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again inside the Runnable because the fragment can
                                // detach between posting and running.
                                if(getActivity() == null || !isAdded()) {
                                    return;
                                }
                                new MaterialDialog.Builder(getActivity())
                                        .content(getString(R.string.network_generic_error))
                                        .positiveText(android.R.string.ok)
                                        .show();
                            }
                        });
                }
            });
        }

        /**
         * Values are collected in view order, section by section, and the register layout is
         * skipped by the instanceof check. When no sections are built, as after onPause, the list
         * is empty.
         */
        private ArrayList<UserProfileFieldValue> getProfileFieldValues() {
            ArrayList<UserProfileFieldValue> result = new ArrayList<>();
            for (int i = 0; i < sectionsLayout.getChildCount(); i++) {
                if(sectionsLayout.getChildAt(i) instanceof UserProfileSectionLayout){
                    UserProfileSectionLayout sectionLayout = (UserProfileSectionLayout) sectionsLayout.getChildAt(i);
                    for (UserProfileFieldLayout fieldLayout : sectionLayout.getFieldLayouts()) {
                        UserProfileFieldValue profileFieldValue = fieldLayout.getProfileFieldValue();
                        result.add(profileFieldValue);
                    }

                }
            }

            return result;
        }

        /**
         * Rereads the profile config, collects every field marked required across all sections,
         * and checks them in that order. The name of the first failing field goes into an error
         * dialog and the method returns false. With no required fields it returns true.
         */
        private boolean validate(){
            BookUserProfileConfigResponseHashModel hashModel = (new BookAllModelDataManager(getActivity())).selectUserDataProfile(bookId);
            List<UserProfileFieldConfigModel> mandatoryFields = new ArrayList<>();

            for (UserProfileSectionConfigModel userProfileSectionConfigModel : hashModel.getData().getSections()) {
                for (UserProfileFieldConfigModel userProfileFieldConfigModel : userProfileSectionConfigModel.getFields()) {
                    if(userProfileFieldConfigModel.isRequired()){
                        mandatoryFields.add(userProfileFieldConfigModel);
                    }
                }
            }

            UserProfileFieldConfigModel result = this.validateRequiredFields(mandatoryFields);
            if(result != null){
                //show error
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.content(getString(R.string.profile_data_field_required_error_message, result.getName())).positiveText(android.R.string.ok).show();
                return false;
            }
            return true;
        }

        /**
         * Returns the config of the first required field whose layout fails validateField, or null
         * when all pass. A required field with no layout on screen is not checked. The returned
         * model comes from the field layout, not from the list entry.
         */
        @Nullable
        private UserProfileFieldConfigModel validateRequiredFields(List<UserProfileFieldConfigModel> mandatoryFields) {
            for(UserProfileFieldConfigModel field: mandatoryFields){
                for (int i = 0; i < sectionsLayout.getChildCount(); i++) {
                    if(sectionsLayout.getChildAt(i) instanceof UserProfileSectionLayout){
                        UserProfileSectionLayout sectionLayout = (UserProfileSectionLayout) sectionsLayout.getChildAt(i);
                        UserProfileFieldLayout fieldLayout = sectionLayout.getFieldlayout(field.getId());
                        if(fieldLayout != null){
                            if(!fieldLayout.validateField()) {
                                return fieldLayout.getFieldConfigModel();
                            }
                        }
                    }
                }
            }

            return null;
        }
    }
}
