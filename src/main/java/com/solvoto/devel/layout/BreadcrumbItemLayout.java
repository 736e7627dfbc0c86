/*
 * Shows one breadcrumb entry: a text label inside a clickable row that reports its numeric id to a
 * registered listener when pressed. The constructor inflates the row into this view and binds the
 * fields, so setBreadcrumbName works only after construction, and presses reach a listener only
 * once setListener has supplied one.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvoto.devel.R;

public class BreadcrumbItemLayout extends LinearLayout {

    public interface BreadcrumbItemListener {
        void onItemPressed(int breadcrumbId);
    }

    // Views.
    @BindView(R.id.breadcrumb_item_layout) LinearLayout breadcrumbItemLayout;
    @BindView(R.id.breadcrumb_name) AppCompatTextView breadcrumbNameText;


    private BreadcrumbItemListener listener;  // interface listener
    /**
     * Fixed at construction and handed back unchanged on every press.
     */
    private int id;  // breadcrumb id

    public BreadcrumbItemLayout(Context context, int breadcrumbId) {
        super(context);
        id = breadcrumbId;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a root given and attachToRoot true, inflate returns this view itself, so the bind
        // below searches the inflated children through this.
        View view = layoutInflater.inflate(R.layout.breadcrumb_item_layout, this, true);
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.breadcrumb_item_layout)
    public void breadcrumbItemListener() {
        // Presses before setListener, or after it is given null, are dropped.
        if (listener != null) {
            listener.onItemPressed(id);
        }
    }

    /***************************************
     * Setters
     **************************************/

    public void setBreadcrumbName(CharSequence name) {
        breadcrumbNameText.setText(name);
    }

    public void setListener(BreadcrumbItemListener listener) {
        this.listener = listener;
    }
}
