/*
 * Chip-like frame that shows one search filter as a type label and a value, and reports taps back
 * with the filter it holds. The constructor stores the filter, community id and listener, inflates
 * and binds the views, then calls setupLayout. setupLayout picks the labels by the filter's type:
 * a book title from the book data manager, a feature enum name, the raw query text, a fixed
 * location label, a date text, or a community topic title read from the database. The same tap
 * handler is set whatever the type.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.service.DatabaseService;

public class SearchFilterLayout extends FrameLayout {

  public static interface SearchFilterListener {
    /**
     * frame is the layout itself, so a caller can, for example, remove the tapped filter from its
     * parent.
     */
    public void onSearchFilterClicked(FrameLayout frame, SearchFilterModel filterModel);
  }

  @BindView(R.id.container_layout) FrameLayout containerLayout;
  @BindView(R.id.filter_type) TextView filterTypeText;
  @BindView(R.id.filter_name) TextView filterNameText;

  private SearchFilterListener listener;
  private SearchFilterModel filterModel;
  /**
   * Used only to look up the topic title for COMMUNITY_TOPIC_ID filters.
   */
  private int communityId;

  public SearchFilterLayout(Context context, SearchFilterModel filterModel, int communityId, SearchFilterListener listener) {
    super(context);

    this.filterModel = filterModel;
    this.listener = listener;
    this.communityId = communityId;

    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ButterKnife.bind(this, layoutInflater.inflate(R.layout.search_filter_layout, this, true));

    // Must follow binding because setupLayout writes to the bound text views.
    setupLayout();
  }

  private void setupLayout() {
    // The type id is resolved again for each branch; a type none of the branches names leaves both
    // texts as the inflated layout has them.
    if (SearchFilterTypeEnum.findById(filterModel.getFilterTypeId()) == SearchFilterTypeEnum.BOOK_ID) {

      BookAllModelDataManager dataManager = new BookAllModelDataManager(getContext());
      // The query must be an Integer here, and any other class fails the cast; if no book config
      // or no data is found, both labels stay unchanged.
      BookConfigHashModel data = dataManager.selectBookConfigById((Integer) filterModel.getFilterQuery());

      if (data != null && data.getData() != null) {
        filterTypeText.setText(getContext().getString(R.string.search_filter_title));
        filterNameText.setText(data.getData().getTitle());
      }

    } else if (SearchFilterTypeEnum.findById(filterModel.getFilterTypeId()) == SearchFilterTypeEnum.FEATURE_ID) {

      filterTypeText.setText(getContext().getString(R.string.search_filter_extension));
      // The value shown is the enum constant's name, not a localized string.
      filterNameText.setText(BookFeatureTypeEnum.findById(((Integer) filterModel.getFilterQuery()).intValue()).name());

    } else if (SearchFilterTypeEnum.findById(filterModel.getFilterTypeId()) == SearchFilterTypeEnum.TEXT) {

      filterTypeText.setText(getContext().getString(R.string.search_filter_text));
      filterNameText.setText(filterModel.getFilterQuery().toString());

    } else if (SearchFilterTypeEnum.findById(filterModel.getFilterTypeId()) == SearchFilterTypeEnum.LOCATION_LATITUDE) {

      // Only the latitude type is matched here; both labels are fixed text and the query value is
      // not shown.
      filterTypeText.setText(getContext().getString(R.string.search_filter_location));
      filterNameText.setText(getContext().getString(R.string.search_filter_location_text));

    } else if (SearchFilterTypeEnum.findById(filterModel.getFilterTypeId()) == SearchFilterTypeEnum.DATE_START) {

      filterTypeText.setText(getContext().getString(R.string.search_filter_date));
      filterNameText.setText(filterModel.getFilterQuery().toString());

    } else if (SearchFilterTypeEnum.findById(filterModel.getFilterTypeId()) == SearchFilterTypeEnum.COMMUNITY_TOPIC_ID) {
      filterTypeText.setText(getContext().getString(R.string.search_filter_topic));

      // The query is parsed from its string form, so an Integer or a numeric String both work;
      // non-numeric text throws NumberFormatException.
      CommunityTopicModel topicModel = DatabaseService.getCommunityTopic(getContext(), communityId, Integer.parseInt(filterModel.getFilterQuery().toString()));

      // With no matching topic, the value text is left as inflated while the type label is already
      // set.
      if (topicModel != null) {
        filterNameText.setText(topicModel.getTitle());
      }
    }

    // The listener is read at click time, and a null listener makes the tap do nothing.
    containerLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onSearchFilterClicked(SearchFilterLayout.this, filterModel);
        }
      }
    });
  }

  public SearchFilterModel getFilterModel() {
    return filterModel;
  }
}
