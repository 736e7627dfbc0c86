package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

import java.util.ArrayList;
import java.util.List;

public class StorageBreadcrumbLayout extends CustomScrollBarScrollView implements BreadcrumbItemLayout.BreadcrumbItemListener
{
	/**
	 * Kept so that item views can be created after construction, in `addBreadcrumb` and
	 * `restoreBreadcrumb`.
	 */
	private Context context;
	private StorageBreadcrumbListener listener;
	/**
	 * Ordered from root to current folder. Index i describes child view i of `breadcrumbLayout`,
	 * which is why every add or remove touches both together.
	 */
	private List<StorageBreadcrumb> breadcrumbs;

	@BindView(R.id.scrollview) HorizontalScrollView scrollView;
	@BindView(R.id.breadcrumb_layout) LinearLayout breadcrumbLayout;

	public StorageBreadcrumbLayout(Context context)
	{
		super(context);
		this.context = context;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View root = inflater.inflate(R.layout.breadcrumb_layout, this, true);
		ButterKnife.bind(this, root);

		breadcrumbs = new ArrayList<>();

		// Each new item widens the content, so jumping to the right edge after every layout pass
		// keeps the deepest folder in view.
		scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * Does nothing at all without a listener, not even trimming. Compares against the last entry
	 * first, so the list must hold at least one breadcrumb when any item is pressed.
	 */
	public void onItemPressed(int folderId)
	{
		if (listener != null) {
			if (breadcrumbs.get(breadcrumbs.size() - 1).getFolderId() == folderId) {
				listener.onLastStorageBreadCrumbPressed();
			} else {
				int breadcrumbPosition = findBreadcrumbPosition(folderId);
				if (breadcrumbPosition > -1) {
					// Clearing the sublist view removes those entries from the backing list.
					// Example: with [A, B, C, D], pressing B finds position 1, and clearing
					// subList(2, 4) leaves [A, B].
					breadcrumbs.subList(breadcrumbPosition + 1, breadcrumbs.size()).clear();
					breadcrumbLayout.removeAllViews();
					int i = 0;
					for (StorageBreadcrumb breadcrumb : breadcrumbs) {
						i++;
						// `i` is incremented before the test, so it equals the size only on the
						// final entry. With two entries, the second pass has i = 2 and is built as
						// last.
						if (i >= breadcrumbs.size()) {
							restoreBreadcrumb(breadcrumb.getFolderId(), breadcrumb.getFolderName(), true);
						} else {
							restoreBreadcrumb(breadcrumb.getFolderId(), breadcrumb.getFolderName(), false);
						}
					}
				}

				// Reached even when the folder id is not in the trail (position -1). In that case
				// the trail stays as it was and only the listener hears of the press.
				listener.onStorageBreadCrumbPressed(folderId);
			}
		}
	}

	public void addBreadcrumb(int bookId, int folderId, String folderName)
	{
		BreadcrumbItemLayout lastBreadcrumbItem = new BreadcrumbItemLayout(context, folderId);
		lastBreadcrumbItem.setListener(this);

		if (breadcrumbs.size() > 0) {
			StorageBreadcrumb previousLastBreadcrumb = breadcrumbs.get(breadcrumbs.size() - 1);
			String breadcrumb = previousLastBreadcrumb.getBreadcrumb().replace(" \u25BC", " > ");
			Spannable spannableBreadcrumb = new SpannableString(breadcrumb);
			spannableBreadcrumb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_selected)), 0, breadcrumb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The old last view is dropped and replaced by a fresh item with the same folder id,
			// instead of being restyled in place.
			breadcrumbLayout.removeViewAt(breadcrumbLayout.getChildCount() - 1);
			BreadcrumbItemLayout previousLastBreadcrumbItem = new BreadcrumbItemLayout(context, previousLastBreadcrumb.getFolderId());
			previousLastBreadcrumbItem.setBreadcrumbName(spannableBreadcrumb);
			previousLastBreadcrumbItem.setListener(this);

			breadcrumbLayout.addView(previousLastBreadcrumbItem);
		}

		final String breadcrumbName = folderName + " \u25BC";
		lastBreadcrumbItem.setBreadcrumbName(breadcrumbName);

		final StorageBreadcrumb lastBreadcrumb = new StorageBreadcrumb();
		lastBreadcrumb.setBookId(bookId);
		lastBreadcrumb.setFolderId(folderId);
		lastBreadcrumb.setFolderName(folderName);
		lastBreadcrumb.setBreadcrumb(breadcrumbName);

		breadcrumbLayout.addView(lastBreadcrumbItem);

		// The entry is appended after its view, keeping list index and child index equal.
		breadcrumbs.add(lastBreadcrumb);
	}

	public void removeBreadcrumb()
	{
		breadcrumbLayout.removeViewAt(breadcrumbLayout.getChildCount() - 1);
		breadcrumbs.remove(breadcrumbs.size() - 1);

		if (breadcrumbs.size() > 0) {
			StorageBreadcrumb lastBreadcrumb = breadcrumbs.get(breadcrumbs.size() - 1);

			String breadcrumb = lastBreadcrumb.getBreadcrumb().replace(" > ", " \u25BC");
			Spannable spannableBreadcrumb = new SpannableString(breadcrumb);
			spannableBreadcrumb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_white)), 0, breadcrumb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			breadcrumbLayout.removeViewAt(breadcrumbLayout.getChildCount() - 1);

			final BreadcrumbItemLayout lastBreadcrumbItem = new BreadcrumbItemLayout(context, lastBreadcrumb.getFolderId());
			lastBreadcrumbItem.setListener(this);
			lastBreadcrumbItem.setBreadcrumbName(spannableBreadcrumb);

			breadcrumbLayout.addView(lastBreadcrumbItem);
		}
	}

	public void setListener(StorageBreadcrumbListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Linear scan returning the first matching index, so with duplicate folder ids the earliest
	 * one wins. Returns -1 when no entry matches.
	 */
	public int findBreadcrumbPosition(int folderId)
	{
		for (int i = 0; i < breadcrumbs.size(); i++) {
			if (breadcrumbs.get(i).getFolderId() == folderId) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the current, deepest entry. Calling it on an empty trail throws.
	 */
	public StorageBreadcrumb getBreadcrumb()
	{
		return breadcrumbs.get(breadcrumbs.size() - 1);
	}

	public LinearLayout getBreadcrumbLayout()
	{
		return breadcrumbLayout;
	}

	/**
	 * True only when there is at least one folder above the current one, not merely when the list
	 * is non-empty.
	 */
	public boolean hasBreadcrumbs()
	{
		return breadcrumbs.size() > 1;
	}

	/**
	 * Appends one item view at the end of the layout. Callers must call it in trail order, root
	 * first, and pass `isLast` only for the final entry.
	 */
	private void restoreBreadcrumb(int folderId, String folderName, boolean isLast)
	{
		final BreadcrumbItemLayout breadcrumbItem = new BreadcrumbItemLayout(context, folderId);

		if (!isLast) {
			String breadcrumbText = folderName + " > ";
			Spannable spannableBreadcrumbText = new SpannableString(breadcrumbText);
			spannableBreadcrumbText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_selected)), 0, spannableBreadcrumbText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			breadcrumbItem.setBreadcrumbName(spannableBreadcrumbText);
			breadcrumbItem.setListener(this);

			breadcrumbLayout.addView(breadcrumbItem);
		} else {
			String breadcrumbText = folderName + " \u25BC";
			Spannable spannableBreadcrumbText = new SpannableString(breadcrumbText);
			spannableBreadcrumbText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_white)), 0, spannableBreadcrumbText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			breadcrumbItem.setBreadcrumbName(breadcrumbText);
			breadcrumbItem.setListener(this);

			breadcrumbLayout.addView(breadcrumbItem);
		}
	}

	public class StorageBreadcrumb
	{
		private int bookId;
		private int folderId;
		private String folderName;
		private String breadcrumb;

		public int getBookId() {
			return bookId;
		}

		public void setBookId(int bookId) {
			this.bookId = bookId;
		}

		public int getFolderId() {
			return folderId;
		}

		public void setFolderId(int folderId) {
			this.folderId = folderId;
		}

		public String getFolderName() {
			return folderName;
		}

		public void setFolderName(String folderName) {
			this.folderName = folderName;
		}

		public String getBreadcrumb() {
			return breadcrumb;
		}

		public void setBreadcrumb(String breadcrumb) {
			this.breadcrumb = breadcrumb;
		}
	}

	/**
	 * `onStorageBreadCrumbPressed` fires for any item other than the current one, after the trail
	 * has been trimmed. `onLastStorageBreadCrumbPressed` fires for the current one, which leaves
	 * the trail untouched.
	 */
	public interface StorageBreadcrumbListener
	{
		void onStorageBreadCrumbPressed(int folderId);
		void onLastStorageBreadCrumbPressed();
	}
}
