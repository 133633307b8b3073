/*
 * Looks up six views of a HomeActivity by id and stores them in its fields, and unbind sets those
 * fields back to null. The one-argument constructor searches the window decor view, and the
 * two-argument constructor searches a supplied root view.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.ui.view.NoScrollViewPager;
import com.daltetix.pro.smartcar.ui.view.VerticalBannerView;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view is not of the
    // stated class. Every id here must therefore exist in the activity's layout with a matching
    // view type.
    target.noticeView = Utils.findRequiredViewAsType(source, R.id.notices, "field 'noticeView'", VerticalBannerView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", Banner.class);
    target.actionsView = Utils.findRequiredViewAsType(source, R.id.rv_actions, "field 'actionsView'", RecyclerView.class);
    target.siteTab = Utils.findRequiredViewAsType(source, R.id.site_tab, "field 'siteTab'", TabLayout.class);
    target.devicesViewPager = Utils.findRequiredViewAsType(source, R.id.vp_site_devices, "field 'devicesViewPager'", NoScrollViewPager.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'contentView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // target is cleared before the fields are nulled, so a repeated unbind throws instead of
    // running a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeView = null;
    target.bannerView = null;
    target.actionsView = null;
    target.siteTab = null;
    target.devicesViewPager = null;
    target.contentView = null;
  }
}
