/*
 * Connects a FishActivity to the views of its layout, in the same way as the drive screen: look up
 * each required view, assign it to an activity field, and attach debounced click listeners that
 * call the activity's handlers. Construction needs the layout already present, since a missing id
 * or wrong view type throws. The six views that get listeners are also held privately so unbind
 * can detach those listeners after clearing the activity's fields. A second unbind call throws.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;
import com.qiniu.droid.rtplayer.render.QNTextureView;

public class FishActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the binding as already cleared.
   */
  private FishActivity target;

  /**
   * The private view fields keep every view that has a listener. For iv_quit, btn_start_fish,
   * iv_shouhuo, iv_dawo and iv_shanger, this is the binding's only reference to the view.
   */
  private View view7f090161;

  private View view7f09015c;

  private View view7f09009f;

  private View view7f090168;

  private View view7f090143;

  private View view7f090166;

  public FishActivity_ViewBinding(FishActivity target) {
    // Uses the decor view of the activity's window as the lookup root, so the content must be
    // inflated before this constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The first lookup that fails throws IllegalStateException, leaving the fields assigned before
   * it set and the rest unassigned.
   */
  public FishActivity_ViewBinding(final FishActivity target, View source) {
    this.target = target;

    View view;
    target.mRenderView = Utils.findRequiredViewAsType(source, R.id.qn_video_view, "field 'mRenderView'", QNTextureView.class);
    target.mVideoMaskView = Utils.findRequiredView(source, R.id.v_video_mask, "field 'mVideoMaskView'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.playing_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.fishTimeView = Utils.findRequiredViewAsType(source, R.id.tv_fish_time, "field 'fishTimeView'", TextView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'stateView'", ImageView.class);
    target.carNameView = Utils.findRequiredViewAsType(source, R.id.tv_carname, "field 'carNameView'", TextView.class);
    target.scanView = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'scanView'", ImageView.class);
    target.guideView = Utils.findRequiredView(source, R.id.fl_guide, "field 'guideView'");
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameView'", TextView.class);
    target.qualificationsView = Utils.findRequiredViewAsType(source, R.id.tv_qualifications, "field 'qualificationsView'", TextView.class);
    target.walletView = Utils.findRequiredViewAsType(source, R.id.tv_wallet, "field 'walletView'", TextView.class);
    target.topBarView = Utils.findRequiredView(source, R.id.ll_top_bar, "field 'topBarView'");
    target.rightBarView = Utils.findRequiredView(source, R.id.ll_right_bar, "field 'rightBarView'");
    target.leftCtrlPanelView = Utils.findRequiredView(source, R.id.ll_left_ctrl, "field 'leftCtrlPanelView'");
    // The report view is looked up once and used three ways: as problemReportView, as the holder
    // of the problemReportClickHandle listener, and as the private reference unbind needs.
    view = Utils.findRequiredView(source, R.id.iv_report, "field 'problemReportView' and method 'problemReportClickHandle'");
    target.problemReportView = view;
    view7f090161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.problemReportClickHandle();
      }
    });
    // audioView is bound from iv_talk and must be a CheckBox, or the cast in the lookup fails.
    target.audioView = Utils.findRequiredViewAsType(source, R.id.iv_talk, "field 'audioView'", CheckBox.class);
    target.muteView = Utils.findRequiredViewAsType(source, R.id.cb_mute, "field 'muteView'", CheckBox.class);
    target.userInfoView = Utils.findRequiredView(source, R.id.ll_user_info, "field 'userInfoView'");
    target.watchNoticeView = Utils.findRequiredView(source, R.id.tv_watch_notice, "field 'watchNoticeView'");
    // zhaiyuView, tixianView and fangxianView are only assigned to fields; no listener is attached
    // to them here.
    target.zhaiyuView = Utils.findRequiredViewAsType(source, R.id.iv_zhaiyu, "field 'zhaiyuView'", ImageView.class);
    target.tixianView = Utils.findRequiredViewAsType(source, R.id.iv_tixian, "field 'tixianView'", ImageView.class);
    target.fangxianView = Utils.findRequiredViewAsType(source, R.id.iv_fangxian, "field 'fangxianView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_quit, "method 'quitDrvice'");
    view7f09015c = view;
    // The listener captures the final target, so the activity stays reachable from this view until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // quitDrvice is the only handler in this binding that receives the clicked view.
        target.quitDrvice(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start_fish, "method 'onStartFishClick'");
    view7f09009f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartFishClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shouhuo, "method 'shouhuoClickHandle'");
    view7f090168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shouhuoClickHandle();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dawo, "method 'dawoClickHandle'");
    view7f090143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dawoClickHandle();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shanger, "method 'shangerClickHandle'");
    view7f090166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shangerClickHandle();
      }
    });
  }

  @Override
  public void unbind() {
    // Clears target before the fields, so a repeated call fails with the exception rather than
    // running the clearing again.
    FishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRenderView = null;
    target.mVideoMaskView = null;
    target.mProgressBar = null;
    target.fishTimeView = null;
    target.stateView = null;
    target.carNameView = null;
    target.scanView = null;
    target.guideView = null;
    target.avatarView = null;
    target.nameView = null;
    target.qualificationsView = null;
    target.walletView = null;
    target.topBarView = null;
    target.rightBarView = null;
    target.leftCtrlPanelView = null;
    target.problemReportView = null;
    target.audioView = null;
    target.muteView = null;
    target.userInfoView = null;
    target.watchNoticeView = null;
    target.zhaiyuView = null;
    target.tixianView = null;
    target.fangxianView = null;

    // Listener removal uses the private fields, because five of these views have no activity field
    // through which they could be reached.
    view7f090161.setOnClickListener(null);
    view7f090161 = null;
    view7f09015c.setOnClickListener(null);
    view7f09015c = null;
    view7f09009f.setOnClickListener(null);
    view7f09009f = null;
    view7f090168.setOnClickListener(null);
    view7f090168 = null;
    view7f090143.setOnClickListener(null);
    view7f090143 = null;
    view7f090166.setOnClickListener(null);
    view7f090166 = null;
  }
}
