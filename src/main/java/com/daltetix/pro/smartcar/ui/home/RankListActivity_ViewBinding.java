/*
 * Looks up the five views RankListActivity declares by id under a source view: refresh view,
 * pager, both tab bars and the rank-type label. The lookup fails if any one is absent or of the
 * wrong type, and unbind nulls all five.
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

public class RankListActivity_ViewBinding implements Unbinder {
  private RankListActivity target;

  @UiThread
  public RankListActivity_ViewBinding(RankListActivity target) {
    // Without an explicit source, the lookup runs over the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankListActivity_ViewBinding(RankListActivity target, View source) {
    this.target = target;

    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xv_refresh, "field 'xRefreshView'", XRefreshView.class);
    target.rankViewpager = Utils.findRequiredViewAsType(source, R.id.vp_rank, "field 'rankViewpager'", ViewPager.class);
    target.rankTab = Utils.findRequiredViewAsType(source, R.id.rank_tab, "field 'rankTab'", TabLayout.class);
    target.rankTypeView = Utils.findRequiredViewAsType(source, R.id.tv_rank_type, "field 'rankTypeView'", TextView.class);
    target.siteTab = Utils.findRequiredViewAsType(source, R.id.site_tab, "field 'siteTab'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankListActivity target = this.target;
    // target doubles as the bound flag: a second unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xRefreshView = null;
    target.rankViewpager = null;
    target.rankTab = null;
    target.rankTypeView = null;
    target.siteTab = null;
  }
}
