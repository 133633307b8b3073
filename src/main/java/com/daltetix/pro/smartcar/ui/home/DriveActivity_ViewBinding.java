/*
 * Connects a DriveActivity to the views of its layout. The constructor looks up each required view
 * by id, stores it in the matching activity field, and attaches debounced click listeners that
 * forward taps to the activity's handler methods. It must run after the content view is in place,
 * because each lookup throws if its id is missing or the view has the wrong type. Views that carry
 * a listener are also kept in the private view7f fields so that unbind can detach them; unbind
 * then nulls every activity field and can succeed only once per binding.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;
import com.qiniu.droid.rtplayer.render.QNTextureView;

public class DriveActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private DriveActivity target;

  /**
   * Each private view field holds a view that was given a click listener, including views such as
   * the quit and next-step buttons that have no field in the activity, so unbind can still reach
   * them to remove their listeners.
   */
  private View view7f0901a6;

  private View view7f0901ae;

  private View view7f0901a7;

  private View view7f09009b;

  private View view7f090171;

  private View view7f090145;

  private View view7f090149;

  /**
   * Searches from the window's decor view, so every bound id must be reachable anywhere in the
   * activity's window and the layout must already be inflated when this runs.
   */
  public DriveActivity_ViewBinding(DriveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in order, and the first missing or mistyped view throws IllegalStateException,
   * leaving the fields assigned before it in place and the later ones untouched.
   */
  public DriveActivity_ViewBinding(final DriveActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text only names the field or method in the error message of a failed lookup. The
    // class argument is the type the found view is cast to.
    target.mRenderView = Utils.findRequiredViewAsType(source, R.id.qn_video_view, "field 'mRenderView'", QNTextureView.class);
    target.mVideoMaskView = Utils.findRequiredView(source, R.id.v_video_mask, "field 'mVideoMaskView'");
    target.mLogText = Utils.findRequiredViewAsType(source, R.id.playing_log_text, "field 'mLogText'", TextView.class);
    target.mStopButton = Utils.findRequiredViewAsType(source, R.id.play_stop, "field 'mStopButton'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.playing_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mMuteAudioButton = Utils.findRequiredViewAsType(source, R.id.stream_audio, "field 'mMuteAudioButton'", ImageView.class);
    target.mMuteVideoButton = Utils.findRequiredViewAsType(source, R.id.mute_video, "field 'mMuteVideoButton'", ImageButton.class);
    target.driveTimeView = Utils.findRequiredViewAsType(source, R.id.tv_drive_time, "field 'driveTimeView'", TextView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'stateView'", ImageView.class);
    target.carNameView = Utils.findRequiredViewAsType(source, R.id.tv_carname, "field 'carNameView'", TextView.class);
    target.voltageView = Utils.findRequiredViewAsType(source, R.id.tv_voltage, "field 'voltageView'", TextView.class);
    target.powerView = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'powerView'", TextView.class);
    target.speedView = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'speedView'", TextView.class);
    target.scanView = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'scanView'", ImageView.class);
    target.lightView = Utils.findRequiredViewAsType(source, R.id.iv_light, "field 'lightView'", CheckBox.class);
    target.keepView = Utils.findRequiredViewAsType(source, R.id.iv_keep, "field 'keepView'", CheckBox.class);
    target.slowView = Utils.findRequiredViewAsType(source, R.id.iv_slow, "field 'slowView'", CheckBox.class);
    target.guideView = Utils.findRequiredView(source, R.id.fl_guide, "field 'guideView'");
    target.topBarView = Utils.findRequiredView(source, R.id.ll_top_bar, "field 'topBarView'");
    target.rightBarView = Utils.findRequiredView(source, R.id.ll_right_bar, "field 'rightBarView'");
    target.bottomBarView = Utils.findRequiredView(source, R.id.rl_bottom_bar, "field 'bottomBarView'");
    target.touchAreaView = Utils.findRequiredView(source, R.id.ll_touch_area, "field 'touchAreaView'");
    target.touchAreaView2 = Utils.findRequiredView(source, R.id.ll_touch_area2, "field 'touchAreaView2'");
    target.carCtrlPanelView = Utils.findRequiredView(source, R.id.ll_car_ctrl, "field 'carCtrlPanelView'");
    // This view is both stored in problemReportView and wired to problemReportClickHandle, so one
    // lookup serves both and the same reference is also kept for unbind.
    view = Utils.findRequiredView(source, R.id.ll_problem_report, "field 'problemReportView' and method 'problemReportClickHandle'");
    target.problemReportView = view;
    view7f0901a6 = view;
    // The anonymous listener captures the final target parameter, so the view holds a path back to
    // the activity until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.problemReportClickHandle();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setup, "field 'setupView' and method 'setupWindow'");
    target.setupView = view;
    view7f0901ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // setupWindow receives the clicked view, as quitDrvice does below; the other handlers here
        // take no argument.
        target.setupWindow(p0);
      }
    });
    target.letfCtrlPanel = Utils.findRequiredViewAsType(source, R.id.iv_left_panel, "field 'letfCtrlPanel'", ImageView.class);
    target.rightCtrlPanel = Utils.findRequiredViewAsType(source, R.id.iv_right_panel, "field 'rightCtrlPanel'", ImageView.class);
    target.audioView = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'audioView'", CheckBox.class);
    target.fightCtrlView = Utils.findRequiredView(source, R.id.ll_right_bar2, "field 'fightCtrlView'");
    // Only a listener is bound here, so the private field is the binding's only reference to this
    // view.
    view = Utils.findRequiredView(source, R.id.ll_quit, "method 'quitDrvice'");
    view7f0901a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quitDrvice(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'closeGuideView'");
    view7f09009b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeGuideView();
      }
    });
    // The up, down and fight views below follow the same pattern: each has a listener but no
    // activity field.
    view = Utils.findRequiredView(source, R.id.iv_up, "method 'upClickHandle'");
    view7f090171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upClickHandle();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_down, "method 'downClickHandle'");
    view7f090145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downClickHandle();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fight, "method 'fightClickHandle'");
    view7f090149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fightClickHandle();
      }
    });
  }

  /**
   * Reads and clears target before anything else, so a repeated call throws at once instead of
   * clearing fields a second time.
   */
  @Override
  public void unbind() {
    DriveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each activity field is set to null, so the activity no longer refers to views from the
    // layout after unbinding.
    target.mRenderView = null;
    target.mVideoMaskView = null;
    target.mLogText = null;
    target.mStopButton = null;
    target.mProgressBar = null;
    target.mMuteAudioButton = null;
    target.mMuteVideoButton = null;
    target.driveTimeView = null;
    target.stateView = null;
    target.carNameView = null;
    target.voltageView = null;
    target.powerView = null;
    target.speedView = null;
    target.scanView = null;
    target.lightView = null;
    target.keepView = null;
    target.slowView = null;
    target.guideView = null;
    target.topBarView = null;
    target.rightBarView = null;
    target.bottomBarView = null;
    target.touchAreaView = null;
    target.touchAreaView2 = null;
    target.carCtrlPanelView = null;
    target.problemReportView = null;
    target.setupView = null;
    target.letfCtrlPanel = null;
    target.rightCtrlPanel = null;
    target.audioView = null;
    target.fightCtrlView = null;

    // Listeners are removed through the private fields, because several of these views have no
    // activity field to reach them by. Each field is then nulled so the binding drops its view
    // references too.
    view7f0901a6.setOnClickListener(null);
    view7f0901a6 = null;
    view7f0901ae.setOnClickListener(null);
    view7f0901ae = null;
    view7f0901a7.setOnClickListener(null);
    view7f0901a7 = null;
    view7f09009b.setOnClickListener(null);
    view7f09009b = null;
    view7f090171.setOnClickListener(null);
    view7f090171 = null;
    view7f090145.setOnClickListener(null);
    view7f090145 = null;
    view7f090149.setOnClickListener(null);
    view7f090149 = null;
  }
}
