/*
 * Shows the submitted answers to one survey question as a RecyclerView list, with an optional
 * loading row at the end for paging. Answers are wrapped in line items that are either an answer
 * or a footer; getItemViewType reads that flag, onCreateViewHolder inflates the matching row, and
 * onBindViewHolder fills it according to the question's answer type. Callers append pages with
 * addLineItems and toggle the footer with addLoadingItem and removeLoadingItem, and must notify
 * the RecyclerView themselves because these methods do not. Taps on an answer row reach the
 * listener as an adapter position.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.layout.AttachmentNoThumbnailLayout;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.survey.SurveyAnswerChoiceModel;
import com.solvoto.devel.model.survey.SurveyAnswerTypeEnum;
import com.solvoto.devel.model.survey.SurveyQuestionModel;
import com.solvoto.devel.model.survey.SurveyUserAnswerModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SurveyQuestionSubmissionRecyclerAdapter extends RecyclerView.Adapter<SurveyQuestionSubmissionRecyclerAdapter.BaseViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int ITEM = 0;
    private static final int FOOTER = 1;

    private Context context;
    private SurveyQuestionModel questionModel;
    private int lightColor;
    private int darkColor;
    private List<LineItem> lineItems;

    private SurveyQuestionSubmissionListener listener;

    /**
     * Construct a new adapter for SurveyQuestionModel
     *
     * @param context
     * @param questionModel
     * @param answerModels
     */
    public SurveyQuestionSubmissionRecyclerAdapter(Context context, SurveyQuestionModel questionModel, List<SurveyUserAnswerModel> answerModels) {
        this.context = context;
        this.questionModel = questionModel;
        // The light colour is the background of the colour set for the last book viewed, and the
        // dark colour is derived from it.
        this.lightColor = ColorHelper.getColor(context, RetrievePreferences.getLastBookViewed(context), RetrieveColor.RetrieveColorType.BOOK)
                .getBackgroundColor();
        this.darkColor = UiUtils.darker(lightColor);
        createLineItems(answerModels);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Any view type other than ITEM gets the pagination footer layout.
        if (viewType == ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_question_submission, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_pagination_footer_item, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            SurveyUserAnswerModel answerModel = getItem(position);
            // Skipped answers always show the skipped text, whatever the answer type.
            if (!answerModel.isSkipped()) {
                // Image, video and file answers show only an attachment row, and it is built only
                // when the attachment has a non-empty title.
                if (SurveyAnswerTypeEnum.IMAGE == questionModel.getAnswerType() || SurveyAnswerTypeEnum.VIDEO == questionModel.getAnswerType() || SurveyAnswerTypeEnum.FILE == questionModel.getAnswerType()) {
                    itemHolder.answerText.setVisibility(View.GONE);

                    if (answerModel.getAttachment() != null && !TextUtils.isEmpty(answerModel.getAttachment().getTitle())) {
                        itemHolder.attachmentLayout.setVisibility(View.VISIBLE);

                        // Holders are recycled, so a previous row's attachment view is cleared
                        // before the new one is added.
                        itemHolder.attachmentLayout.removeAllViews();
                        if (itemHolder.attachmentLayout.getChildCount() == 0) {
                            AttachmentNoThumbnailLayout attachmentLayout = new AttachmentNoThumbnailLayout(context, itemHolder.attachmentLayout, answerModel.getAttachment(), BookFeatureTypeEnum.SURVEY.getId());
                            itemHolder.attachmentLayout.addView(attachmentLayout);
                        }
                    } else {
                        itemHolder.attachmentLayout.setVisibility(View.GONE);
                    }
                } else if (SurveyAnswerTypeEnum.TEXT == questionModel.getAnswerType()) {
                    itemHolder.answerText.setVisibility(View.VISIBLE);
                    itemHolder.attachmentLayout.setVisibility(View.GONE);
                    itemHolder.answerText.setText(answerModel.getText());
                } else if (SurveyAnswerTypeEnum.MULTIPLE_CHOICE == questionModel.getAnswerType()) {
                    itemHolder.answerText.setVisibility(View.VISIBLE);
                    itemHolder.attachmentLayout.setVisibility(View.GONE);
                    // If no choice matches the stored id, the text is set from a null result.
                    itemHolder.answerText.setText(getAnswerChoiceText(answerModel.getAnswerChoiceId()));
                }
            } else {
                itemHolder.attachmentLayout.setVisibility(View.GONE);
                itemHolder.answerText.setVisibility(View.VISIBLE);
                itemHolder.answerText.setText(context.getString(R.string.survey_skipped));
            }
            // The submitter line is filled for every answer row, skipped or not.
            itemHolder.userText.setText(context.getString(R.string.survey_submitted_by, answerModel.getUser().getName()));
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with two answers and a footer, position 2 gives FOOTER and positions 0 and
        // 1 give ITEM.
        return getLineItem(position).isFooter ? FOOTER : ITEM;
    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    public LineItem getLineItem(int position) {
        return lineItems.get(position);
    }

    public SurveyUserAnswerModel getItem(int position) {
        // Returns null for the footer row, which has no answer.
        return lineItems.get(position).userAnswerModel;
    }

    public void setListener(SurveyQuestionSubmissionListener listener) {
        this.listener = listener;
    }

    public void addLoadingItem() {
        // Appends the footer at the current end; later addLineItems calls put answers after it
        // unless it is removed first.
        LineItem item = new LineItem(null, true);
        lineItems.add(item);
    }

    public void removeLoadingItem() {
        LineItem item = null;
        // The loop keeps the last footer it finds, so at most one footer is removed per call, and
        // nothing changes if there is none.
        for (LineItem lineItem : lineItems) {
            if (lineItem.isFooter) {
                item = lineItem;
            }
        }

        if (item != null) {
            lineItems.remove(item);
        }
    }

    public void addLineItems(List<SurveyUserAnswerModel> answerModels) {
        // Answers are appended in list order after any existing rows.
        for (SurveyUserAnswerModel userAnswerModel : answerModels) {
            LineItem lineItem = new LineItem(userAnswerModel, false);
            lineItems.add(lineItem);
        }
    }

    private void createLineItems(List<SurveyUserAnswerModel> answerModels) {
        lineItems = new ArrayList<>();
        addLineItems(answerModels);
    }

    private String getAnswerChoiceText(int answerChoiceId) {
        // Linear search over the question's choices by id; returns the text of the first match.
        for (SurveyAnswerChoiceModel choiceModel : questionModel.getAnswerChoices()) {
            if (choiceModel.getId() == answerChoiceId) {
                return choiceModel.getText();
            }
        }
        return null;
    }

    /**
     * Common holder type so the adapter can hold both row kinds; it adds nothing to the base
     * holder.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view) {
            super(view);
        }
    }

    public class ItemViewHolder extends BaseViewHolder {

        @BindView(R.id.result_layout)
        LinearLayout resultLayout;
        @BindView(R.id.attachment_layout)
        LinearLayout attachmentLayout;
        @BindView(R.id.survey_answer)
        TextView answerText;
        @BindView(R.id.survey_user)
        TextView userText;

        public ItemViewHolder(View view) {
            super(view);
            // Fields must be bound before the click listener is set on resultLayout.
            ButterKnife.bind(this, view);

            resultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, so it follows inserts and removals; it
                        // can be RecyclerView.NO_POSITION while a layout is pending.
                        listener.onSubmissionPressed(getAdapterPosition());
                    }
                }
            });
        }
    }

    public class FooterViewHolder extends BaseViewHolder {

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressBarLayout;

        public FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * One row of the list: a footer carries a null answer and isFooter set to true.
     */
    private static class LineItem {
        private SurveyUserAnswerModel userAnswerModel;
        public boolean isFooter;

        public LineItem(SurveyUserAnswerModel answerModel, boolean isFooter) {
            this.userAnswerModel = answerModel;
            this.isFooter = isFooter;
        }
    }

    /**
     * Receives the adapter position of a tapped answer row.
     */
    public interface SurveyQuestionSubmissionListener {
        void onSubmissionPressed(int position);
    }
}
