/*
 * Hosts the storage home screen. The activity fetches the book data when the local database has no
 * stored config for the book, then adds a fragment that switches between a personal-storage list
 * and an archived list inside a child container. onCreate sets the title and book colors first and
 * adds the fragment either at once or from onGetBookAll; both paths read the bookId extra. The
 * fragment shows the selected tab in the book color and the other in gray, and opens the personal
 * list each time its view is created. It stays registered with EventBus from onCreate to
 * onDestroy, so a MOVE_STORAGE_ITEM event reloads the personal list.
 */
package com.solvoto.devel.activity.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StorageHomeActivity extends AbstractActivity {

    private static final String LOG_TAG = StorageHomeActivity.class.getCanonicalName();

    /**
     * bookId is the only extra this activity reads; when it is missing, every read falls back to
     * 0.
     */
    public static Intent makeIntent(final Context context, int bookId) {
        Intent intent = new Intent(context, StorageHomeActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // that was already added, so adding another would stack a duplicate in the container.
        if (null == savedInstanceState) {
            showProgressBar();

            int bookId = getIntent().getIntExtra("bookId", 0);
            // Without a stored config, getBookAllData is called and onGetBookAll below hides the
            // progress bar and adds the fragment, so both branches end in the same state.
            if (!DatabaseService.isBookConfigStoredInDatabase(StorageHomeActivity.this, bookId)){
                getBookAllData(bookId);
            }
            else {
                hideProgressBar();
                setupFragment();
            }
        }
    }

    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        hideProgressBar();
        setupFragment();
    }

    private void setupToolbar(){
        int bookId = getIntent().getIntExtra("bookId", 0);

        // This runs before any fetch, so the config can be null here; the title then stays
        // unchanged.
        BookConfigModel bookConfigModel = new BookAllModelDataManager(this).selectBookConfigById(bookId).getData();
        if (bookConfigModel != null){
            setTitle(bookConfigModel.getTitle());
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Set Colors
        setColorsForBook(bookId);
    }


    private void setupFragment(){
        StorageHomeFragment fragment = StorageHomeFragment.newInstance(getIntent().getIntExtra("bookId", 0));
        // commitAllowingStateLoss lets this run from onGetBookAll even after the activity state
        // was saved; if the state is restored later, the add can be lost.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    public static class StorageHomeFragment extends AbstractFragment {

        private int bookId;
        /**
         * Color of the unselected tab, resolved once in onCreate.
         */
        private int grayColor;

        @BindView(R.id.my_storage_layout)
        LinearLayout myStorageLayout;

        @BindView(R.id.my_storage)
        TextView myStorageText;

        @BindView(R.id.archived_layout)
        LinearLayout archivedLayout;

        @BindView(R.id.archived)
        TextView archivedText;

        private Unbinder unbinder;

        public static StorageHomeFragment newInstance(int bookId) {
            StorageHomeFragment fragment = new StorageHomeFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The arguments are set only by newInstance, so the fragment must be created through
            // it.
            bookId = getArguments().getInt("bookId");
            grayColor = ContextCompat.getColor(getActivity(), R.color.color_gray);
            // The isRegistered check avoids the exception EventBus throws when the same subscriber
            // registers twice.
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View rootView = inflater.inflate(R.layout.storage_home_layout, container, false);
            // The unbinder is kept so onDestroyView can clear the view fields. setupView must run
            // after bind because it uses those fields.
            unbinder = ButterKnife.bind(this, rootView);

            setupView();
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            unbinder.unbind();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * ThreadMode.MAIN delivers the event on the UI thread, which the view and fragment work in
         * myStorageListener requires.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusActionType event) {
            // Any other event type is ignored.
            if (EventBusActionType.MOVE_STORAGE_ITEM.equals(event)) {
                LogUtils.d(LOG_TAG, "received event MOVE_STORAGE_ITEM");
                myStorageListener();
            }
        }


        @OnClick(R.id.my_storage_layout)
        public void myStorageListener(){
            setMyStorageColors();

            MyStorageActivity.MyStorageFragment fragment = MyStorageActivity.MyStorageFragment.newInstance(bookId, 0);
            getChildFragmentManager().beginTransaction().replace(R.id.child_container, fragment).commitAllowingStateLoss();
        }

        @OnClick(R.id.archived_layout)
        public void archivedLayout(){
            setArchivedColors();

            ArchivedStorageActivity.ArchivedStorageFragment fragment = ArchivedStorageActivity.ArchivedStorageFragment.newInstance(bookId, 0);
            // Same replace as the personal tab, so switching tabs never stacks child fragments.
            getChildFragmentManager().beginTransaction().replace(R.id.child_container, fragment).commitAllowingStateLoss();
        }


        private void setupView(){
            // activity is inherited from AbstractFragment; both rows get a ripple built from the
            // host's light and dark book tints.
            myStorageLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            archivedLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));

            // Opening the personal list by default also paints it as the selected tab.
            myStorageListener();
        }


        private void setMyStorageColors(){
            // Index 1 of getCompoundDrawables is the top drawable, so each label must have a top
            // drawable in the layout, or setColorFilter is called on null.
            myStorageText.getCompoundDrawables()[1].setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            myStorageText.setTextColor(activity.getBookColor());
            archivedText.getCompoundDrawables()[1].setColorFilter(grayColor, PorterDuff.Mode.SRC_IN);
            archivedText.setTextColor(grayColor);
        }

        /**
         * Mirror of setMyStorageColors: the archived tab takes the book color and the personal tab
         * turns gray.
         */
        private void setArchivedColors(){
            myStorageText.getCompoundDrawables()[1].setColorFilter(grayColor, PorterDuff.Mode.SRC_IN);
            myStorageText.setTextColor(grayColor);
            archivedText.getCompoundDrawables()[1].setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            archivedText.setTextColor(activity.getBookColor());
        }

    }
}
