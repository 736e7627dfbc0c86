/*
 * Binds the activity's view pager, tab layout, app bar and toolbar fields to views found by id, in
 * either the window's decor view or a given root view, and sets them to null again on unbind.
 */
package com.solvoto.devel.activity.community;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class CommunityTopicInviteMemberPagingActivity_ViewBinding extends AbstractActivity_ViewBinding
{
    private CommunityTopicInviteMemberPagingActivity target;

    @UiThread
    public CommunityTopicInviteMemberPagingActivity_ViewBinding( CommunityTopicInviteMemberPagingActivity target )
    {
        // With no root view given, the whole window decor view is searched, so the content view
        // must already be set before binding.
        this( target, target.getWindow()
                            .getDecorView() );
    }

    @UiThread
    public CommunityTopicInviteMemberPagingActivity_ViewBinding( CommunityTopicInviteMemberPagingActivity target,
                                                                 View source )
    {
        // The base class binds the fields declared in AbstractActivity first, and this class then
        // binds its own.
        super( target, source );

        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has a different
        // type, and the quoted field description is used in that error message.
        target.viewPager = Utils.findRequiredViewAsType( source,
                                                         R.id.container,
                                                         "field 'viewPager'",
                                                         ViewPager.class );
        target.tabLayout = Utils.findRequiredViewAsType( source,
                                                         R.id.tab_picker,
                                                         "field 'tabLayout'",
                                                         TabLayout.class );
        target.appBarLayout = Utils.findRequiredViewAsType( source,
                                                            R.id.appBar,
                                                            "field 'appBarLayout'",
                                                            AppBarLayout.class );
        target.toolbar = Utils.findRequiredViewAsType( source,
                                                       R.id.toolbar,
                                                       "field 'toolbar'",
                                                       Toolbar.class );
    }

    @Override
    public void unbind()
    {
        // A second unbind throws, because target has already been set to null by the first one.
        CommunityTopicInviteMemberPagingActivity target = this.target;
        if( target == null )
        {
            throw new IllegalStateException( "Bindings already cleared." );
        }
        this.target = null;

        // This class's fields are cleared first, and the base class then clears its own, the
        // reverse of the binding order.
        target.viewPager = null;
        target.tabLayout = null;
        target.appBarLayout = null;
        target.toolbar = null;

        super.unbind();
    }
}
