/*
 * Base fragment that keeps its host cast to AbstractActivity in onAttach. Attaching it to any
 * other kind of context throws ClassCastException.
 */
package com.solvoto.devel.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.solvoto.devel.activity.base.AbstractActivity;

@SuppressWarnings("unused")
public class AbstractFragment extends Fragment {

    protected AbstractActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (AbstractActivity) context;
    }
}
