/*
 * Binds WatchDriveActivity's video surface, log text and progress bar from a root view onto the
 * activity's fields, and routes taps on ll_quit to onClickClosePlayer. unbind clears those fields
 * and the listener once, and throws if it is called again.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;
import com.qiniu.droid.rtplayer.render.QNSurfaceView;

public class WatchDriveActivity_ViewBinding implements Unbinder {
  private WatchDriveActivity target;

  private View view7f0901a7;

  public WatchDriveActivity_ViewBinding(WatchDriveActivity target) {
    // The one-argument form uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public WatchDriveActivity_ViewBinding(final WatchDriveActivity target, View source) {
    this.target = target;

    View view;
    target.mRenderView = Utils.findRequiredViewAsType(source, R.id.qn_video_view, "field 'mRenderView'", QNSurfaceView.class);
    target.mLogText = Utils.findRequiredViewAsType(source, R.id.playing_log_text, "field 'mLogText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.playing_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ll_quit, "method 'onClickClosePlayer'");
    // Kept so that unbind can remove the click listener it set.
    view7f0901a7 = view;
    // A debouncing listener, so rapid repeat taps are filtered before they reach
    // onClickClosePlayer.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClosePlayer(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WatchDriveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind call hit the exception above.
    this.target = null;

    target.mRenderView = null;
    target.mLogText = null;
    target.mProgressBar = null;

    view7f0901a7.setOnClickListener(null);
    view7f0901a7 = null;
  }
}
