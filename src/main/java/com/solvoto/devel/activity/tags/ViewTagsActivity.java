/*
 * Reads the book, entity type, entity id and tag permission from the intent. onCreate builds a
 * list with a progress bar and an empty view, and every onResume loads the entity's tag details.
 * Each outcome (a load, a failed load or a removal) goes through showTags, which builds a fresh
 * adapter on the UI thread. Removing a tag sends the ids of its removable options in one request.
 * A failed removal reloads the whole list instead.
 */
package com.solvoto.devel.activity.tags;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.ViewTagsRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.communication.tags.GetTagEntityDetailsRequest;
import com.solvoto.devel.communication.tags.PutTagToMessageRequest;
import com.solvoto.devel.model.tags.EntityTagDetailsModel;
import com.solvoto.devel.model.tags.EntityTagInfoDetailsModel;
import com.solvoto.devel.model.tags.EntityTagOptionDetailsModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tags set on one entity. The user may remove the options he may untag, and, when he
 * may tag, a tap opens AddTagActivity for the same entity.
 */
public class ViewTagsActivity extends AbstractActivity {

    private static final String LOG_TAG = ViewTagsActivity.class.getName();

    /**
     * These are fixed from the intent for the activity's lifetime, and every request is built from
     * them.
     */
    private int bookId;
    private int entityTypeId;
    private int entityId;
    private boolean canTag;

    /**
     * These views are found once in onCreate and reused by every load. onResume, which always
     * follows onCreate, is the first caller that touches them.
     */
    private View progressLayout;
    private CustomScrollBarRecyclerView listView;
    private EmptyDataLayout emptyText;
    /**
     * Replaced on every showTags call; the row listener reads positions from whichever adapter is
     * current.
     */
    private ViewTagsRecyclerAdapter adapter;

    public static Intent makeIntent(Context context, int bookId, int entityTypeId, int entityId, boolean canTag) {
        Intent intent = new Intent(context, ViewTagsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("entityTypeId", entityTypeId);
        intent.putExtra("entityId", entityId);
        intent.putExtra("canTag", canTag);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        bookId = getIntent().getIntExtra("bookId", 0);
        entityTypeId = getIntent().getIntExtra("entityTypeId", 0);
        entityId = getIntent().getIntExtra("entityId", 0);
        // canTag defaults to false, so with an intent lacking it, tapping a row opens nothing.
        canTag = getIntent().getBooleanExtra("canTag", false);

        setTitle(getString(R.string.tags_view_title));
        showBackButton();
        setColorsForBook(bookId);

        View view = getLayoutInflater().inflate(R.layout.recycler_view_layout, (ViewGroup) findViewById(R.id.container), true);
        progressLayout = view.findViewById(R.id.progress_bar_layout);
        ((ProgressBar) view.findViewById(R.id.progress_bar)).getIndeterminateDrawable().setColorFilter(bookColor, PorterDuff.Mode.SRC_IN);
        emptyText = (EmptyDataLayout) view.findViewById(R.id.list_empty);
        emptyText.setWidgetIds(R.mipmap.ic_empty_96dp, R.string.empty_tags_title, R.string.empty_tags);
        // It stays hidden until a result arrives; showTags sets its visibility from the item
        // count.
        emptyText.setVisibility(View.GONE);
        listView = (CustomScrollBarRecyclerView) view.findViewById(R.id.list);
        listView.setScrollBarColor(bookColor);
        listView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so tags added in AddTagActivity show up.
        loadDetails();
    }

    private void loadDetails() {
        // The progress layout stays visible until showTags hides it, whether the load succeeds or
        // fails.
        progressLayout.setVisibility(View.VISIBLE);

        GetTagEntityDetailsRequest request = new GetTagEntityDetailsRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setEntityTypeId(entityTypeId);
        request.setEntityId(entityId);

        // Both callbacks go through showTags, which switches to the UI thread itself.
        V3GlobalService.getInstance(this).getTagEntityDetails(request, new V3GlobalService.TagEntityDetailsListener() {
            @Override
            public void onTagDetails(final EntityTagInfoDetailsModel model) {
                showTags(model);
            }

            @Override
            public void onTagDetailsFailed() {
                // A failed load is drawn as an empty list, so the empty view replaces whatever was
                // shown before.
                showTags(null);
            }
        });
    }

    private void showTags(final EntityTagInfoDetailsModel model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                progressLayout.setVisibility(View.GONE);

                // A null model or a null tag list becomes an empty list. For example, a failed
                // load gives an item count of 0, and the empty view is shown.
                List<EntityTagDetailsModel> tags = model != null && model.getTags() != null ? model.getTags() : new ArrayList<EntityTagDetailsModel>();
                adapter = new ViewTagsRecyclerAdapter(ViewTagsActivity.this, bookId, tags);
                adapter.setListener(new ViewTagsRecyclerAdapter.TagSelectedListener() {
                    @Override
                    public void onTagPressed(int position) {
                        // Tapping a row only opens AddTagActivity when canTag is set. Newly added
                        // tags appear through the reload in onResume.
                        if (canTag) {
                            startActivity(AddTagActivity.makeIntent(ViewTagsActivity.this, bookId, entityTypeId, entityId));
                        }
                    }

                    @Override
                    public void onTagRemovePressed(int position) {
                        // The position is resolved against the adapter held in the field at tap
                        // time, which the latest showTags built.
                        removeTag(adapter.getTagItem(position));
                    }
                });
                listView.setAdapter(adapter);
                emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Untags every option of the tag that the user may untag.
     */
    private void removeTag(EntityTagDetailsModel model) {
        // Collects, as strings, only the options that are both tagged and allowed to be untagged.
        // For example, options 3 (tagged, removable), 5 (tagged, not removable) and 7 (untagged)
        // give just "3".
        List<String> optionIds = new ArrayList<>();
        for (EntityTagOptionDetailsModel option : model.getOptions()) {
            if (option.isTagged() && option.isCanUntag()) {
                optionIds.add(String.valueOf(option.getId()));
            }
        }

        // When nothing is removable, no request is sent and the progress bar is never shown.
        if (optionIds.isEmpty()) {
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);

        PutTagToMessageRequest request = new PutTagToMessageRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setEntityTypeId(entityTypeId);
        request.setEntityId(entityId);
        request.setTagId(model.getId());
        // The ids go as one comma-separated string, for example "3,9".
        request.setUntagOptionIds(TextUtils.join(",", optionIds));

        V3GlobalService.getInstance(this).putTagToMessage(request, new V3GlobalService.PutTagToMessageListener() {
            @Override
            public void onMessageTagUpdated(EntityTagInfoDetailsModel model) {
                // The returned details replace the list directly, without a second load.
                showTags(model);
            }

            @Override
            public void onMessageTagUpdateFailed() {
                // loadDetails touches views, so it is posted to the UI thread. Its reload also
                // ends with showTags hiding the progress bar that the removal showed.
                runOnUiThread(ViewTagsActivity.this::loadDetails);
            }
        });
    }
}
