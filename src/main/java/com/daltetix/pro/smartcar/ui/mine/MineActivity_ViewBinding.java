/*
 * Binds a MineActivity's view fields to views found by id in a layout tree, and routes taps on two
 * of those views to the activity's toFeibiDetailPage. The constructor assigns every field, then
 * attaches debounced click listeners. It keeps both clicked views so unbind can detach their
 * listeners. unbind nulls the activity fields, removes the listeners and clears its own target, so
 * it can run only once; a second call throws.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class MineActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value is how unbind detects that it already
   * ran.
   */
  private MineActivity target;

  /**
   * Kept, like view7f090195, only so unbind can remove its click listener.
   */
  private View view7f090148;

  private View view7f090195;

  /**
   * Searches the activity's whole window, starting at its decor view, so every id must be present
   * somewhere in the content set on that window.
   */
  public MineActivity_ViewBinding(MineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has another type. In that case the fields
   * assigned before it stay set and no listeners are attached.
   */
  public MineActivity_ViewBinding(final MineActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error ButterKnife raises when this view cannot
    // be found or cast.
    target.feicoin = Utils.findRequiredViewAsType(source, R.id.feicoin, "field 'feicoin'", TextView.class);
    target.prepayCard = Utils.findRequiredViewAsType(source, R.id.prepayCard, "field 'prepayCard'", TextView.class);
    target.toRecharge = Utils.findRequiredViewAsType(source, R.id.toRecharge, "field 'toRecharge'", TextView.class);
    target.topUpLayout = Utils.findRequiredViewAsType(source, R.id.topUpLayout, "field 'topUpLayout'", LinearLayout.class);
    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.headPortrait, "field 'headPortrait'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msg'", ImageView.class);
    target.numberOfMsg = Utils.findRequiredViewAsType(source, R.id.numberOfMsg, "field 'numberOfMsg'", TextView.class);
    target.noviceStatus = Utils.findRequiredViewAsType(source, R.id.noviceStatus, "field 'noviceStatus'", TextView.class);
    target.signIn = Utils.findRequiredViewAsType(source, R.id.signIn, "field 'signIn'", TextView.class);
    target.drivingRecord = Utils.findRequiredViewAsType(source, R.id.drivingRecord, "field 'drivingRecord'", LinearLayout.class);
    target.myAppointment = Utils.findRequiredViewAsType(source, R.id.myAppointment, "field 'myAppointment'", LinearLayout.class);
    target.myScores = Utils.findRequiredViewAsType(source, R.id.myScores, "field 'myScores'", LinearLayout.class);
    target.myComplaint = Utils.findRequiredViewAsType(source, R.id.myComplaint, "field 'myComplaint'", LinearLayout.class);
    target.myQualifications = Utils.findRequiredViewAsType(source, R.id.myQualifications, "field 'myQualifications'", LinearLayout.class);
    target.myMedal = Utils.findRequiredViewAsType(source, R.id.myMedal, "field 'myMedal'", LinearLayout.class);
    target.myRedemption = Utils.findRequiredViewAsType(source, R.id.myRedemption, "field 'myRedemption'", LinearLayout.class);
    target.shareTheCar = Utils.findRequiredViewAsType(source, R.id.shareTheCar, "field 'shareTheCar'", LinearLayout.class);
    target.commonProblem = Utils.findRequiredViewAsType(source, R.id.commonProblem, "field 'commonProblem'", LinearLayout.class);
    target.setUp = Utils.findRequiredViewAsType(source, R.id.setUp, "field 'setUp'", LinearLayout.class);
    target.announcementList = Utils.findRequiredViewAsType(source, R.id.announcementList, "field 'announcementList'", RelativeLayout.class);
    target.headBackground = Utils.findRequiredViewAsType(source, R.id.headBackground, "field 'headBackground'", RelativeLayout.class);
    target.myAccount = Utils.findRequiredViewAsType(source, R.id.myAccount, "field 'myAccount'", LinearLayout.class);
    target.myShareCode = Utils.findRequiredViewAsType(source, R.id.myShareCode, "field 'myShareCode'", LinearLayout.class);
    target.myBankCard = Utils.findRequiredViewAsType(source, R.id.myBankCard, "field 'myBankCard'", LinearLayout.class);
    target.agentService = Utils.findRequiredViewAsType(source, R.id.agentService, "field 'agentService'", LinearLayout.class);
    target.myRank = Utils.findRequiredViewAsType(source, R.id.myRank, "field 'myRank'", LinearLayout.class);
    // Both iv_feibi_detail and ll_feibi_detail run the same method, so a tap on either reaches the
    // same handler.
    view = Utils.findRequiredView(source, R.id.iv_feibi_detail, "method 'toFeibiDetailPage'");
    view7f090148 = view;
    // ButterKnife's debouncing listener ignores taps that come in while an earlier one is still
    // pending, which keeps a quick double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the final constructor parameter, not this.target, so it does not depend on
        // the field that unbind nulls.
        target.toFeibiDetailPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feibi_detail, "method 'toFeibiDetailPage'");
    view7f090195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFeibiDetailPage();
      }
    });
  }

  @Override
  public void unbind() {
    // The reference is read into a local first so the field can be cleared before the activity's
    // fields are.
    MineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, activity code that reads any bound view after unbind gets null instead
    // of a view from the old layout.
    target.feicoin = null;
    target.prepayCard = null;
    target.toRecharge = null;
    target.topUpLayout = null;
    target.headPortrait = null;
    target.name = null;
    target.msg = null;
    target.numberOfMsg = null;
    target.noviceStatus = null;
    target.signIn = null;
    target.drivingRecord = null;
    target.myAppointment = null;
    target.myScores = null;
    target.myComplaint = null;
    target.myQualifications = null;
    target.myMedal = null;
    target.myRedemption = null;
    target.shareTheCar = null;
    target.commonProblem = null;
    target.setUp = null;
    target.announcementList = null;
    target.headBackground = null;
    target.myAccount = null;
    target.myShareCode = null;
    target.myBankCard = null;
    target.agentService = null;
    target.myRank = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    view7f090148.setOnClickListener(null);
    view7f090148 = null;
    view7f090195.setOnClickListener(null);
    view7f090195 = null;
  }
}
