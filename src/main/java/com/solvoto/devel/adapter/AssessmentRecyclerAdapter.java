/*
 * Turns one book's assessment group into a flat list of rows shown in a RecyclerView, with a
 * header row before each non-empty section. createLineItems builds the LineItem list,
 * getItemViewType reads each row's stored type, onCreateViewHolder picks the matching holder, and
 * onBindViewHolder fills it from the row's title or from its config and progress models. Colors
 * computed once in the constructor are shared by both holder types. Taps on content rows reach the
 * listener set with setListener as an adapter position.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.assessment.AssessmentConfigModel;
import com.solvoto.devel.model.assessment.AssessmentProgressModel;
import com.solvoto.devel.model.assessment.AssessmentResponseModel;
import com.solvoto.devel.model.assessment.ExamStateEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.service.AssessmentDatabaseService;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class AssessmentRecyclerAdapter extends RecyclerView.Adapter<AssessmentRecyclerAdapter.BaseViewHolder> {
    /**
     * Row type codes are stored in each LineItem and returned by getItemViewType;
     * onCreateViewHolder builds a content row for any code other than the header code.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_CONTENT = 1;

    /**
     * Book color for header text, status and expiration text; darkColor is derived from it by
     * UiUtils.darker, and both go to the ripple background of content rows.
     */
    private int lightColor;
    private int darkColor;

    private Context context;
    private int bookId;
    /**
     * Starts empty, and each addItems call replaces it rather than appending to it.
     */
    private List<LineItem> lineItems;
    private AssessmentListener listener;

    public AssessmentRecyclerAdapter(Context context, int bookId) {
        this.context = context;
        this.bookId = bookId;
        this.lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        this.darkColor = UiUtils.darker(lightColor);

        this.lineItems = new ArrayList<>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assessment_item, parent, false);
            return new AssessmentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder was created for this position's view type, so the instanceof branch taken
        // always matches the row kind: header rows carry only a title, content rows only models.
        LineItem lineItem = getItem(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.titleText.setText(lineItem.title);
            headerViewHolder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
            headerViewHolder.titleText.setTextColor(lightColor);
        } else if (holder instanceof AssessmentViewHolder) {
            AssessmentViewHolder assessmentViewHolder = (AssessmentViewHolder) holder;
            assessmentViewHolder.titleText.setText(lineItem.configModel.getTitle());
            assessmentViewHolder.statusText.setTextColor(lightColor);
            assessmentViewHolder.expirationText.setTextColor(lightColor);
            int answerSize = lineItem.progressModel.getAnswers().size();
            int questionSize = lineItem.configModel.getQuestions().size();
            // Holders are reused, so every state branch sets the expiration view's visibility
            // itself rather than relying on what a previous row left.
            if (ExamStateEnum.IN_PROGRESS == lineItem.progressModel.getExamState()) {
                // Example: 3 answers of 4 questions gives 75.0, shown as 75; 2 of 3 gives 66.66,
                // which the int cast truncates to 66. With zero questions and zero answers the
                // float division gives NaN, which casts to 0.
                float percent = ((float) answerSize / (float) questionSize) * 100;
                assessmentViewHolder.statusText.setText(context.getString(R.string.assessment_in_progress_status, (int) percent));
                assessmentViewHolder.expirationText.setVisibility(View.GONE);
            } else if (ExamStateEnum.NONE == lineItem.progressModel.getExamState()) {
                // The question count is passed twice, once to choose the plural form and once as
                // the format argument.
                assessmentViewHolder.statusText.setText(context.getResources().getQuantityString(R.plurals.assessment_questions, lineItem.configModel.getQuestions().size(), lineItem.configModel.getQuestions().size()));
                assessmentViewHolder.expirationText.setVisibility(View.GONE);
            } else {
                // Any state other than in progress or none is shown as taken, and its score is
                // truncated to an int.
                int score = (int) lineItem.progressModel.getScore();
                assessmentViewHolder.statusText.setText(context.getString(R.string.assessment_taken_status, score));
                // An expiration date appears only when the stored value is above zero, and it is
                // formatted as month, day and year.
                if (lineItem.progressModel.getExpirationDate() > 0) {
                    assessmentViewHolder.expirationText.setVisibility(View.VISIBLE);
                    String date = DateUtils.getDate(lineItem.progressModel.getExpirationDate(), "MMM d, yyyy");
                    assessmentViewHolder.expirationText.setText(context.getString(R.string.assessment_expiration_status, date));
                } else {
                    assessmentViewHolder.expirationText.setVisibility(View.GONE);
                }
            }

            // Both branches set visibility because a recycled holder may still show the previous
            // row's description.
            if (!TextUtils.isEmpty(lineItem.configModel.getDescription())) {
                assessmentViewHolder.descriptionText.setText(lineItem.configModel.getDescription());
                assessmentViewHolder.descriptionText.setVisibility(View.VISIBLE);
            } else {
                assessmentViewHolder.descriptionText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return lineItems.get(position).viewType;
    }

    /**
     * Replaces all rows with those built from the group. Neither this method nor clear notifies
     * the RecyclerView, so callers must announce the change themselves.
     */
    public void addItems(AssessmentDatabaseService.AssessmentGroup group) {
        createLineItems(group);
    }

    public void clear() {
        lineItems.clear();
    }

    public LineItem getItem(int position) {
        return lineItems.get(position);
    }

    /**
     * Returns null for a header position, since header rows never set progressModel.
     */
    public AssessmentProgressModel getAssessmentProgress(int position) {
        return lineItems.get(position).progressModel;
    }

    public void setListener(AssessmentListener listener) {
        this.listener = listener;
    }

    private void createLineItems(AssessmentDatabaseService.AssessmentGroup group) {
        // A new list is assigned, so earlier rows are dropped. Sections go in order: in progress,
        // not taken, then taken, each added with its header only when its list is non-null and
        // non-empty. Example: 2 in progress, none not taken and 1 taken gives 5 rows: header, 2
        // items, header, 1 item.
        lineItems = new ArrayList<>();
        if (group.getAssessmentsInProgress() != null && group.getAssessmentsInProgress().size() > 0) {
            lineItems.add(new LineItem(context.getString(R.string.assessment_in_progress)));
            for (AssessmentResponseModel responseModel : group.getAssessmentsInProgress()) {
                lineItems.add(new LineItem(responseModel.getConfig().getData(), responseModel.getProgress().getData()));
            }
        }
        if (group.getAssessmentsNotTaken() != null && group.getAssessmentsNotTaken().size() > 0) {
            lineItems.add(new LineItem(context.getString(R.string.assessment_not_taken)));
            for (AssessmentResponseModel responseModel : group.getAssessmentsNotTaken()) {
                lineItems.add(new LineItem(responseModel.getConfig().getData(), responseModel.getProgress().getData()));
            }
        }
        if (group.getAssessmentsTaken() != null && group.getAssessmentsTaken().size() > 0) {
            lineItems.add(new LineItem(context.getString(R.string.assessment_taken)));
            for (AssessmentResponseModel responseModel : group.getAssessmentsTaken()) {
                lineItems.add(new LineItem(responseModel.getConfig().getData(), responseModel.getProgress().getData()));
            }
        }
    }

    public class AssessmentViewHolder extends BaseViewHolder {

        @BindView(R.id.container_layout)
        LinearLayout containerLayout;

        @BindView(R.id.title)
        TextView titleText;

        @BindView(R.id.status)
        TextView statusText;

        @BindView(R.id.expiration)
        TextView expirationText;

        @BindView(R.id.description)
        TextView descriptionText;

        AssessmentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The ripple uses the adapter's shared colors, which the constructor sets before any
            // holder exists.
            containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, so it reflects later insertions or
                        // removals; it can be RecyclerView.NO_POSITION while the adapter is being
                        // updated.
                        listener.onAssessmentPressed(getAdapterPosition());
                    }
                }
            });
        }
    }

    public class HeaderViewHolder extends BaseViewHolder {

        @BindView(R.id.parent_layout)
        LinearLayout parentLayout;

        @BindView(R.id.title)
        TextView titleText;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Header rows get a fixed color resource as background, while their text takes the
            // book color in onBindViewHolder.
            parentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_background));
        }
    }

    /**
     * A common holder type lets one adapter hold both header and content holders.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View view) {
            super(view);
        }
    }

    /**
     * One list row: the header constructor sets only the title, the content constructor sets only
     * the two models, and viewType records which one was used.
     */
    private class LineItem {
        private int viewType;

        // For header
        private String title;

        // For content
        private AssessmentConfigModel configModel;
        private AssessmentProgressModel progressModel;

        public LineItem(AssessmentConfigModel configModel, AssessmentProgressModel progressModel) {
            this.viewType = VIEW_TYPE_CONTENT;
            this.configModel = configModel;
            this.progressModel = progressModel;
        }

        public LineItem(String title) {
            this.viewType = VIEW_TYPE_HEADER;
            this.title = title;
        }
    }

    /**
     * Receives the adapter position of a tapped content row, which getItem or
     * getAssessmentProgress map back to its data.
     */
    public interface AssessmentListener {
        void onAssessmentPressed(int position);
    }
}
