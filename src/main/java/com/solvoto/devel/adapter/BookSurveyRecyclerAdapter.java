/*
 * Lists a book's surveys in up to three titled sections: in progress, taken and not taken. The
 * constructor records whether the user is the book's author and picks the book colours, but starts
 * with an empty list; addItems builds the rows from a SurveyGroup, attaching each survey's stored
 * progress. Binding shows each survey's title, an anonymity note when answers are recorded
 * anonymously, and, for authors only, a coloured publication-state label. Taps on a survey row
 * report the adapter position to the listener set with setListener.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.survey.SurveyConfigModel;
import com.solvoto.devel.model.survey.SurveyProgressModel;
import com.solvoto.devel.model.survey.SurveyStateEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.service.SurveyDatabaseService;
import com.solvoto.devel.service.SurveyDatabaseService.SurveyGroup;
import com.solvoto.devel.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class BookSurveyRecyclerAdapter extends RecyclerView.Adapter<BookSurveyRecyclerAdapter.BaseViewHolder> {
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_CONTENT = 1;
    private Context context;
    private int lightColor;
    private int darkColor;
    private List<LineItem> lineItems;
    private int bookId;
    private boolean isAuthor;
    private SurveyListener listener;

    public BookSurveyRecyclerAdapter(Context context, int bookId) {
        this.context = context;
        this.bookId = bookId;
        // Read once here, so the state labels follow the authorship value at construction time.
        this.isAuthor = DatabaseService.isBookAuthor(context, bookId);
        // lightColor tints header titles and is the base colour of survey row ripples; darkColor
        // is its darker shade, passed as the ripple's second colour.
        lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        darkColor = UiUtils.darker(lightColor);
        // Starts empty so getItemCount returns 0 until addItems is called.
        this.lineItems = new ArrayList<>();
    }

    @Override
    public BookSurveyRecyclerAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_header, parent, false);
            HeaderViewHolder holder = new BookSurveyRecyclerAdapter.HeaderViewHolder(view);
            return holder;
        } else  {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_item, parent, false);
            BookSurveyRecyclerAdapter.SurveyViewHolder holder = new BookSurveyRecyclerAdapter.SurveyViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(BookSurveyRecyclerAdapter.BaseViewHolder holder, int position) {
        // Holder kind and item kind agree because both come from the viewType at this position.
        LineItem item = getItem(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.titleText.setText(item.title);
            headerViewHolder.titleText.setTextColor(lightColor);
        } else if (holder instanceof SurveyViewHolder) {
            SurveyViewHolder surveyViewHolder = (SurveyViewHolder) holder;
            surveyViewHolder.titleText.setText(item.configModel.getTitle());
            surveyViewHolder.surveyStateText.setVisibility(View.VISIBLE);
            // Holders are recycled, so the status line is hidden in the else branch instead of
            // keeping what a previous row set.
            if (item.configModel.isRecordAnonymously()) {
                surveyViewHolder.statusText.setVisibility(View.VISIBLE);
                surveyViewHolder.statusText.setText(context.getString(R.string.survey_anon_answers));
                surveyViewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_medium_gray));
            } else {
                surveyViewHolder.statusText.setVisibility(View.GONE);
            }
            // State labels are shown only to authors; for other users the view is hidden so a
            // recycled row cannot keep an earlier label.
            if (isAuthor) {
                surveyViewHolder.surveyStateText.setVisibility(View.VISIBLE);
                // Published, unpublished and draft each set their own background, text colour and
                // text; a state other than these three leaves the label's background and text as
                // its previous binding set them.
                if (SurveyStateEnum.PUBLISHED == item.configModel.getState()) {
                    surveyViewHolder.surveyStateText.setBackground(ContextCompat.getDrawable(context, R.drawable.announcement_type_published));
                    surveyViewHolder.surveyStateText.setTextColor(ContextCompat.getColor(context, R.color.color_white));
                    surveyViewHolder.surveyStateText.setText(context.getString(R.string.announcement_status_published));
                } else if (SurveyStateEnum.UNPUBLISHED == item.configModel.getState() && isAuthor) {
                    surveyViewHolder.surveyStateText.setBackground(ContextCompat.getDrawable(context, R.drawable.announcement_type_unpublished));
                    surveyViewHolder.surveyStateText.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                    surveyViewHolder.surveyStateText.setText(context.getString(R.string.announcement_status_unpublished));
                } else if (SurveyStateEnum.DRAFT == item.configModel.getState() && isAuthor) {
                    surveyViewHolder.surveyStateText.setBackground(ContextCompat.getDrawable(context, R.drawable.announcement_type_draft));
                    surveyViewHolder.surveyStateText.setTextColor(ContextCompat.getColor(context, R.color.color_white));
                    surveyViewHolder.surveyStateText.setText(context.getString(R.string.announcement_status_draft));
                }
            }else {
                surveyViewHolder.surveyStateText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).viewType;
    }

    /**
     * Replaces rather than appends, since createLineItems assigns a new list and discards earlier
     * rows. Neither method notifies the RecyclerView of the change, so callers must do that.
     */
    public void addItems(SurveyGroup surveyGroup) {
        createLineItems(surveyGroup);
    }

    public void clear() {
        // Empties the current list in place and, like addItems, sends no change notification.
        lineItems.clear();
    }

    public LineItem getItem(int position) {
        return lineItems.get(position);
    }

    /**
     * Returns null at header positions, since header LineItems carry no config.
     */
    public SurveyConfigModel getSurveyConfigModel(int position) {
        return lineItems.get(position).configModel;
    }

    /**
     * Null at header positions; for survey rows it is the progress loaded when the rows were
     * built, not re-read.
     */
    public SurveyProgressModel getSurveyProgressModel(int position) {
        return lineItems.get(position).progressModel;
    }

    public void setListener(SurveyListener listener) {
        this.listener = listener;
    }

    /**
     * Sections are added in a fixed order: in progress, then taken, then not taken. A null or
     * empty list adds neither header nor rows. Example: 2 in progress, 0 taken and 1 not taken
     * give 5 rows: header, survey, survey, header, survey.
     */
    private void createLineItems(SurveyGroup surveyGroup) {
        // Rebuild the line items from the survey group, one header per non-empty section
        lineItems = new ArrayList<>();
        if (surveyGroup.getSurveysInProgress() != null && surveyGroup.getSurveysInProgress().size() > 0) {
            lineItems.add(new LineItem(context.getString(R.string.survey_in_progress)));

            // Add all surveys in progress
            for (SurveyConfigModel surveyConfigModel : surveyGroup.getSurveysInProgress()) {
                // Progress is looked up by book id and survey id at build time and stored on the
                // row, so later changes are not seen until the next addItems.
                SurveyProgressModel surveyProgressModel = SurveyDatabaseService.getSurveyProgress(context, bookId, surveyConfigModel.getId());
                LineItem line = new LineItem(VIEW_TYPE_CONTENT, surveyConfigModel, surveyProgressModel);
                lineItems.add(line);
            }
        }
        if (surveyGroup.getSurveysTaken() != null && surveyGroup.getSurveysTaken().size() > 0) {
            lineItems.add(new LineItem(context.getString(R.string.survey_taken_header)));

            // Add all surveys taken
            for (SurveyConfigModel surveyConfigModel : surveyGroup.getSurveysTaken()) {
                SurveyProgressModel surveyProgressModel = SurveyDatabaseService.getSurveyProgress(context, bookId, surveyConfigModel.getId());
                LineItem line = new LineItem(VIEW_TYPE_CONTENT, surveyConfigModel, surveyProgressModel);
                lineItems.add(line);
            }
        }
        if (surveyGroup.getSurveysNotTaken() != null && surveyGroup.getSurveysNotTaken().size() > 0) {
            lineItems.add(new LineItem(context.getString(R.string.survey_not_taken_header)));

            // Add all surveys not taken
            for (SurveyConfigModel surveyConfigModel : surveyGroup.getSurveysNotTaken()) {
                SurveyProgressModel surveyProgressModel = SurveyDatabaseService.getSurveyProgress(context, bookId, surveyConfigModel.getId());
                LineItem line = new LineItem(VIEW_TYPE_CONTENT, surveyConfigModel, surveyProgressModel);
                lineItems.add(line);
            }
        }
    }

    /**
     * Either a header, built from a title alone, or a survey row holding the config and progress;
     * the fields the chosen constructor does not set stay null.
     */
    private class LineItem {
        public int viewType;
        public String title;
        public String description;
        private SurveyConfigModel configModel;
        private SurveyProgressModel progressModel;

        public LineItem(int viewType, SurveyConfigModel configModel, SurveyProgressModel progressModel) {
            this.viewType = viewType;
            this.configModel = configModel;
            this.progressModel = progressModel;
        }
        /**
         * Header rows always get VIEW_TYPE_HEADER, while survey rows take their view type from the
         * caller.
         */
        public LineItem(String title) {
            this.viewType = VIEW_TYPE_HEADER;
            this.title = title;
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends BaseViewHolder {

        @BindView(R.id.title)
        protected TextView titleText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class SurveyViewHolder extends BaseViewHolder {
        @BindView(R.id.title)
        protected TextView titleText;

        @BindView(R.id.container_layout)
        protected RelativeLayout containerLayout;

        @BindView(R.id.status)
        protected TextView statusText;

        @BindView(R.id.survey_state)
        protected TextView surveyStateText;

        SurveyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Uses the adapter's colours, which the adapter constructor sets before any holder is
            // created.
            containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            // The click listener is attached once per holder and reads the position at click time,
            // so it stays correct when the holder is rebound to another row.
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks before setListener, or while the listener is null, are ignored.
                    if (listener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION, -1, while the row's
                        // position is not known, and that value is passed on as is.
                        listener.onSurveyPressed(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * The index is an adapter position that counts header rows; pass it to getSurveyConfigModel or
     * getSurveyProgressModel to reach the survey.
     */
    public interface SurveyListener {
        void onSurveyPressed(int index);
    }
}
