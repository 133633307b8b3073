/*
 * Looks up the four views SiteRankListActivity declares by id: refresh view, pager, period tabs
 * and the rank-type label. The lookup throws if any is missing or of the wrong type, and unbind
 * nulls them all.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.google.android.material.tabs.TabLayout;

public class SiteRankListActivity_ViewBinding implements Unbinder {
  private SiteRankListActivity target;

  @UiThread
  public SiteRankListActivity_ViewBinding(SiteRankListActivity target) {
    // The one-argument form searches the activity window's decor view, so the content view must be
    // set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SiteRankListActivity_ViewBinding(SiteRankListActivity target, View source) {
    this.target = target;

    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xv_refresh, "field 'xRefreshView'", XRefreshView.class);
    target.rankViewpager = Utils.findRequiredViewAsType(source, R.id.vp_rank, "field 'rankViewpager'", ViewPager.class);
    target.rankTab = Utils.findRequiredViewAsType(source, R.id.rank_tab, "field 'rankTab'", TabLayout.class);
    target.rankTypeView = Utils.findRequiredViewAsType(source, R.id.tv_rank_type, "field 'rankTypeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteRankListActivity target = this.target;
    // target marks whether the binding is live; unbinding a second time throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xRefreshView = null;
    target.rankViewpager = null;
    target.rankTab = null;
    target.rankTypeView = null;
  }
}
