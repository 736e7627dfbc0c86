/*
 * Lets the user reorder a library of shelf header rows and book rows, rename, add and remove
 * shelves, then post the result to the server. A LiveData library summary from the view model
 * fills the adapter's list. Drags, popup menu actions and dialog results all edit that one list in
 * place and refresh the adapter. The rename and add dialogs report back through onActivityResult,
 * whose request code picks the edit path. saveResults walks the final list in order, groups each
 * header's following book rows into one shelf, and finishes the activity once the post succeeds.
 */
package com.solvoto.devel.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.adapter.OrganizeLibraryRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3LibraryService;
import com.solvoto.devel.base.BaseFragment;
import com.solvoto.devel.communication.library.PostLibraryOrganizeRequest;
import com.solvoto.devel.database.model.LibrarySummary;
import com.solvoto.devel.dialog.RenameShelfDialogFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.library.LibraryShelfSummaryModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.OrganizeLibraryViewModel;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrganizeLibraryFragment extends BaseFragment {
    private final static String LOG_TAG = OrganizeLibraryFragment.class.getName();

    /**
     * Bound in onCreateView and set back to null by unbind in onDestroyView, so these are usable
     * only while the view exists.
     */
    @BindView(R.id.list) CustomScrollBarRecyclerView listView;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.progress_bar_layout) RelativeLayout progressBarLayout;
    @BindView(R.id.progress_bar) ProgressBar progress_bar;

    private OrganizeLibraryRecyclerAdapter adapter;
    /**
     * Request codes set on the rename dialog's target, so onActivityResult can tell an edit of an
     * existing header (60) from a new shelf (61).
     */
    private final int RC_EDIT_ITEM = 60;
    private final int RC_ADD_ITEM = 61;

    private Unbinder unbinder;
    private ItemTouchHelper itemTouchHelper;

    private OrganizeLibraryViewModel viewModel;
    /**
     * Shelves from the latest library summary; setupAdapter builds the rows from them and falls
     * back to an empty list when this is null or empty.
     */
    private List<LibraryShelfSummaryModel> shelves;

    public static OrganizeLibraryFragment newInstance() {
        return new OrganizeLibraryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreateView called");
        View rootView = inflater.inflate(R.layout.library_settings_organize_library_layout, container, false);
        // The unbinder is kept so onDestroyView can release the bound views and the button's click
        // listener.
        unbinder = ButterKnife.bind(this, rootView);

        // The add button takes the site's background color, with a darker shade for the pressed
        // state.
        RetrieveColor siteColor = ColorHelper.getColor(getContext(), AppUtils.getSiteId(), RetrieveColor.RetrieveColorType.SITE);

        int defColor = siteColor.getBackgroundColor();
        int pressedColor = UiUtils.darker(defColor);

        fab.setColorNormal(defColor);
        fab.setColorPressed(pressedColor);

        listView.setScrollBarColor(ContextCompat.getColor(getActivity(), R.color.color_gray));

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(LOG_TAG, "onDestroyView called");
        // After this the bound view fields are null, so nothing may touch them until a new view is
        // created.
        unbinder.unbind();
    }

    @OnClick(R.id.fab)
    public void onClick() {
        // An empty name and id 0 open the dialog for a new shelf; its result comes back tagged
        // RC_ADD_ITEM.
        RenameShelfDialogFragment fragment = RenameShelfDialogFragment.newInstance("", 0);
        fragment.setTargetFragment(this, RC_ADD_ITEM);
        fragment.show(getFragmentManager(), RenameShelfDialogFragment.DIALOG_TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == RC_EDIT_ITEM) {
            String newName = data.getStringExtra("shelfName");
            // A missing extra gives 0. With the check below, ids of 0 or less are never renamed
            // here, which includes the -1 general header and the negative ids of shelves added in
            // this session.
            int shelfId = data.getIntExtra("shelfId", 0);

            // check for shelf > 0 to make sure it's a change
            if (shelfId > 0) renameShelf(shelfId, newName);

        } else if (resultCode == Activity.RESULT_OK && requestCode == RC_ADD_ITEM) {
            String newName = data.getStringExtra("shelfName");
            // A new header takes the current counter value and the counter then drops by one. The
            // first added shelf gets -2 and the second -3, which keeps them apart from each other
            // and from the -1 general header.
            addShelf(addedFolderIndexer, newName);

            addedFolderIndexer--;
        }
    }

    /**
     * Shows a tinted progress overlay, converts the adapter rows into request shelves and posts
     * them. The position of each book row decides its shelf, not its stored shelf id.
     */
    public void saveResults() {
        RetrieveColor siteColor = ColorHelper.getColor(getContext(), AppUtils.getSiteId(), RetrieveColor.RetrieveColorType.SITE);
        int defColor = siteColor.getBackgroundColor();
        progressBarLayout.setVisibility(View.VISIBLE);
        progress_bar.getIndeterminateDrawable().setColorFilter(defColor, PorterDuff.Mode.SRC_IN);

        // This local list shadows the shelves field and holds the request shelves being built.
        ArrayList<PostLibraryOrganizeRequest.Shelf> shelves = new ArrayList<>();

        PostLibraryOrganizeRequest.Shelf newShelf = null;

        for (int i = 0; i < adapter.getItems().size(); i++) {
            OrganizeLibraryRecyclerAdapter.LineItem item = adapter.getItem(i);

            // A header flushes the shelf being filled, if any, and starts a new one, and book rows
            // then append to it. Book rows therefore need a header above them.
            if (item.isHeader == true) {
                if (newShelf != null)  {
                    shelves.add(newShelf);
                    newShelf = new PostLibraryOrganizeRequest.Shelf();
                } else {
                    newShelf = new PostLibraryOrganizeRequest.Shelf();
                }

                newShelf.id = item.shelfId;
                newShelf.name = item.text;
                newShelf.bookIds = new ArrayList<>();

                // No Shelf Id is set to be 0 which is the general
                if (item.shelfId == -1) {
                    newShelf.id = 0;
                    newShelf.name = "";

                }

                // New Shelves are added in a negative increment so we need to set the id to 0
                else if (item.shelfId <= -2) {
                    newShelf.id = 0;
                }

            } else {
                newShelf.bookIds.add(item.bookId);
            }

            // last check
            if (i == adapter.getItemCount()-1) {
                shelves.add(newShelf);
            }
        }

        PostLibraryOrganizeRequest request = new PostLibraryOrganizeRequest()
                .withSessionId(AppUtils.getSessionId())
                .withShelves(shelves)
                .withUserId(AppUtils.getSessionUserId());

        // On success the overlay is hidden on the UI thread, a LIBRARY_ORGANIZED event is posted
        // and the host activity is finished. On failure only the overlay is hidden, and the edited
        // list stays on screen.
        V3LibraryService.getInstance(getActivity()).postLibraryOrganize(request, new V3LibraryService.OrganizeLibraryListener() {
            @Override
            public void onSucceeded() {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isAdded keeps the callback from touching bound views after the
                            // fragment has left its activity.
                            if (isAdded()) {
                                progressBarLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                // Notify that the library was organized
                EventBus.getDefault().post(EventBusActionType.LIBRARY_ORGANIZED);
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onFailed() {
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            progressBarLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }


    // ------------------------------------------------------------------------
    // SETUP ADAPTER
    // ------------------------------------------------------------------------
    private void setupAdapter() {
        // Populate list items from shelves
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        listView.setLayoutManager(layoutManager);
        // This runs on every summary emission. The new adapter is built from the summary's shelves
        // and replaces the rows of the old one, including any order the user changed there.
        listView.setAdapter(null);

        if (shelves != null && shelves.size() > 0) {
            adapter = new OrganizeLibraryRecyclerAdapter(getActivity(), shelves);
        } else {
            adapter = new OrganizeLibraryRecyclerAdapter(getActivity(), new ArrayList<>());
        }

        // Kept so the inner menu callback can make this fragment the rename dialog's target.
        final OrganizeLibraryFragment targetFragment = this;
        adapter.setListener(new OrganizeLibraryRecyclerAdapter.ShelfMenuListener() {
            @Override
            public void onMorePressed(View view, int position) {
                PopupMenu popup = new PopupMenu(getActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_library_shelf_crud, popup.getMenu());

                // Captured when the menu opens. Edit passes its text and shelf id to the rename
                // dialog, and remove uses its shelf id.
                final OrganizeLibraryRecyclerAdapter.LineItem lineItem = adapter.getItem(position);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.shelf_edit:
                                RenameShelfDialogFragment fragment = RenameShelfDialogFragment.newInstance(lineItem.text, lineItem.shelfId);
                                fragment.setTargetFragment(targetFragment, RC_EDIT_ITEM);
                                fragment.show(getFragmentManager(), RenameShelfDialogFragment.DIALOG_TAG);

                                break;

                            case R.id.shelf_remove:
                                removeShelf(lineItem.shelfId);
                                break;

                            default:
                                break;
                        }

                        return false;
                    }
                });

                popup.show();
            }
        });

        listView.setAdapter(adapter);

        // The touch helper is created once and reattached to the list each time the adapter is
        // rebuilt.
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        }
        itemTouchHelper.attachToRecyclerView(listView);
    }


    /**
     * Asks for confirmation, then removes the shelf's header and moves its book rows, relabelled
     * -1, to just below the general header. If there is no general header, a new "General" header
     * with id -1 is appended at the end along with them.
     */
    protected void removeShelf(final int shelfId) {
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.organize_library_remove_shelf))
                .content(getString(R.string.organize_library_remove_shelf_confirm))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // remove the title
                        // find the index of the title and remove it
                        for (int i = 0; i < adapter.getItems().size(); i++) {
                            OrganizeLibraryRecyclerAdapter.LineItem item = adapter.getItem(i);

                            // Only the first matching header is removed.
                            if (item.shelfId == shelfId && item.isHeader == true) {
                                adapter.getItems().remove(i);
                                break;
                            }
                        }

                        // get the collapsed items for this folder and add them to the generic folder.
                        int start = -1, end = -1;
                        int insertIndex = -1;
                        List<OrganizeLibraryRecyclerAdapter.LineItem> removedItems = new ArrayList<>();

                        for (int j = 0; j < adapter.getItems().size(); j++) {
                            OrganizeLibraryRecyclerAdapter.LineItem item = adapter.getItem(j);

                            // find the insert index
                            if (item.isHeader && item.shelfId == -1) {
                                insertIndex = j;
                            }

                            if (item.shelfId == shelfId) {
                                if (start == -1) start = j;
                                // The rows are cleared as one span from the first to the last
                                // match. end is exclusive, as subList expects.
                                end = j + 1;

                                item.shelfId = -1;
                                removedItems.add(item);
                            }
                        }

                        // remove them from before
                        if (start != -1 && end != -1) {
                            adapter.getItems().subList(start, end).clear();
                        }

                        // re-add into the area we should put them.
                        if (insertIndex >= 0) {
                            // If the span sat above the general header, clearing it shifts that
                            // header up by the span length. For example, [shelf 5 header, book of
                            // 5, general header, book] becomes [book of 5, general header, book]
                            // once the header is removed. Then start is 0, end is 1, insertIndex 1
                            // becomes 0, and the moved book lands at index 1, right after the
                            // general header.
                            if (start != -1 && start < insertIndex) insertIndex -= end - start;
                            adapter.getItems().addAll(insertIndex + 1, removedItems);
                        } else {
                            // prepend a General header to the moved items
                            OrganizeLibraryRecyclerAdapter.LineItem generalHeader = new OrganizeLibraryRecyclerAdapter.LineItem("General", 0, "", true, -1);
                            // The added header carries the general id -1, so saveResults sends it
                            // as id 0 with an empty name.
                            removedItems.add(0, generalHeader);

                            adapter.getItems().addAll(removedItems);
                        }


                        // notify the adapter
                        adapter.notifyDataSetChanged();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Create a new shelf item
     * @param shelfId
     * @param shelfName
     */
    protected void addShelf(int shelfId, String shelfName) {
        // add a new header
        OrganizeLibraryRecyclerAdapter.LineItem shelfItem = new OrganizeLibraryRecyclerAdapter.LineItem(shelfName, 0, "", true, shelfId);
        // New headers go to the top of the list. Until book rows are dragged under one,
        // saveResults sends it with an empty book list.
        adapter.getItems().add(0, shelfItem);

        adapter.notifyDataSetChanged();
    }

    /**
     * Callback from RenameShelfDialogFragment to modify the shelf name
     *
     * @param shelfId
     * @param newName
     */
    protected void renameShelf(int shelfId, String newName) {
        // Every header with the matching id gets the new name, and book rows are left alone. The
        // set call writes the same object back.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            OrganizeLibraryRecyclerAdapter.LineItem item = adapter.getItem(i);
            if (item.isHeader == true) {
                if (item.shelfId == shelfId) {
                    item.text = newName;
                    adapter.getItems().set(i, item);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void setupViewModel() {
        // The summary for the session user is observed with this fragment as lifecycle owner, and
        // each emission rebuilds the rows through onLibrarySummary.
        viewModel = ViewModelProviders.of(this).get(OrganizeLibraryViewModel.class);
        viewModel.getLibrarySummaryLiveData(SessionManager.getInstance().getUserId())
                .observe(this, this::onLibrarySummary);
    }

    private void onLibrarySummary(LibrarySummary librarySummary) {
        shelves = librarySummary.getShelves();
        setupAdapter();
    }

    @Override
    public void setupUi() {

    }

    // ------------------------------------------------------------------------
    // SUPPORT FOR MOVING LIBRARY PARTIALS BY THE USER
    // ------------------------------------------------------------------------
    protected int addedFolderIndexer = -2;
    /**
     * Vertical drags reorder rows by swapping the dragged row with its neighbour, one step at a
     * time, and give book rows the shelf id of the row they pass.
     */
    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // remove item from old location
            // add item in new location
            OrganizeLibraryRecyclerAdapter.LineItem fromItem = adapter.getItem(source.getAdapterPosition());
            // A dragged book row takes toItem's shelf id below, so dragging a book across a header
            // moves it into that header's shelf.
            OrganizeLibraryRecyclerAdapter.LineItem toItem = adapter.getItem(target.getAdapterPosition());

            // the header at the top of the list never gives its place to a book row
            if (source.getAdapterPosition() == 0 && toItem.isHeader != true) return false;

            // never allow moving onto the header at the top of the list
            if (target.getAdapterPosition() == 0) {
                // Returning false leaves the list unchanged, so the drag stops at this row.
                if (toItem.isHeader == true) return false;
            }

            // LOGGING
            LogUtils.i(LOG_TAG, String.format("MOVING FROM SHELF: %d   ->  SHELF: %d    D_POS: %d,  T_POS: %d",
                    fromItem.shelfId, toItem.shelfId, source.getAdapterPosition(), target.getAdapterPosition()));

            // set the new shelf ID
            if (fromItem.isHeader != true) fromItem.shelfId = toItem.shelfId;

            // Swap and notify use the same two positions, which keeps the backing list and the
            // displayed order in step.
            Collections.swap(adapter.getItems(), source.getAdapterPosition(), target.getAdapterPosition());
            adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            OrganizeLibraryRecyclerAdapter.BaseViewHolder baseViewHolder = (OrganizeLibraryRecyclerAdapter.BaseViewHolder) viewHolder;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }
    };

}
