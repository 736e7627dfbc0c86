/*
 * A fragment that loads the site's books for sale from the site service and shows them in a single
 * titled list. onCreateView builds the views, and setupViewModel shows the spinner and starts the
 * request. The success callback moves to the UI thread and calls showBooks, which either shows the
 * empty layout or builds an adapter whose item presses choose the next screen. The loading and
 * display methods read view fields that only onCreateView sets, so they must run after it.
 */
package com.solvoto.devel.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.loading.BookLoadingActivity;
import com.solvoto.devel.activity.store.StoreDetailsActivity;
import com.solvoto.devel.adapter.StoreRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.base.BaseFragment;
import com.solvoto.devel.communication.site.GetBooksForSaleRequest;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.model.book.BookContentSummaryListModel;
import com.solvoto.devel.model.book.BookContentSummaryModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Home tab listing the site's books for sale. An owned book opens; any other opens its store
 * details.
 */
public class StoreFragment extends BaseFragment {
    private static final String LOG_TAG = StoreFragment.class.getName();

    /**
     * Set only in onCreateView and null before then, so showLoading, hideLoading and showBooks
     * throw if called earlier.
     */
    private View progressLayout;
    private CustomScrollBarRecyclerView listView;
    private EmptyDataLayout emptyText;

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreateView called");
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);

        // The saved site background color tints both the spinner and the list's scroll bar.
        int siteColor = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
        progressLayout = view.findViewById(R.id.progress_bar_layout);
        ((ProgressBar) view.findViewById(R.id.progress_bar)).getIndeterminateDrawable().setColorFilter(siteColor, PorterDuff.Mode.SRC_IN);
        emptyText = (EmptyDataLayout) view.findViewById(R.id.list_empty);
        emptyText.setWidgetIds(R.mipmap.ic_empty_96dp, R.string.empty_content_title, R.string.empty_content_user);
        // Hidden at first; only showBooks makes it visible, for a null or empty result.
        emptyText.setVisibility(View.GONE);
        listView = (CustomScrollBarRecyclerView) view.findViewById(R.id.list);
        listView.setScrollBarColor(siteColor);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void setupUi() {

    }

    /**
     * The for-sale call has no failure callback, so on failure the spinner stays.
     */
    @Override
    public void setupViewModel() {
        showLoading();

        GetBooksForSaleRequest request = new GetBooksForSaleRequest();
        request.setSiteId(AppUtils.getSiteId());
        request.setSessionId(AppUtils.getSessionId());

        // The callback hands its work to runOnUiThread before touching any view, so the views
        // change on the main thread whichever thread the service calls back on.
        V3SiteService.getInstance(getContext()).getBooksForSale(request, new V3SiteService.BooksForSaleListener() {
            @Override
            public void onBooksForSaleSuccess(final BookContentSummaryListModel response) {
                // The fragment may already be detached when the response arrives. With no activity
                // there is nothing to post to, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the posted task, because the fragment can be
                        // removed between posting and running. getString and getContext in
                        // showBooks need it attached.
                        if (isAdded()) {
                            showBooks(response);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressLayout.setVisibility(View.GONE);
    }

    private void showBooks(BookContentSummaryListModel response) {
        hideLoading();

        // A null response, a null list and an empty list all end here, after the spinner is
        // hidden.
        if (response == null || response.getBooks() == null || response.getBooks().isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        emptyText.setVisibility(View.GONE);

        TreeMap<String, ArrayList<BookContentSummaryModel>> sections = new TreeMap<>();
        // A single section, keyed by the localized store title. The list is copied into a new
        // ArrayList, so later changes to the response's list do not reach the adapter.
        sections.put(getString(R.string.store_section_title), new ArrayList<>(response.getBooks()));

        StoreRecyclerAdapter adapter = new StoreRecyclerAdapter(getContext(), sections);
        adapter.setListener(new StoreRecyclerAdapter.StoreListener() {
            @Override
            public void onItemPressed(int position, boolean open, BookContentSummaryModel summary) {
                int bookId = summary.getBookConfig().getData().getId();
                // When open is true, the book screen starts directly only if the book's full model
                // is already stored locally. Otherwise BookLoadingActivity starts instead.
                Intent intent;
                if (!open) {
                    intent = StoreDetailsActivity.makeIntent(getContext(), bookId);
                } else if (AppHelper.isBookAllModelPresent(getContext(), bookId)) {
                    intent = BookDetailPagingActivity.makeIntent(getContext(), bookId);
                } else {
                    intent = BookLoadingActivity.makeIntent(getContext(), bookId);
                }
                startActivity(intent);
            }
        });
        // Each call to showBooks builds and sets a fresh adapter, replacing any earlier one.
        listView.setAdapter(adapter);
    }
}
