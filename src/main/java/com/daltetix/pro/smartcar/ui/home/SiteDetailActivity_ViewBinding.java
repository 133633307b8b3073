/*
 * Connects SiteDetailActivity to its layout by assigning the activity's view fields by id and
 * wiring six clickable views to activity methods. Each clicked view is kept in a field here, so
 * unbind can detach its listener. The collect, background, want-drive and rank views are both
 * fields and click triggers. The finish and site-rule buttons only get listeners. unbind nulls
 * every field on the activity, then removes the six listeners, which ends their reference to the
 * activity.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.daltetix.pro.smartcar.R;
import com.google.android.material.tabs.TabLayout;

public class SiteDetailActivity_ViewBinding implements Unbinder {
  private SiteDetailActivity target;

  /**
   * Views that received click listeners, held only so unbind can set their listeners back to null.
   */
  private View collectIconClick;
  private View siteBgClick;
  private View wantDriveClick;
  private View rankIconClick;
  private View finishBtnClick;
  private View siteRuleClick;

  @UiThread
  public SiteDetailActivity_ViewBinding(SiteDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SiteDetailActivity_ViewBinding(SiteDetailActivity target, View source) {
    this.target = target;

    View view;
    // The view is fetched once so the same object can be cast into the field and also given a
    // listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'collectView' and method 'collectSiteClickHandle'");
    target.collectView = Utils.castView(view, R.id.iv_collect, "field 'collectView'", ImageView.class);
    collectIconClick = view;
    // Clicks go through ButterKnife's DebouncingOnClickListener, which drops clicks that arrive
    // before the previous one has been released on the main thread, so rapid taps do not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collectSiteClickHandle();
      }
    });
    target.shareView = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'shareView'", ImageView.class);
    // Like the collect icon, the background image is both a field and the trigger for
    // toSiteDescription.
    view = Utils.findRequiredView(source, R.id.iv_site_bg, "field 'bgView' and method 'toSiteDescription'");
    target.bgView = Utils.castView(view, R.id.iv_site_bg, "field 'bgView'", ImageView.class);
    siteBgClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSiteDescription();
      }
    });
    target.timeView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeView'", TextView.class);
    target.waitCountView = Utils.findRequiredViewAsType(source, R.id.tv_wait_count, "field 'waitCountView'", TextView.class);
    target.onlineCarCountView = Utils.findRequiredViewAsType(source, R.id.tv_online_count, "field 'onlineCarCountView'", TextView.class);
    target.drivingCarCountView = Utils.findRequiredViewAsType(source, R.id.tv_driving_count, "field 'drivingCarCountView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_want_drive, "field 'wantDriveView' and method 'wantDriveClickHandle'");
    target.wantDriveView = Utils.castView(view, R.id.btn_want_drive, "field 'wantDriveView'", Button.class);
    wantDriveClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wantDriveClickHandle();
      }
    });
    // countDownLayout and rankContainer are typed as plain View, so any view type at these ids
    // satisfies the lookup.
    target.countDownLayout = Utils.findRequiredView(source, R.id.ll_count_down, "field 'countDownLayout'");
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'countDownView'", TextView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xv_refresh, "field 'xRefreshView'", XRefreshView.class);
    target.rankViewpager = Utils.findRequiredViewAsType(source, R.id.vp_rank, "field 'rankViewpager'", ViewPager.class);
    target.rankTab = Utils.findRequiredViewAsType(source, R.id.rank_tab, "field 'rankTab'", TabLayout.class);
    target.rankContainer = Utils.findRequiredView(source, R.id.ll_rank, "field 'rankContainer'");
    view = Utils.findRequiredView(source, R.id.iv_rank, "field 'rankListView' and method 'toRankDetail'");
    target.rankListView = Utils.castView(view, R.id.iv_rank, "field 'rankListView'", ImageView.class);
    rankIconClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRankDetail();
      }
    });
    target.rankTypeView = Utils.findRequiredViewAsType(source, R.id.tv_rank_type, "field 'rankTypeView'", TextView.class);
    target.xScrollView = Utils.findRequiredViewAsType(source, R.id.xsv_scroll, "field 'xScrollView'", XScrollView.class);
    // The finish and site-rule buttons bind only a method; no activity field holds them, only
    // finishBtnClick and siteRuleClick here.
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'finishClickHandle'");
    finishBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishClickHandle();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_site_rule, "method 'toSiteRule'");
    siteRuleClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSiteRule();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteDetailActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectView = null;
    target.shareView = null;
    target.bgView = null;
    target.timeView = null;
    target.waitCountView = null;
    target.onlineCarCountView = null;
    target.drivingCarCountView = null;
    target.recyclerView = null;
    target.wantDriveView = null;
    target.countDownLayout = null;
    target.countDownView = null;
    target.xRefreshView = null;
    target.rankViewpager = null;
    target.rankTab = null;
    target.rankContainer = null;
    target.rankListView = null;
    target.rankTypeView = null;
    target.xScrollView = null;

    // Listeners are removed after the fields are nulled; each listener refers to the activity, so
    // removing it ends that reference from the view.
    collectIconClick.setOnClickListener(null);
    collectIconClick = null;
    siteBgClick.setOnClickListener(null);
    siteBgClick = null;
    wantDriveClick.setOnClickListener(null);
    wantDriveClick = null;
    rankIconClick.setOnClickListener(null);
    rankIconClick = null;
    finishBtnClick.setOnClickListener(null);
    finishBtnClick = null;
    siteRuleClick.setOnClickListener(null);
    siteRuleClick = null;
  }
}
