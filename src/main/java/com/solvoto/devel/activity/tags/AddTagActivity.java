/*
 * Lists the tags for one entity and lets the user tag or untag it, finishing with RESULT_OK after
 * a tag is added. The activity hands book, entity type and entity ids to AddTagFragment, which
 * loads the tag list from V3GlobalService into a TagsListRecyclerAdapter. A press goes through a
 * date picker, a location screen, or straight to processAddTag, which picks addTag or removeTag by
 * whether the option already names a tagger. Every network callback hops to the UI thread and
 * toggles the shared progress overlay, while the two selected-position fields carry the pressed
 * row across dialogs and activity results.
 */
package com.solvoto.devel.activity.tags;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.TagsListRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.communication.tags.GetTagEntityDetailsRequest;
import com.solvoto.devel.communication.tags.PutTagToMessageRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.tags.EntityTagDetailsModel;
import com.solvoto.devel.model.tags.EntityTagInfoDetailsModel;
import com.solvoto.devel.model.tags.EntityTagOptionDetailsModel;
import com.solvoto.devel.model.tags.TagTypeEnum;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.Calendar;

public class AddTagActivity extends AbstractActivity {

    public static final String LOG_TAG = AddTagActivity.class.getName();

    /**
     * The three extras use the same keys that onCreate and setupToolbar read back, where a missing
     * extra becomes 0.
     */
    public static Intent makeIntent(Context context, int bookId, int entityTypeId, int entityId) {
        Intent intent = new Intent(context, AddTagActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("entityTypeId", entityTypeId);
        intent.putExtra("entityId", entityId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();

        // On recreation the fragment manager restores the existing fragment, so a new one is only
        // added on first creation.
        if (savedInstanceState == null) {
            AddTagFragment fragment = AddTagFragment.newInstance(getIntent().getIntExtra("bookId", 0), getIntent().getIntExtra("entityTypeId", 0), getIntent().getIntExtra("entityId", 0));

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }


    private void setupToolbar() {
        int colorBookId = getIntent().getIntExtra("bookId", 0);

        setTitle(getString(R.string.tags_add_title));
        showBackButton();

        // The toolbar colours come from bookId, and the fragment's progress bar and scrollbar
        // later read the same book colour.
        setColorsForBook(colorBookId);
    }

    /**
     * Loads and shows the entity's tags and sends every tag or untag request. The ids come from
     * its arguments, and the view fields are only valid between onCreateView and onDestroyView.
     */
    public static class AddTagFragment extends AbstractFragment {

        @BindView(R.id.parent_layout)
        RelativeLayout parentLayout;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;

        @BindView(R.id.list_empty)
        EmptyDataLayout emptyText;

        private Unbinder unbinder;
        private int bookId;
        private int entityTypeId;
        private int entityId;
        private TagsListRecyclerAdapter adapter;

        /**
         * Row and option index of the last press. They stay set while the date picker or location
         * screen is open so later steps act on the same row.
         */
        private int selectedItemPosition;
        private int selectedOptionPosition;

        /**
         * Request code for TagLocationActivity, matched again in onActivityResult.
         */
        private final int RC_ADD_LOCATION_TAG = 80;

        /**
         * The ids go into the arguments Bundle rather than fields, so they survive the fragment
         * being recreated and onCreate can read them back.
         */
        public static AddTagFragment newInstance(int bookId, int entityTypeId, int entityId) {
            AddTagFragment fragment = new AddTagFragment();

            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("entityTypeId", entityTypeId);
            args.putInt("entityId", entityId);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = getArguments().getInt("bookId");
            entityTypeId = getArguments().getInt("entityTypeId");
            entityId = getArguments().getInt("entityId");
        }

        /**
         * Each new view is bound, styled and then reloaded from the server, so returning to the
         * fragment refetches the list.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View rootView = getActivity().getLayoutInflater().inflate(R.layout.recycler_view_layout, container, false);

            unbinder = ButterKnife.bind(this, rootView);
            setupView();
            loadDetails();
            return rootView;
        }

        /**
         * Only a successful location pick is handled. The coordinates arrive as strings, are
         * parsed to doubles and stored on the first option of the row saved in
         * selectedItemPosition, then sent through processAddTag.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if(requestCode == RC_ADD_LOCATION_TAG && resultCode == Activity.RESULT_OK){
                String latitude = data.getStringExtra("latitude");
                String longitude = data.getStringExtra("longitude");

                EntityTagDetailsModel tagModel = adapter.getTagModel(selectedItemPosition);
                tagModel.getOptions().get(0).setLatitude(Double.valueOf(latitude));
                tagModel.getOptions().get(0).setLongitude(Double.valueOf(longitude));

                processAddTag(tagModel);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // Runs after super so the bound fields are nulled last. Callbacks that arrive later
            // guard with getView or isAdded.
            unbinder.unbind();
        }

        private void setupView() {
            parentLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_background));
            progressBar.getIndeterminateDrawable().setColorFilter((activity).getBookColor(), PorterDuff.Mode.SRC_IN);
            // The progress overlay is visible from the start and hidden by the load callbacks. The
            // empty view stays hidden until the adapter proves empty.
            progressLayout.setVisibility(View.VISIBLE);
            emptyText.setWidgetIds(R.mipmap.ic_empty_96dp, R.string.empty_tags_title, R.string.empty_tags);
            emptyText.setVisibility(View.GONE);
            listView.setScrollBarColor((activity).getBookColor());
        }

        private void loadDetails() {
            GetTagEntityDetailsRequest request = new GetTagEntityDetailsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setEntityTypeId(entityTypeId);
            request.setEntityId(entityId);

            // The listener may be called after the fragment has left its activity, so each
            // callback first checks getActivity() before posting work to the UI thread.
            V3GlobalService.getInstance(getContext()).getTagEntityDetails(request, new V3GlobalService.TagEntityDetailsListener() {
                @Override
                public void onTagDetails(final EntityTagInfoDetailsModel model) {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null view means onDestroyView already ran and the bound fields are
                            // null, so the list is not built.
                            if (getView() == null) {
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);
                            initializeAdapter(model);
                        }
                    });
                }

                @Override
                public void onTagDetailsFailed() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure only the spinner is hidden; no adapter is set, so the
                            // list stays blank without the empty view.
                            if (AddTagFragment.this.isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Builds a fresh adapter from the loaded model and wires presses and removals to the tag
         * flows. The empty view is shown only when the model yields zero rows.
         */
        private void initializeAdapter(EntityTagInfoDetailsModel model) {
            adapter = new TagsListRecyclerAdapter(getContext(), bookId, model);
            adapter.setListener(new TagsListRecyclerAdapter.AddTagListener() {
                @Override
                public void onItemPressed(int position, int optionPosition) {
                    // These are saved before branching because the date callback, onActivityResult
                    // and processAddTag read them later.
                    selectedItemPosition = position;
                    selectedOptionPosition = optionPosition;
                    EntityTagDetailsModel tagModel = adapter.getTagModel(position);

                    // Date rows pick a date first and location rows get coordinates from another
                    // screen. Every other type is tagged or untagged at once.
                    if(TagTypeEnum.DATE.getId() == tagModel.getTypeId()){
                        showDatePicker(tagModel);
                    } else if(TagTypeEnum.LOCATION.getId() == tagModel.getTypeId()){
                        Intent intent = TagLocationActivity.makeIntent(getActivity(), bookId);
                        startActivityForResult(intent, RC_ADD_LOCATION_TAG);
                    } else {
                        processAddTag(tagModel);
                    }
                }

                @Override
                public void onItemRemoved(int position, int optionPosition) {
                    EntityTagDetailsModel tagModel = adapter.getTagModel(position);
                    // Passing false means no re-tag follows: after the untag succeeds the list is
                    // only refreshed.
                    removeTag(tagModel, position, optionPosition, false);
                }
            });

            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            listView.setAdapter(adapter);

            if (adapter.getItemCount() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Opens the picker on today, or on the option's saved date when it is positive. Picking a
         * day stores it on the first option and runs processAddTag.
         */
        private void showDatePicker(final EntityTagDetailsModel tagModel){
            final Calendar calendar = Calendar.getInstance();

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            EntityTagOptionDetailsModel option = tagModel.getOptions().get(0);
            if(option != null && option.getDate() > 0) {
                // The stored millis go through DateUtils with a day-level pattern, so the picker
                // receives only year, month and day.
                Calendar savedCalendar = DateUtils.getCalendar(DateUtils.getDateInUTC(option.getDate(), "MMM d, yyyy"), "MMM d, yyyy");
                year = savedCalendar.get(Calendar.YEAR);
                month = savedCalendar.get(Calendar.MONTH);
                day = savedCalendar.get(Calendar.DAY_OF_MONTH);
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Clearing hour, minute and second pins the picked day to local midnight
                    // before it is turned into a UTC calendar and stored as millis.
                    calendar.set(year, monthOfYear, dayOfMonth);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);

                    Calendar calendarInUTC = DateUtils.getCalendarInUTC(DateUtils.getDateInUTC(calendar.getTimeInMillis(), "MMM d, yyyy"), "MMM d, yyyy");
                    EntityTagOptionDetailsModel option = tagModel.getOptions().get(0);
                    option.setDate(calendarInUTC.getTimeInMillis());

                    // Refreshes the row at once so the chosen date shows while the request is in
                    // flight.
                    adapter.updateTag(option, selectedItemPosition, 0);
                    adapter.notifyDataSetChanged();
                    processAddTag(tagModel);
                }
            }, year, month, day);

            datePickerDialog.show();
        }

        /**
         * Decides whether the press tags or untags. For single-select, suppose options A, B, C
         * with B tagged and C pressed: the loop finds index 1 and calls removeTag with
         * newSelection true (2 differs from 1), so once B is untagged, addTag tags C. Pressing B
         * itself passes false and only untags. Other types look at the pressed option: with no
         * tagger name it is added, otherwise it is removed with newSelection true, so a date or
         * location is replaced by untag then re-tag.
         */
        private void processAddTag(EntityTagDetailsModel model){
            if (TagTypeEnum.SINGLE_SELECT.getId() == model.getTypeId()) {

                // A single-select tag holds one option; an already tagged option is untagged first
                int selectedOptionPosition = -1;
                // The local selectedOptionPosition shadows the field. It holds the first option
                // with a tagger name, or -1 when none is tagged.
                for (int i = 0; i < model.getOptions().size(); i++) {
                    EntityTagOptionDetailsModel selectedOption = model.getOptions().get(i);
                    if (!TextUtils.isEmpty(selectedOption.getTaggedByUserDisplayName())) {
                        selectedOptionPosition = i;
                        break;
                    }
                }

                if (selectedOptionPosition > -1) {
                    removeTag(model, this.selectedItemPosition, selectedOptionPosition, this.selectedOptionPosition != selectedOptionPosition);
                } else {
                    addTag(model);
                }

            } else {
                if (TextUtils.isEmpty(model.getOptions().get(selectedOptionPosition).getTaggedByUserDisplayName())) {
                    addTag(model);
                } else {
                    removeTag(model, this.selectedItemPosition, this.selectedOptionPosition, true);
                }
            }
        }

        /**
         * Allows at most ten selected tags. With 9 the request is sent, with 10 a dialog explains
         * the limit and nothing is sent.
         */
        private void addTag(EntityTagDetailsModel model) {
            if(adapter.getSelectedTagCount() < 10) {
                progressLayout.setVisibility(View.VISIBLE);

                PutTagToMessageRequest request = new PutTagToMessageRequest();
                request.setSessionId(AppUtils.getSessionId());
                request.setEntityTypeId(entityTypeId);
                request.setEntityId(entityId);
                request.setTagId(model.getId());
                // The payload depends on the tag type: the first option's date, the first option's
                // coordinates, or the id of the pressed option as a string.
                if(TagTypeEnum.DATE.getId() == model.getTypeId()){
                    request.setDate(model.getOptions().get(0).getDate());
                } else if(TagTypeEnum.LOCATION.getId() == model.getTypeId()){
                    EntityTagOptionDetailsModel tagOptionDetailsModel = model.getOptions().get(0);
                    request.setLatitude(tagOptionDetailsModel.getLatitude());
                    request.setLongitude(tagOptionDetailsModel.getLongitude());
                } else {
                    request.setTagOptionIds(Integer.toString(model.getOptions().get(selectedOptionPosition).getId()));
                }

                V3GlobalService.getInstance(getContext()).putTagToMessage(request, new V3GlobalService.PutTagToMessageListener() {
                    @Override
                    public void onMessageTagUpdated(final EntityTagInfoDetailsModel infoModel) {
                        if (getActivity() == null) {
                            return;
                        }

                        // A successful add refreshes the list, then closes the screen with
                        // RESULT_OK, so only one tag is added per visit.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressLayout.setVisibility(View.GONE);
                                adapter.updateTags(infoModel);
                                adapter.notifyDataSetChanged();

                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onMessageTagUpdateFailed() {
                        if (getActivity() == null) {
                            return;
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(AddTagFragment.this.isAdded()) {
                                    progressLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
            } else {
                // The dialog is shown without the progress overlay, since no request is made.
                new MaterialDialog.Builder(getActivity())
                    .content(R.string.tags_limit_reached)
                    .positiveText(android.R.string.ok)
                    .show();
            }
        }

        /**
         * Untags the option at optionPosition. When newSelection is true and the type is
         * single-select, date or location, the add runs only after the untag succeeds, so a new
         * option never lands beside the old one.
         */
        private void removeTag(final EntityTagDetailsModel model, int position, int optionPosition, final boolean newSelection) {
            progressLayout.setVisibility(View.VISIBLE);

            PutTagToMessageRequest request = new PutTagToMessageRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setEntityTypeId(entityTypeId);
            request.setEntityId(entityId);
            request.setTagId(model.getId());
            // Only the untag list is set, with one option id as a string.
            request.setUntagOptionIds(Integer.toString(model.getOptions().get(optionPosition).getId()));

            V3GlobalService.getInstance(getContext()).putTagToMessage(request, new V3GlobalService.PutTagToMessageListener() {
                @Override
                public void onMessageTagUpdated(final EntityTagInfoDetailsModel infoModel) {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout.setVisibility(View.GONE);
                            adapter.updateTags(infoModel);

                            // In the re-tag branch there is no notifyDataSetChanged here; addTag
                            // refreshes the list when its own request succeeds.
                            if (newSelection) {
                                if (TagTypeEnum.SINGLE_SELECT.getId() == model.getTypeId() || TagTypeEnum.DATE.getId() == model.getTypeId() || TagTypeEnum.LOCATION.getId() == model.getTypeId()) {
                                    addTag(model);
                                }
                            } else {
                                // For a plain untag the screen stays open and only the list is
                                // redrawn with the server's updated tags.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onMessageTagUpdateFailed() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(AddTagFragment.this.isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }
}
